/*
 * Reports whether the device has a network connection, from the injected context or from one
 * passed in.
 */
package com.ralrizo.viivo.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import javax.inject.Inject;

/** Facts about the device. */
public class DeviceUtils {
    private final Context context;

    @Inject
    public DeviceUtils(Context context) {
        this.context = context;
    }

    public boolean isOnline() {
        return isOnline(context);
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline; a network that is present but not
        // yet connected also counts as offline.
        return network != null && network.isConnected();
    }
}
