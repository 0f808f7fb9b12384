/*
 * Compares the stored unlock time with the start time from ForegroundListener to decide whether
 * the passcode screen must come first.
 */
package com.ralrizo.viivo.account.access;

import android.app.Activity;
import android.content.Intent;

import com.ralrizo.viivo.account.passcode.CheckPasscodeActivity;
import com.ralrizo.viivo.app.Preferences;
import com.ralrizo.viivo.sync.ForegroundListener;

import javax.inject.Inject;

/** Asks for the passcode at once when the app starts: until it is entered in this run. */
public class ImmediatePasscodeGuard implements AccessGuard {
    private final Preferences preferences;
    private final ForegroundListener foregroundListener;

    @Inject
    public ImmediatePasscodeGuard(Preferences preferences, ForegroundListener foregroundListener) {
        this.preferences = preferences;
        this.foregroundListener = foregroundListener;
    }

    @Override
    public Intent checkAccessAllowed(Activity activity) {
        // Letting CheckPasscodeActivity through prevents an endless redirect to itself. An unlock
        // at or after the start time allows access, so 1000 against 900 passes. The default unlock
        // time of 0 passes only a start time of 0.
        if (activity instanceof CheckPasscodeActivity || !preferences.isPasscodeSet()
                || preferences.getPasscodeUnlockedAt() >= foregroundListener.getStartedAt()) {
            return null;
        }
        // The null next extra means the check only unlocks and opens nothing afterwards.
        return CheckPasscodeActivity.newIntent(activity, null);
    }
}
