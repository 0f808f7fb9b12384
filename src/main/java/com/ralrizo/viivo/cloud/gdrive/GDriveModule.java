/*
 * Dagger 1 module that binds the Drive implementations of the encryption dynamo, its state machine
 * and the file retriever. It is incomplete and library-flagged, so GDriveApi, GDriveHolder, the
 * executor and the factories come from other modules in the graph, and unused bindings are not
 * reported.
 */
package com.ralrizo.viivo.cloud.gdrive;

import com.ralrizo.viivo.SingleAssetManager;
import com.ralrizo.viivo.cloud.DecryptionLoader;
import com.ralrizo.viivo.cloud.FileRetriever;
import com.ralrizo.viivo.cloud.gdrive.picker.GDriveApi;
import com.ralrizo.viivo.cloud.gdrive.picker.GDriveHolder;
import com.ralrizo.viivo.encryption.ApiEncryptionDynamo;
import com.ralrizo.viivo.encryption.ApiEncryptionStateMachine;
import com.ralrizo.viivo.encryption.TightlyIntegratedServiceEncryptionActivity;
import com.ralrizo.viivo.files.AssetMarker;
import com.ralrizo.viivo.persistence.ManagedFile;

import dagger.Module;
import dagger.Provides;

import java.util.concurrent.Executor;

import javax.inject.Singleton;

@Module(
        complete = false,
        library = true,
        injects = {
                DecryptionLoader.class,
                GDriveUploader.class,
                GDriveDecryptionActivity.class,
                TightlyIntegratedServiceEncryptionActivity.class
        }
)
public class GDriveModule {
	// Singleton within the graph that holds this module, so the state machine below and every
	// injection share one dynamo.
	@Provides @Singleton ApiEncryptionDynamo provideGDriveEncryptionDynamo( final GDriveApi api, Executor executor, AssetMarker.Factory assetMarkerFactory, SingleAssetManager sam ) {
        return new GDriveEncryptionDynamo( api, executor, assetMarkerFactory, sam );
    }

    @Provides
    @Singleton
    ApiEncryptionStateMachine provideApiEncryptionStateMachine( ApiEncryptionDynamo dynamo ) {
        return new ApiEncryptionStateMachine( dynamo );
    }

    // Not a singleton: each injection gets a new retriever.
    @Provides
    FileRetriever provideCloudDownloader( GDriveHolder gDriveHolder, ManagedFile.Factory managedFileFactory ) {
        return new GDriveFileRetriever( gDriveHolder, managedFileFactory );
    }


}
