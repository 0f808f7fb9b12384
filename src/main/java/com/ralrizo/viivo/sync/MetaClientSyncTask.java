/*
 * Runs one sync of the injected MetaClient and writes its state through MetaClientStorage only
 * after that sync returns without error. It maps the outcome onto a GcmNetworkManager code, which
 * GcmSyncService passes straight back to the scheduler.
 */
package com.ralrizo.viivo.sync;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.ralrizo.viivo.MetaClient;
import com.ralrizo.viivo.metaclient.MetaClientException;
import com.ralrizo.viivo.metaclient.ViivoException;
import com.ralrizo.viivo.persistence.MetaClientStorage;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Syncs the MetaClient with the server and saves its state. Returns a GcmNetworkManager result:
 * success, reschedule when offline, failure otherwise.
 */
public class MetaClientSyncTask {
    private final MetaClient metaClient;
    private final MetaClientStorage storage;

    @Inject
    public MetaClientSyncTask(MetaClient metaClient, MetaClientStorage storage) {
        this.metaClient = metaClient;
        this.storage = storage;
    }

    public int execute() {
        try {
            metaClient.sync();
        } catch (ViivoException e) {
            Timber.w(e, "Sync failed");
            // The ViivoException is wrapped in a MetaClientException only to read its error code.
            // ERROR_OFFLINE asks for a reschedule; every other code is reported as failure.
            return new MetaClientException(e).getErrorCode() == MetaClientException.ERROR_OFFLINE
                    ? GcmNetworkManager.RESULT_RESCHEDULE : GcmNetworkManager.RESULT_FAILURE;
        }
        // Reached only when sync did not throw, so a failed sync never saves state.
        storage.save();
        return GcmNetworkManager.RESULT_SUCCESS;
    }
}
