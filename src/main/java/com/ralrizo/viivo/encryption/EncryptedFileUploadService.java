package com.ralrizo.viivo.encryption;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.ralrizo.viivo.app.ViivoApplication;
import com.ralrizo.viivo.cloud.AbstractCloudUploader;
import com.ralrizo.viivo.cloud.box.BoxModules;
import com.ralrizo.viivo.cloud.box.BoxUploader;
import com.ralrizo.viivo.cloud.dropbox.DropboxModules;
import com.ralrizo.viivo.cloud.dropbox.DropboxUploader;
import com.ralrizo.viivo.cloud.gdrive.GDriveModules;
import com.ralrizo.viivo.cloud.gdrive.GDriveUploader;
import com.ralrizo.viivo.cloud.picker.ItemReference;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Uploads encrypted files, by managed file id, into a cloud folder, through the uploader that the
 * modules of the folder's cloud provide.
 */
public class EncryptedFileUploadService extends IntentService {
    private static final String EXTRA_FOLDER = "folder";
    private static final String EXTRA_FILE_IDS = "file_ids";

    public EncryptedFileUploadService() {
        super(EncryptedFileUploadService.class.getName());
    }

    public static Intent newIntent(Context context, ItemReference folder, ArrayList<String> fileIds) {
        return new Intent(context, EncryptedFileUploadService.class)
                .putExtra(EXTRA_FOLDER, folder)
                .putStringArrayListExtra(EXTRA_FILE_IDS, fileIds);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            ItemReference folder = intent.getParcelableExtra(EXTRA_FOLDER);
            AbstractCloudUploader uploader;
            switch (folder.type) {
                case GDRIVE:
                    uploader = ViivoApplication.get(this).appGraph().plus(GDriveModules.list()).get(GDriveUploader.class);
                    break;
                case BOX:
                    uploader = ViivoApplication.get(this).appGraph().plus(BoxModules.list()).get(BoxUploader.class);
                    break;
                default:
                    uploader = ViivoApplication.get(this).appGraph().plus(DropboxModules.list()).get(DropboxUploader.class);
            }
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
