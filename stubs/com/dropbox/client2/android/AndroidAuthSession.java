/*
 * Stand-in for the Dropbox SDK (see DropboxAPI): the user's session. Signing in to Dropbox is not
 * rebuilt: starting the authentication links the session to the local folder at once, with a
 * token that names it.
 */
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AppKeyPair;

public class AndroidAuthSession {
    private final AppKeyPair appKeyPair;
    private String accessToken;
    private boolean authenticated;

    public AndroidAuthSession(AppKeyPair appKeyPair) {
        this.appKeyPair = appKeyPair;
    }

    public AndroidAuthSession(AppKeyPair appKeyPair, String accessToken) {
        this(appKeyPair);
        this.accessToken = accessToken;
    }

    public boolean isLinked() {
        return accessToken != null;
    }

    public void startOAuth2Authentication(Context context) {
        authenticated = true;
    }

    public boolean authenticationSuccessful() {
        return authenticated;
    }

    public String finishAuthentication() {
        accessToken = "local:" + appKeyPair.key;
        authenticated = false;
        return accessToken;
    }

    public String getOAuth2AccessToken() {
        return accessToken;
    }

    public void unlink() {
        accessToken = null;
    }
}
