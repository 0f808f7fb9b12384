/*
 * Runs the app's scheduled GCM tasks by tag. Each known tag takes its task object from the
 * application's object graph, runs it and returns that task's GcmNetworkManager result code to the
 * scheduler. Adding a task needs three things: a tag constant, a case in onRunTask, and a caller
 * that builds the task with oneOffTask, as SyncScheduler does for TAG_SYNC.
 */
package com.ralrizo.viivo.sync;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.TaskParams;
import com.ralrizo.viivo.app.ViivoApplication;
import com.ralrizo.viivo.persistence.FileCleanupTask;

/** Runs the app's scheduled tasks: the file cleanup and the MetaClient sync. */
public class GcmSyncService extends GcmTaskService {
    static final String TAG_FILE_CLEANUP = "file_cleanup";
    static final String TAG_SYNC = "sync";

    /**
     * Binds a one-off task to this service under the given tag and returns the unbuilt builder.
     * The caller then adds network, window and update rules and calls build.
     */
    public static OneoffTask.Builder oneOffTask(String tag) {
        return new OneoffTask.Builder().setService(GcmSyncService.class).setTag(tag);
    }

    @Override
    public int onRunTask(TaskParams params) {
        switch (params.getTag()) {
            case TAG_FILE_CLEANUP:
                return ViivoApplication.get(this).appGraph().get(FileCleanupTask.class).execute();
            case TAG_SYNC:
                return ViivoApplication.get(this).appGraph().get(MetaClientSyncTask.class).execute();
            // Any tag without a case here returns RESULT_FAILURE instead of running something.
            default:
                return GcmNetworkManager.RESULT_FAILURE;
        }
    }
}
