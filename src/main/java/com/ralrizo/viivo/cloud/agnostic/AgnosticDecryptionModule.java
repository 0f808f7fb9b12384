/*
 * Binds FileRetriever to a retriever that reads handed-over content through the ContentResolver.
 * complete = false lets the factory and resolver come from the graph this module joins.
 */
package com.ralrizo.viivo.cloud.agnostic;

import android.content.ContentResolver;

import com.ralrizo.viivo.cloud.DecryptionLoader;
import com.ralrizo.viivo.cloud.FileRetriever;
import com.ralrizo.viivo.persistence.ManagedFile;

import dagger.Module;
import dagger.Provides;

/** Decryption of files that other apps hand over. */
@Module(complete = false, injects = {DecryptionActivity.class, DecryptionLoader.class})
public class AgnosticDecryptionModule {
    @Provides
    FileRetriever provideFileRetriever(ManagedFile.Factory factory, ContentResolver resolver) {
        return new ForeignAppFileRetriever(factory, resolver);
    }
}
