/*
 * Stand-in for the Crashlytics core (see Crashlytics): logs and exceptions go to standard error.
 */
package com.crashlytics.android.core;

public class CrashlyticsCore {
    public void log(int priority, String tag, String message) {
        System.err.println("crash log " + priority + " " + tag + ": " + message);
    }

    public void logException(Throwable throwable) {
        if (throwable != null) {
            throwable.printStackTrace();
        }
    }
}
