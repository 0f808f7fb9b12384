/*
 * Stand-in for Google Play services' GCM task (see GcmNetworkManager): the settings of one task.
 */
package com.google.android.gms.gcm;

public abstract class Task {
    public static final int NETWORK_STATE_CONNECTED = 0;
    public static final int NETWORK_STATE_UNMETERED = 1;
    public static final int NETWORK_STATE_ANY = 2;

    private final String tag;
    private final String serviceName;
    private final boolean updateCurrent;

    /**
     * Drops the network and charging settings, which the library's task keeps and reports.
     */
    Task(Builder builder) {
        tag = builder.tag;
        serviceName = builder.serviceName;
        updateCurrent = builder.updateCurrent;
    }

    public String getTag() {
        return tag;
    }

    public String getServiceName() {
        return serviceName;
    }

    public boolean getUpdateCurrent() {
        return updateCurrent;
    }

    public abstract static class Builder {
        String tag;
        String serviceName;
        boolean updateCurrent;
        int requiredNetworkState = NETWORK_STATE_CONNECTED;
        boolean requiresCharging;

        public abstract Task build();
    }
}
