/*
 * Runs two jobs off the main thread and reports back to an optional UI listener: asking MetaClient
 * to send a verification email, and running the sync task with retries. Both jobs run
 * doInBackground on the injected Executor and finish in onPostExecute on the main thread. The
 * public ui field is read only at that point, so whichever listener is set when a job finishes is
 * the one that gets called.
 */
package com.ralrizo.viivo.account;

import android.os.AsyncTask;

import com.ralrizo.viivo.MetaClient;
import com.ralrizo.viivo.sync.MetaClientSyncTask;

import java.util.concurrent.Executor;

import javax.inject.Inject;

public class EmailVerificationController {

    interface Ui {
        void onRequestedVerificationEmail();
        void onSyncComplete();
    }

    private final MetaClient metaClient;
    private final MetaClientSyncTask syncTask;
    private final Executor executor;

    public Ui ui;

    @Inject
    public EmailVerificationController(MetaClient metaClient,
                                       MetaClientSyncTask syncTask,
                                       Executor executor) {
        this.metaClient = metaClient;
        this.syncTask = syncTask;
        this.executor = executor;
    }

    public void requestVerificationEmail() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                metaClient.requestEmailVerification();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The UI may already be gone by the time the task finishes.
                if (ui != null) {
                    ui.onRequestedVerificationEmail();
                }
            }
        }.executeOnExecutor(executor);
    }

    public void runSync() {
        runSync(0);
    }

    private void runSync(final int retryCount) {

        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                return syncTask.execute();
            }

            @Override
            protected void onPostExecute(Integer integer) {
                // Results 0 and 2 both count as done; any value other than 0, 1 or 2 falls through
                // and ends with no callback.
                if (integer == 0
                        || integer == 2) {
                    // The UI may already be gone by the time the task finishes.
                    if (ui != null) {
                        ui.onSyncComplete();
                    }
                } else if (integer == 1) {
                    // With retryCount starting at 0, attempts run at counts 0, 1, 2 and 3, so a
                    // result of 1 gets at most four attempts in all, after which the controller
                    // stops without calling the UI.
                    if (retryCount <= 2) { // try a few times before giving up
                        runSync(retryCount + 1);
                    }
                }
            }
        }.executeOnExecutor(executor);
    }
}
