/*
 * Stand-in for the Crashlytics kit, a crash reporting service that is not rebuilt: it keeps its
 * keys and hands logs to its core, which prints them here.
 */
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import java.util.HashMap;
import java.util.Map;

public class Crashlytics {
    private static final Map<String, String> keys = new HashMap<>();

    public final CrashlyticsCore core = new CrashlyticsCore();

    public static void setString(String key, String value) {
        synchronized (keys) {
            keys.put(key, value);
        }
    }
}
