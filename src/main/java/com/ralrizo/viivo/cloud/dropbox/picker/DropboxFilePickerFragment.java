/*
 * Plugs Dropbox into the shared picker. The host activity's Dropbox graph injects the API, logic
 * handler, action-mode handler and preferences, and the base class reads them through the
 * overridden accessors. Sign-in runs through the Dropbox session: a linked session proceeds at
 * once, otherwise the OAuth2 flow starts and onResume finishes it on return.
 */
package com.ralrizo.viivo.cloud.dropbox.picker;

import android.os.Bundle;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.ralrizo.viivo.app.Preferences;
import com.ralrizo.viivo.cloud.picker.AbstractFilePickerFragment;
import com.ralrizo.viivo.cloud.picker.ActionModeHandler;
import com.ralrizo.viivo.cloud.picker.LogicHandler;

import javax.inject.Inject;

/** Picks a file (decryption) or a folder (encryption) in Dropbox, signing in first when needed. */
public class DropboxFilePickerFragment extends AbstractFilePickerFragment<DropboxAPI.Entry> {
    @Inject DropboxAPI<AndroidAuthSession> api;
    @Inject LogicHandler<DropboxAPI.Entry> logicHandler;
    @Inject ActionModeHandler actionModeHandler;
    @Inject Preferences preferences;

    public static DropboxFilePickerFragment newDecryptionInstance() {
        DropboxFilePickerFragment fragment = new DropboxFilePickerFragment();
        // Mode 0 makes the logic handler list both files and folders; the encryption instance uses
        // mode 1, which lists folders only.
        fragment.setArgs(null, 0, false);
        return fragment;
    }

    public static DropboxFilePickerFragment newEncryptionInstance() {
        DropboxFilePickerFragment fragment = new DropboxFilePickerFragment();
        fragment.setArgs(null, 1, true);
        return fragment;
    }

    /**
     * Requires the host activity to implement DropboxGraphProvider. Injecting before super sets
     * the fields before the base class's setup runs.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ((DropboxGraphProvider) getActivity()).getDropboxGraph().inject(this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected LogicHandler<DropboxAPI.Entry> logicHandler() {
        return logicHandler;
    }

    @Override
    protected ActionModeHandler actionModeHandler() {
        return actionModeHandler;
    }

    @Override
    protected void authenticate() {
        if (api.getSession().isLinked()) {
            onPostAuthenticate();
        } else {
            api.getSession().startOAuth2Authentication(getActivity());
        }
    }

    /** Back from Dropbox's sign-in: keeps the token and goes on. */
    @Override
    public void onResume() {
        super.onResume();
        AndroidAuthSession session = api.getSession();
        if (session.authenticationSuccessful()) {
            // The finished token is stored in preferences before the picker goes on.
            preferences.setDropboxToken(session.finishAuthentication());
            onPostAuthenticate();
        }
    }
}
