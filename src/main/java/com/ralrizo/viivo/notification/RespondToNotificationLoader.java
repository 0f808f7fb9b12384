/*
 * Sends the user's answer to one notification through MetaClient in a background load, yielding
 * null on success or the wrapped ViivoException. The urn and action go in through getBundle and
 * must reach setArgs before the load runs; NotificationActivity does this in onCreateLoader.
 */
package com.ralrizo.viivo.notification;

import android.content.Context;
import android.os.Bundle;

import com.ralrizo.viivo.MetaClient;
import com.ralrizo.viivo.common.ExecutorServiceLoader;
import com.ralrizo.viivo.metaclient.MetaClientException;
import com.ralrizo.viivo.metaclient.ViivoException;

import java.util.concurrent.ExecutorService;

import javax.inject.Inject;

/** Answers a notification. Yields null on success, else the exception. */
public class RespondToNotificationLoader extends ExecutorServiceLoader<MetaClientException> {
    private static final String URN_KEY = "urn_key";
    private static final String ACTION_KEY = "action_key";
    private final MetaClient metaClient;
    private String urn;
    private String action;

    @Inject
    public RespondToNotificationLoader(Context context, ExecutorService executor, MetaClient metaClient) {
        super(context, executor);
        this.metaClient = metaClient;
    }

    public static Bundle getBundle(String urn, String action) {
        Bundle args = new Bundle();
        args.putString(URN_KEY, urn);
        args.putString(ACTION_KEY, action);
        return args;
    }

    public void setArgs(Bundle args) {
        urn = args.getString(URN_KEY);
        action = args.getString(ACTION_KEY);
    }

    /**
     * urn and action are not checked here; whatever setArgs read, null included, is passed on to
     * respondToNotification.
     */
    @Override
    protected MetaClientException loadInBackground() {
        try {
            // The action is passed on as given, for example the allow constant or "deny" from
            // NotificationActivity.
            metaClient.respondToNotification(urn, action);
        } catch (ViivoException e) {
            return new MetaClientException(e);
        }
        return null;
    }
}
