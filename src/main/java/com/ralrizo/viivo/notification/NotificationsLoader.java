/*
 * Fetches the user's notifications from MetaClient in the background, wrapping either the array or
 * the error in ResultOrException. Each load also watches Contract.URI_META_CLIENT, so a change
 * signalled on that URI makes the loader load again. onReset stops the watching.
 */
package com.ralrizo.viivo.notification;

import android.content.Context;
import android.support.v4.content.Loader;

import com.ralrizo.viivo.MetaClient;
import com.ralrizo.viivo.common.ResultOrException;
import com.ralrizo.viivo.common.ResultOrExceptionLoader;
import com.ralrizo.viivo.metaclient.MetaClientException;
import com.ralrizo.viivo.metaclient.Notification;
import com.ralrizo.viivo.metaclient.ViivoException;
import com.ralrizo.viivo.persistence.Contract;

import java.util.concurrent.ExecutorService;

import javax.inject.Inject;

/** Loads the user's notifications, and again when the client changes. */
public class NotificationsLoader extends ResultOrExceptionLoader<Notification[], MetaClientException> {
    private final MetaClient metaClient;
    /**
     * When notified, ForceLoadContentObserver calls onContentChanged on the loader, which forces a
     * new load while the loader is started.
     */
    private final Loader.ForceLoadContentObserver observer = new Loader.ForceLoadContentObserver();

    @Inject
    public NotificationsLoader(Context context, ExecutorService executor, MetaClient metaClient) {
        super(context, executor);
        this.metaClient = metaClient;
    }

    @Override
    protected ResultOrException<Notification[], MetaClientException> loadInBackground() {
        // Unregistering first keeps the observer registered only once, even though every load
        // registers it again.
        getContext().getContentResolver().unregisterContentObserver(observer);
        getContext().getContentResolver().registerContentObserver(Contract.URI_META_CLIENT, false, observer);
        try {
            return new ResultOrException<>(metaClient.getNotifications());
        } catch (ViivoException e) {
            return new ResultOrException<>(new MetaClientException(e));
        }
    }

    @Override
    protected void onReset() {
        // Without this the resolver would keep notifying a loader that has been reset.
        getContext().getContentResolver().unregisterContentObserver(observer);
        super.onReset();
    }
}
