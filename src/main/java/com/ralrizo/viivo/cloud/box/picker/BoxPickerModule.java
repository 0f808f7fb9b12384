package com.ralrizo.viivo.cloud.box.picker;

import android.content.Context;

import com.box.androidsdk.content.BoxApiFolder;
import com.box.androidsdk.content.BoxConfig;
import com.box.androidsdk.content.models.BoxItem;
import com.box.androidsdk.content.models.BoxSession;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.ralrizo.viivo.cloud.picker.LogicHandler;

import dagger.Module;
import dagger.Provides;

import java.util.concurrent.ExecutorService;

import javax.inject.Singleton;

@Module(injects = BoxFilePickerFragment.class, complete = false)
@SuppressWarnings("NullableProblems")
public class BoxPickerModule {

    /**
     * @param clientId      the client id obtained from the <a href="https://app.box.com/developers/console/">Developers Console</a>.
     * @param clientSecret  the client secret obtained from the <a href="https://app.box.com/developers/console/">Developers Console</a>.
     * @param redirectUrl   the redirect url specified in the <a href="https://app.box.com/developers/console/">Developers Console</a>.
     * @param isLoggingEnabled  true if logging should be enabled.
     */
    public BoxPickerModule(String clientId, String clientSecret, String redirectUrl, boolean isLoggingEnabled) {
        BoxConfig.CLIENT_ID = clientId;
        BoxConfig.CLIENT_SECRET = clientSecret;
        BoxConfig.REDIRECT_URL = redirectUrl;
        BoxConfig.IS_LOG_ENABLED = isLoggingEnabled;
    }

    @Provides
    @Singleton
    BoxSession provideBoxSession(Context context) {
        return new BoxSession(context);
    }

    @Provides
    @Singleton
    BoxApiFolder provideBoxApiFolder(BoxSession session) {
        return new BoxApiFolder(session);
    }

    @Provides
    ListeningExecutorService provideExecutorService(ExecutorService service) {
        return MoreExecutors.listeningDecorator(service);
    }

    @Provides
    LogicHandler<BoxItem> provideLogicHandler(Context context, BoxApiFolder folder, ListeningExecutorService executorService) {
        return new BoxLogicHandler(context, folder, executorService);
    }

}
