/*
 * Stand-in for Google Play services' GCM network manager, which can't be had: it keeps the tasks
 * that the app schedules, by tag, and runs none of them; the device's scheduler is not rebuilt.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class GcmNetworkManager {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_RESCHEDULE = 1;
    public static final int RESULT_FAILURE = 2;

    private static GcmNetworkManager instance;

    private final Map<String, Task> scheduled = new LinkedHashMap<>();

    public static synchronized GcmNetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new GcmNetworkManager();
        }
        return instance;
    }

    public synchronized void schedule(Task task) {
        if (task.getUpdateCurrent() || !scheduled.containsKey(task.getTag())) {
            scheduled.put(task.getTag(), task);
        }
    }
}
