/*
 * Supplies the Drive picker's objects: one GDriveHolder per graph, a listening wrapper around the
 * app's ExecutorService, and a GDriveLogicHandler whose lookups run on that wrapper.
 */
package com.ralrizo.viivo.cloud.gdrive.picker;

import android.content.Context;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.ralrizo.viivo.cloud.picker.LogicHandler;

import java.util.concurrent.ExecutorService;

import javax.inject.Singleton;

public class GDrivePickerModule {

    @Singleton
    GDriveHolder provideDriveHolder(Context context) {
        return new GDriveHolder(context);
    }

    /**
     * The decorator forwards every task to service, so both share the same threads and shutdown
     * state.
     */
    ListeningExecutorService provideExecutorService(ExecutorService service) {
        return MoreExecutors.listeningDecorator(service);
    }

    LogicHandler<GDriveItem> provideLogicHandler(GDriveApi api, ListeningExecutorService executorService) {
        return new GDriveLogicHandler(api, executorService);
    }
}
