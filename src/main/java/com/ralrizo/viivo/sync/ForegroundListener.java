package com.ralrizo.viivo.sync;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import com.squareup.otto.Bus;

/**
 * Follows the app's screens to know when the app comes to the front and when it goes to the
 * background, and posts each change on the bus as a Boolean (true: in front).
 */
public class ForegroundListener implements Application.ActivityLifecycleCallbacks {
    private final Bus bus;
    private final long startedAt = System.currentTimeMillis();
    private int started;
    private long backgroundedAt;
    private long backgroundedElapsed;

    public ForegroundListener(Bus bus) {
        this.bus = bus;
    }

    /** When the app's process started. */
    public long getStartedAt() {
        return startedAt;
    }

    /** When the app last went to the background, or 0 if it has not. */
    public long getBackgroundedAt() {
        return backgroundedAt;
    }

    /** How long ago the app last went to the background, by the clock that sleep doesn't stop. */
    public long getTimeSinceBackgrounded() {
        return SystemClock.elapsedRealtime() - backgroundedElapsed;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            bus.post(Boolean.TRUE);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--started == 0) {
            backgroundedAt = System.currentTimeMillis();
            backgroundedElapsed = SystemClock.elapsedRealtime();
            bus.post(Boolean.FALSE);
        }
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
    @Override public void onActivityResumed(Activity activity) { }
    @Override public void onActivityPaused(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
    @Override public void onActivityDestroyed(Activity activity) { }
}
