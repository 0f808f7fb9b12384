/*
 * Dagger module wiring the Dropbox API into the picker, retriever and encryption classes. An auth
 * session is built from the stored token and wrapped by the single DropboxAPI. The logic handler,
 * file retriever and encryption dynamo all share that API, and the encryption state machine in
 * turn wraps the single dynamo.
 */
package com.ralrizo.viivo.cloud.dropbox;

import android.content.Context;
import android.text.TextUtils;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AppKeyPair;
import com.ralrizo.viivo.SingleAssetManager;
import com.ralrizo.viivo.app.Preferences;
import com.ralrizo.viivo.cloud.DecryptionLoader;
import com.ralrizo.viivo.cloud.FileRetriever;
import com.ralrizo.viivo.cloud.dropbox.picker.DropboxFilePickerFragment;
import com.ralrizo.viivo.cloud.dropbox.picker.DropboxLogicHandler;
import com.ralrizo.viivo.cloud.picker.LogicHandler;
import com.ralrizo.viivo.encryption.ApiEncryptionDynamo;
import com.ralrizo.viivo.encryption.ApiEncryptionStateMachine;
import com.ralrizo.viivo.encryption.TightlyIntegratedServiceEncryptionActivity;
import com.ralrizo.viivo.files.AssetMarker;
import com.ralrizo.viivo.persistence.ManagedFile;

import dagger.Module;
import dagger.Provides;

import java.util.concurrent.Executor;

import javax.inject.Singleton;

/**
 * Not complete because Preferences, Context, Executor, the two factories and SingleAssetManager
 * come from the graph this module is added to.
 */
@Module(injects = {
        DecryptionLoader.class,
        DropboxDecryptionActivity.class,
        DropboxFilePickerFragment.class,
        DropboxUploader.class,
        TightlyIntegratedServiceEncryptionActivity.class
}, complete = false)
public class DropboxModule {

    @Provides
    AndroidAuthSession provideAndroidAuthSession(Preferences preferences) {
        AppKeyPair appKeyPair = new AppKeyPair("YOUR_DROPBOX_APP_KEY", "YOUR_DROPBOX_APP_SECRET");
        AndroidAuthSession session;
        // With a saved token the session starts with that token; an empty or null token gives a
        // session without one.
        String accessToken = preferences.getDropboxToken();
        if (!TextUtils.isEmpty(accessToken)) {
            session = new AndroidAuthSession(appKeyPair, accessToken);
        } else {
            session = new AndroidAuthSession(appKeyPair);
        }
        return session;
    }

    // One API per graph, so within this module the session provider runs only when the API is
    // first created.
    @Provides
    @Singleton
    DropboxAPI<AndroidAuthSession> provideDropboxApi(AndroidAuthSession session) {
        return new DropboxAPI<>(session);
    }

    @Provides
    LogicHandler<DropboxAPI.Entry> provideLogicHandler(
            Context context,
            DropboxAPI<AndroidAuthSession> api) {

        return new DropboxLogicHandler(context, api);
    }

    // A new retriever per request, each using the shared API.
    @Provides
    FileRetriever provideCloudDownloader(DropboxAPI<AndroidAuthSession> dbApi,
                                         ManagedFile.Factory factory) {
        return new DropboxFileRetriever(dbApi, factory);
    }

    @Provides
    @Singleton
    ApiEncryptionDynamo provideApiEncryptionDynamo(DropboxAPI<AndroidAuthSession> api,
                Executor executor, AssetMarker.Factory assetMarkerFactory, SingleAssetManager sam) {

        return new DropboxEncryptionDynamo(api, executor, assetMarkerFactory, sam);
    }

    // Singleton, so every injection point shares one state machine and the dynamo it holds.
    @Provides
    @Singleton
    ApiEncryptionStateMachine provideApiEncryptionStateMachine(ApiEncryptionDynamo dynamo) {
        return new ApiEncryptionStateMachine(dynamo);
    }
}
