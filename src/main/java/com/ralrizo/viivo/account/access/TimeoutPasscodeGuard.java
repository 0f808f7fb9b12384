/*
 * Combines the last background time and its age from ForegroundListener with the stored unlock
 * time, and sends screens to CheckPasscodeActivity after a long absence.
 */
package com.ralrizo.viivo.account.access;

import android.app.Activity;
import android.content.Intent;

import com.ralrizo.viivo.account.passcode.CheckPasscodeActivity;
import com.ralrizo.viivo.app.Preferences;
import com.ralrizo.viivo.sync.ForegroundListener;

import javax.inject.Inject;

/** Asks for the passcode again when the app was in the background for longer than the timeout. */
public class TimeoutPasscodeGuard implements AccessGuard {
    /**
     * Five minutes: 5 * 60 * 1000 = 300000 ms.
     */
    static final long TIMEOUT_MILLIS = 5 * 60 * 1000;

    private final Preferences preferences;
    private final ForegroundListener foregroundListener;

    @Inject
    public TimeoutPasscodeGuard(Preferences preferences, ForegroundListener foregroundListener) {
        this.preferences = preferences;
        this.foregroundListener = foregroundListener;
    }

    @Override
    public Intent checkAccessAllowed(Activity activity) {
        // Access is allowed in any of four cases: the passcode screen itself is asking, no
        // passcode is set, the unlock happened at or after the last backgrounding, or less than
        // the timeout has passed since then. For example, 299999 ms in the background passes, and
        // 300000 ms does not.
        if (activity instanceof CheckPasscodeActivity || !preferences.isPasscodeSet()
                || foregroundListener.getBackgroundedAt() <= preferences.getPasscodeUnlockedAt()
                || foregroundListener.getTimeSinceBackgrounded() < TIMEOUT_MILLIS) {
            return null;
        }
        return CheckPasscodeActivity.newIntent(activity, null);
    }
}
