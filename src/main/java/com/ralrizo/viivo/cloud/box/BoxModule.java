/*
 * Supplies the Box side of encryption and decryption to graphs that already hold a BoxSession, the
 * folder API, an executor, an asset marker factory and the single asset manager. library = true
 * keeps bindings that an including graph never uses from being reported.
 */
package com.ralrizo.viivo.cloud.box;

import com.box.androidsdk.content.BoxApiFile;
import com.box.androidsdk.content.BoxApiFolder;
import com.box.androidsdk.content.models.BoxSession;
import com.ralrizo.viivo.SingleAssetManager;
import com.ralrizo.viivo.cloud.DecryptionLoader;
import com.ralrizo.viivo.cloud.FileRetriever;
import com.ralrizo.viivo.encryption.ApiEncryptionDynamo;
import com.ralrizo.viivo.encryption.ApiEncryptionStateMachine;
import com.ralrizo.viivo.encryption.TightlyIntegratedServiceEncryptionActivity;
import com.ralrizo.viivo.files.AssetMarker;
import com.ralrizo.viivo.persistence.ManagedFile;

import dagger.Module;
import dagger.Provides;

import java.util.concurrent.Executor;

import javax.inject.Singleton;

/** The Box implementations of the encryption dynamo, its state machine and the file retriever. */
@Module(complete = false, library = true, injects = {
        DecryptionLoader.class,
        BoxDecryptionActivity.class,
        BoxUploader.class,
        TightlyIntegratedServiceEncryptionActivity.class
})
public class BoxModule {
    @Provides
    @Singleton
    ApiEncryptionDynamo provideBoxEncryptionDynamo(BoxApiFolder folder, BoxSession session, Executor executor,
                                                   AssetMarker.Factory assetMarkerFactory, SingleAssetManager sam) {
        // A singleton, so every injection in a graph shares this dynamo and the BoxApiFile it
        // builds from the session.
        return new BoxEncryptionDynamo(folder, new BoxApiFile(session), executor, assetMarkerFactory, sam);
    }

    @Provides
    @Singleton
    ApiEncryptionStateMachine provideApiEncryptionStateMachine(ApiEncryptionDynamo dynamo) {
        // Also a singleton, wrapping the same dynamo instance.
        return new ApiEncryptionStateMachine(dynamo);
    }

    @Provides
    FileRetriever provideCloudDownloader(BoxSession session, ManagedFile.Factory managedFileFactory) {
        // Unscoped, so each retriever gets a new BoxApiFile over the session.
        return new BoxFileRetriever(new BoxApiFile(session), managedFileFactory);
    }
}
