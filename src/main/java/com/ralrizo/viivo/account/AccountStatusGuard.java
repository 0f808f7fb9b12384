/*
 * Chooses a redirect for an activity from the MetaClient's state: a sign-in intent when not logged
 * in, an email-verification intent when logged in but not authenticated, otherwise null for no
 * redirect.
 */
package com.ralrizo.viivo.account;

import android.app.Activity;
import android.content.Intent;

import com.ralrizo.viivo.MetaClient;
import com.ralrizo.viivo.account.access.AccessGuard;

import javax.inject.Inject;

public class AccountStatusGuard implements AccessGuard {
    private final MetaClient metaClient;

    @Inject
    public AccountStatusGuard(MetaClient metaClient) {
        this.metaClient = metaClient;
    }

    @Override
    public Intent checkAccessAllowed(Activity activity) {
        Intent intent = null;

        // Both target activities are exempt, so neither redirects to itself in a loop.
        if (!(activity instanceof SignInActivity) && !(activity instanceof EmailVerificationActivity)) {
            if (!metaClient.isLoggedIn()) {
                intent = SignInActivity.newIntent(activity);
            } else if (!metaClient.isAuthenticated()) {
                intent = EmailVerificationActivity.newIntent(activity);
            }
        }

        return intent;
    }
}
