/*
 * Stand-in for Google Play services' sign-in (GoogleAuthUtil), which needs Play services on the
 * device: the sign-in service is not rebuilt. The account that the user chose gets a bearer token
 * named after it; the Drive stand-in takes any token.
 */
package com.google.android.gms.auth;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public final class GoogleAuthUtil {
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        if (accountName == null) {
            throw new GoogleAuthException("No account chosen");
        }
        return "stand-in-token-" + accountName;
    }

    public static String getTokenWithNotification(Context context, String accountName, String scope, Bundle extras)
            throws IOException, GoogleAuthException {
        return getToken(context, accountName, scope);
    }
}
