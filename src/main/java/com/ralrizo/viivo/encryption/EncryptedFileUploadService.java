package com.ralrizo.viivo.encryption;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.ralrizo.viivo.app.ViivoApplication;
import com.ralrizo.viivo.cloud.AbstractCloudUploader;
import com.ralrizo.viivo.cloud.picker.ItemReference;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Uploads encrypted files, by managed file id, into a cloud folder, through the uploader that the
 * cloud's module provides.
 */
public class EncryptedFileUploadService extends IntentService {
    private static final String EXTRA_MODULE = "module";
    private static final String EXTRA_UPLOADER = "uploader";
    private static final String EXTRA_FOLDER = "folder";
    private static final String EXTRA_FILE_IDS = "file_ids";

    public EncryptedFileUploadService() {
        super(EncryptedFileUploadService.class.getName());
    }

    public static Intent newIntent(Context context, Class<?> module, Class<? extends AbstractCloudUploader> uploader,
                                   ItemReference folder, ArrayList<String> fileIds) {
        return new Intent(context, EncryptedFileUploadService.class)
                .putExtra(EXTRA_MODULE, module.getName())
                .putExtra(EXTRA_UPLOADER, uploader.getName())
                .putExtra(EXTRA_FOLDER, folder)
                .putStringArrayListExtra(EXTRA_FILE_IDS, fileIds);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            AbstractCloudUploader uploader = (AbstractCloudUploader) ViivoApplication.get(this).appGraph()
                    .plus(Class.forName(intent.getStringExtra(EXTRA_MODULE)))
                    .get(Class.forName(intent.getStringExtra(EXTRA_UPLOADER)));
            ItemReference folder = intent.getParcelableExtra(EXTRA_FOLDER);
            for (String id : intent.getStringArrayListExtra(EXTRA_FILE_IDS)) {
                if (!uploader.upload(folder, id)) {
                    Timber.w("Upload of %s failed", id);
                }
            }
        } catch (Exception e) {
            Timber.e(e, "Upload failed");
        }
    }
}
