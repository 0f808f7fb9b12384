/*
 * Queues the sync task on GcmNetworkManager so that it runs once a network connection exists.
 */
package com.ralrizo.viivo.sync;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.Task;

import javax.inject.Inject;

/** Asks for a MetaClient sync as soon as there is a network. */
public class SyncScheduler {
    private final GcmNetworkManager networkManager;

    @Inject
    public SyncScheduler(GcmNetworkManager networkManager) {
        this.networkManager = networkManager;
    }

    public void schedule() {
        // setUpdateCurrent lets a repeat call replace a pending sync with the same tag rather than
        // add a second one. The 0 to 60 second window allows a run at once or up to a minute
        // later.
        networkManager.schedule(GcmSyncService.oneOffTask(GcmSyncService.TAG_SYNC)
                .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                .setUpdateCurrent(true)
                .setExecutionWindow(0, 60)
                .build());
    }
}
