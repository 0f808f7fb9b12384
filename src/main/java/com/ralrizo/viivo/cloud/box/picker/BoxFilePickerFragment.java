/*
 * Box-backed file picker built on the generic `AbstractFilePickerFragment`. The two factory
 * methods differ only in display mode and whether folders may be created. The fragment injects
 * itself from its host activity's graph, so the host must implement `BoxGraphProvider`; otherwise
 * the cast throws `ClassCastException`. `authenticate` continues at once when the session already
 * holds an access token. Without a token it signs in on a background task, and it finishes the
 * activity if sign-in fails or yields no token.
 */
package com.ralrizo.viivo.cloud.box.picker;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.box.androidsdk.content.models.BoxItem;
import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.requests.BoxResponse;
import com.ralrizo.viivo.R;
import com.ralrizo.viivo.cloud.picker.AbstractFilePickerFragment;
import com.ralrizo.viivo.cloud.picker.ActionModeHandler;
import com.ralrizo.viivo.cloud.picker.LogicHandler;

import java.util.concurrent.ExecutionException;

import javax.inject.Inject;

public class BoxFilePickerFragment extends AbstractFilePickerFragment<BoxItem> {

    @Inject
    BoxSession boxSession;

    @Inject
    LogicHandler<BoxItem> logicHandler;

    @Inject
    ActionModeHandler actionModeHandler;

    /**
     * Picker for choosing an existing file: mode 0 lists files and folders, and folder creation is
     * off.
     */
    public static BoxFilePickerFragment newDecryptionInstance() {
        BoxFilePickerFragment fragment = new BoxFilePickerFragment();

        final String startPath = null;
        // Files and folders are shown
        final int mode = 0;
        final boolean allowCreateDir = false;

        fragment.setArgs(startPath, mode, allowCreateDir);

        return fragment;
    }

    /**
     * Picker for choosing a target folder: mode 1 lists only folders, and new folders may be
     * created.
     */
    public static BoxFilePickerFragment newEncryptionInstance() {
        BoxFilePickerFragment fragment = new BoxFilePickerFragment();

        final String startPath = null;
        // Only folders are shown
        final int mode = 1;
        final boolean allowCreateDir = true;

        fragment.setArgs(startPath, mode, allowCreateDir);

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ((BoxGraphProvider) getActivity()).getBoxGraph().inject(this);
        // Injection happens before the superclass code runs, so `logicHandler()` and
        // `actionModeHandler()` already return the injected objects by then.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected LogicHandler<BoxItem> logicHandler() {
        return logicHandler;
    }

    @Override
    protected ActionModeHandler actionModeHandler() {
        return actionModeHandler;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the current item's Box id, or null when no item is open, under the key
        // `KEY_CURRENT PATH`, written exactly as it stands with its space.
        outState.putString("KEY_CURRENT PATH", currentItem != null ? currentItem.getId() : null);
    }

    @Override
    protected void authenticate() {
        // A stored access token skips the sign-in round trip.
        if (boxSession.getAuthInfo().accessToken() != null) {
            onPostAuthenticate();
        }
        else {
            // The thread-pool executor lets this task run alongside other `AsyncTask`s instead of
            // queuing behind them on the default serial executor.
            new BoxAuthTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Returns null on success and otherwise the failure, so `onPostExecute` on the main thread can
     * choose between continuing and closing the screen.
     */
    private class BoxAuthTask extends AsyncTask<Void, Void, Exception> {

        @Override
        protected Exception doInBackground(Void... params) {
            Exception ex;

            try {
                // Blocking on the future is acceptable here because `doInBackground` runs off the
                // main thread.
                final BoxResponse<BoxSession> response = boxSession.authenticate().get();
                ex = response.getException();
            } catch (InterruptedException | ExecutionException e) {
                ex = e;
            }

            return ex;
        }

        @Override
        protected void onPostExecute(Exception ex) {
            if (ex == null) {
                // A null exception with no token still counts as failure; the activity closes
                // without a message.
                if (boxSession.getAuthInfo().accessToken() != null) {
                    onPostAuthenticate();
                }
                else {
                    final Activity activity = getActivity();

                    // `getActivity()` is null once the fragment is detached, so each finish step
                    // is skipped in that case.
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
            else {
                final Activity activity = getActivity();

                if (activity != null) {
                    Toast.makeText(activity, R.string.error_box_authentication, Toast.LENGTH_LONG).show();
                    activity.finish();
                }
            }
        }
    }
}
