package com.ralrizo.viivo.encryption;

import android.os.Handler;
import android.os.Looper;

import com.ralrizo.viivo.cloud.picker.ItemReference;

/**
 * The steps of encrypting into a cloud folder: a folder is chosen, its asset is looked up, and the
 * result goes to the listener on the main thread. A second choice while one is looked up waits.
 */
public class ApiEncryptionStateMachine {

    public interface Listener {
        void onDestinationReady(ItemReference folder, String assetUrn);
    }

    private final ApiEncryptionDynamo dynamo;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean looking;

    public ApiEncryptionStateMachine(ApiEncryptionDynamo dynamo) {
        this.dynamo = dynamo;
    }

    public void onFolderChosen(final ItemReference folder, final Listener listener) {
        if (looking) {
            return;
        }
        looking = true;
        dynamo.findAsset(folder.id, new ApiEncryptionDynamo.Callback() {
            @Override
            public void onAssetFound(final String assetUrn) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        looking = false;
                        listener.onDestinationReady(folder, assetUrn);
                    }
                });
            }
        });
    }
}
