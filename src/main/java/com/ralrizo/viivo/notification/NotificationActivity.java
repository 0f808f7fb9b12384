/*
 * Shows the user's notifications as a plain list of messages and lets the user allow or deny each
 * one through a dialog. onCreate builds the list and starts the notifications loader.
 * onLoadFinished then fills the list and the notifications array, and the click handler relies on
 * that array's order. An answer runs through a second loader with its own callbacks, and only
 * errors from it are reported.
 */
package com.ralrizo.viivo.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralrizo.viivo.R;
import com.ralrizo.viivo.app.ViivoApplication;
import com.ralrizo.viivo.common.Navigator;
import com.ralrizo.viivo.common.ResultOrException;
import com.ralrizo.viivo.metaclient.MetaClientException;
import com.ralrizo.viivo.metaclient.MetaClientLibConstants;
import com.ralrizo.viivo.metaclient.Notification;

/** Lists the notifications; choosing one allows or denies what it asks. */
public class NotificationActivity extends AppCompatActivity
        implements LoaderManager.LoaderCallbacks<ResultOrException<Notification[], MetaClientException>> {
    /**
     * The two ids keep the list load and the answer load apart in the same LoaderManager; this
     * activity's own callbacks serve only NOTIFICATIONS_LOADER_ID.
     */
    private static final int NOTIFICATIONS_LOADER_ID = 0;
    private static final int RESPOND_LOADER_ID = 1;

    private ListView list;
    /**
     * Starts empty so the field is never null; each successful load replaces it whole.
     */
    private Notification[] notifications = new Notification[0];

    public static Intent newIntent(Context context) {
        return new Intent(context, NotificationActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new ListView(this);
        // A fixed id lets the framework save and restore the list's state with the activity.
        list.setId(R.id.notification_list);
        setContentView(list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes this array directly because the adapter was built from the same
                // array in the same order.
                final Notification notification = notifications[position];
                new AlertDialog.Builder(NotificationActivity.this)
                        .setMessage(notification.message)
                        .setPositiveButton(R.string.allow, (dialog, which) -> respond(notification.urn, MetaClientLibConstants.VIIVO_ALLOW))
                        .setNegativeButton(R.string.deny, (dialog, which) -> respond(notification.urn, "deny"))
                        .show();
            }
        });
        // initLoader keeps a loader running across configuration changes instead of fetching
        // again.
        getSupportLoaderManager().initLoader(NOTIFICATIONS_LOADER_ID, null, this);
    }

    private void respond(String urn, String action) {
        // restartLoader drops any earlier answer loader under this id, so each answer runs with
        // its own urn and action; initLoader would reuse the old loader and its old arguments.
        getSupportLoaderManager().restartLoader(RESPOND_LOADER_ID, RespondToNotificationLoader.getBundle(urn, action),
                new LoaderManager.LoaderCallbacks<MetaClientException>() {
                    @Override
                    public Loader<MetaClientException> onCreateLoader(int id, Bundle args) {
                        RespondToNotificationLoader loader = ViivoApplication.get(NotificationActivity.this).appGraph().get(RespondToNotificationLoader.class);
                        // The arguments must be set before the loader manager starts the load.
                        loader.setArgs(args);
                        return loader;
                    }

                    @Override
                    public void onLoadFinished(Loader<MetaClientException> loader, MetaClientException exception) {
                        // A null exception means success, which needs no handling here.
                        if (exception != null) {
                            Navigator.handleException(NotificationActivity.this, exception);
                        }
                    }

                    @Override
                    public void onLoaderReset(Loader<MetaClientException> loader) {
                    }
                });
    }

    @Override
    public Loader<ResultOrException<Notification[], MetaClientException>> onCreateLoader(int id, Bundle args) {
        return ViivoApplication.get(this).appGraph().get(NotificationsLoader.class);
    }

    @Override
    public void onLoadFinished(Loader<ResultOrException<Notification[], MetaClientException>> loader,
                               ResultOrException<Notification[], MetaClientException> data) {
        // On error the list keeps showing what it showed before.
        if (data.exception != null) {
            Navigator.handleException(this, data.exception);
            return;
        }
        notifications = data.result;
        // messages lines up index for index with notifications, so notifications[2].message shows
        // as row 2.
        String[] messages = new String[notifications.length];
        for (int i = 0; i < messages.length; i++) {
            messages[i] = notifications[i].message;
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, messages));
    }

    @Override
    public void onLoaderReset(Loader<ResultOrException<Notification[], MetaClientException>> loader) {
    }
}
