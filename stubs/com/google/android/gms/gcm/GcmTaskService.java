/*
 * Stand-in for Google Play services' GCM task service (see GcmNetworkManager): a service that runs
 * a scheduled task by its tag.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {
    public abstract int onRunTask(TaskParams params);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
