/*
 * Extends a graph with a FileRetriever bound to FavoritesFileRetriever, for injecting
 * DecryptionLoader. complete = false lets it take ManagedFile.Factory from the parent graph.
 */
package com.ralrizo.viivo.favorites;

import com.ralrizo.viivo.cloud.DecryptionLoader;
import com.ralrizo.viivo.cloud.FileRetriever;
import com.ralrizo.viivo.persistence.ManagedFile;

import dagger.Module;
import dagger.Provides;

/**
 * Provides favorite downloading functionality.
 */
@Module (complete = false, injects = { DecryptionLoader.class })
public class FavoritesModule {

    @Provides
    FileRetriever providesCloudDownloader(ManagedFile.Factory factory) {
        return new FavoritesFileRetriever(factory);
    }
}
