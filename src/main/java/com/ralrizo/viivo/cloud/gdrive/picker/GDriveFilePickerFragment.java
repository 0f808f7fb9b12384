/*
 * Google Drive version of the shared file picker fragment. It pulls its dependencies from the
 * hosting activity's Drive object graph before the superclass setup runs. When the superclass asks
 * for authentication, it makes sure an account email is stored, asking through the system account
 * chooser if none is, then gets a token off the main thread with GDriveHolder.initDrive. Success
 * goes to onPostAuthenticate, while failures lead to a Play services dialog, a recovery screen, or
 * a toast and closing the activity. Both recovery screens report back through onActivityResult,
 * which restarts the flow or finishes on cancel.
 */
package com.ralrizo.viivo.cloud.gdrive.picker;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.ralrizo.viivo.R;
import com.ralrizo.viivo.cloud.picker.AbstractFilePickerFragment;
import com.ralrizo.viivo.cloud.picker.ActionModeHandler;
import com.ralrizo.viivo.cloud.picker.LogicHandler;

import dagger.ObjectGraph;

import java.io.IOException;

import javax.inject.Inject;

import timber.log.Timber;

public class GDriveFilePickerFragment extends AbstractFilePickerFragment<GDriveItem> {

    /**
     * These request codes keep this fragment's results apart from those passed on to the
     * superclass.
     */
    private static final int REQUEST_CODE_PICK_ACCOUNT = 1000;
    private static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1001;

    @Inject GDriveHolder holder;
    @Inject ListeningExecutorService executorService;
    @Inject LogicHandler<GDriveItem> logicHandler;
    @Inject ActionModeHandler actionModeHandler;


    /**
     * Both factories pass a null start path. They differ only in mode (0 here, 1 for encryption)
     * and in whether folders may be created (only for encryption).
     */
    public static GDriveFilePickerFragment newDecryptionInstance() {
        String startPath = null;
        int mode = 0;
        boolean allowCreateDir = false;

        GDriveFilePickerFragment fragment = new GDriveFilePickerFragment();
        fragment.setArgs(startPath, mode, allowCreateDir);
        return fragment;
    }

    public static GDriveFilePickerFragment newEncryptionInstance() {
        String startPath = null;
        int mode = 1;
        boolean allowCreateDir = true;

        GDriveFilePickerFragment fragment = new GDriveFilePickerFragment();
        fragment.setArgs(startPath, mode, allowCreateDir);
        return fragment;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        // The host activity must implement GDriveGraphProvider, or this cast throws
        // ClassCastException.
        GDriveGraphProvider graphProvider = (GDriveGraphProvider) getActivity();
        ObjectGraph driveGraph = graphProvider.getDriveGraph();
        // Injected first, so the fields are already set when the superclass setup runs.
        driveGraph.inject(this);

        super.onActivityCreated(savedInstanceState);
    }

    @Override protected LogicHandler<GDriveItem> logicHandler() {
        return logicHandler;
    }

    @Override protected ActionModeHandler actionModeHandler() {
        return actionModeHandler;
    }

    @Override public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == REQUEST_CODE_PICK_ACCOUNT) {
            if (resultCode == Activity.RESULT_OK) {
                String email = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                // The email is saved before the task starts, because initDrive reads it back
                // through loadUserEmail.
                holder.storeUserEmail(email);
                new GDriveAuthenticateTask().executeOnExecutor(executorService);
            } else {
                // Cancelling the account choice closes the host activity.
                getActivity().finish();
            }
        }
        else if (requestCode == REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR) {
            if (resultCode == Activity.RESULT_OK) {
                // After recovery the whole flow restarts; with an email already stored, it goes
                // straight to the token task.
                startDriveAuthentication();
            } else {
                getActivity().finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override protected void authenticate() {
        startDriveAuthentication();
    }

    private void showAccountChooser() {
        String[] accountTypes = {GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE};
        // Only Google accounts are offered. False is passed for alwaysPromptForAccount.
        Intent chooseAccount = AccountPicker.newChooseAccountIntent(
                null, null, accountTypes, false, null, null, null, null);
        startActivityForResult(chooseAccount, REQUEST_CODE_PICK_ACCOUNT);
    }

    private void startDriveAuthentication() {
        // The stored email lasts across launches in preferences, so the chooser shows only when
        // none has been saved.
        if(holder.loadUserEmail() == null) {
            showAccountChooser();
        } else {
            new GDriveAuthenticateTask().executeOnExecutor(executorService);
        }
    }

    /**
     * The exception is returned, not thrown, so onPostExecute can act on it on the main thread;
     * null means the client was built.
     */
    private class GDriveAuthenticateTask extends AsyncTask<Void, Void, Exception> {
        @Override
        protected Exception doInBackground(Void... params) {
            try {
                holder.initDrive();
                return null;
            } catch (UserRecoverableAuthException exception) {
                return exception;
            } catch (GoogleAuthException fatalException) {
                Timber.w(fatalException, "Error from Google");
                return fatalException;
            } catch (IOException exception) {
                return exception;
            }
        }

        @Override
        protected void onPostExecute(Exception exception) {
            // If the fragment is not resumed, the result is dropped and nothing retries it.
            if (!isResumed()) {
                return;
            }

            if (exception == null) {
                onPostAuthenticate();
            } else {
                onErrorGettingAuthToken(exception);
            }
        }
    }

    private void onErrorGettingAuthToken(Exception e) {
        // Checked first, because GooglePlayServicesAvailabilityException is itself a
        // UserRecoverableAuthException.
        if (e instanceof GooglePlayServicesAvailabilityException) {
            // show the Play services error dialog
            int connectionStatus =
                    ((GooglePlayServicesAvailabilityException) e).getConnectionStatusCode();
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(
                    connectionStatus,
                    getActivity(),
                    REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR
            );
            dialog.show();
        } else if (e instanceof UserRecoverableAuthException) {
            // let the user resolve the problem through the supplied intent
            Intent recoverIntent = ((UserRecoverableAuthException) e).getIntent();
            // This reuses the Play services request code, so a successful recovery also retries
            // through startDriveAuthentication.
            startActivityForResult(recoverIntent, REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
        } else {
            // a network or fatal sign-in error leaves the picker with nothing to show
            Toast.makeText(getActivity(), R.string.error_gdrive_authentication, Toast.LENGTH_LONG).show();
            getActivity().finish();
        }
    }
}
