/*
 * Writes a file's stream to Dropbox under the destination folder's path, reports success as a
 * boolean and logs any Dropbox error.
 */
package com.ralrizo.viivo.cloud.dropbox;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.ralrizo.viivo.cloud.AbstractCloudUploader;
import com.ralrizo.viivo.cloud.picker.ItemReference;
import com.ralrizo.viivo.persistence.ManagedFile;

import java.io.InputStream;

import javax.inject.Inject;

import timber.log.Timber;

/** Uploads an encrypted file into a Dropbox folder. */
public class DropboxUploader extends AbstractCloudUploader {
    private final DropboxAPI<AndroidAuthSession> api;

    @Inject
    public DropboxUploader(DropboxAPI<AndroidAuthSession> api, ManagedFile.Factory managedFileFactory) {
        super(managedFileFactory);
        this.api = api;
    }

    @Override
    protected boolean upload(ItemReference destinationFolder, String destinationFileName, InputStream fis) {
        // Joins with exactly one slash: "/Docs" and "/Docs/" both give "/Docs/a.viivo" for
        // "a.viivo", and the root "/" gives "/a.viivo".
        String folder = destinationFolder.id.endsWith("/") ? destinationFolder.id : destinationFolder.id + "/";
        try {
            api.putFile(folder + destinationFileName, fis, -1, null, null);
            return true;
        } catch (DropboxException e) {
            // Only DropboxException is caught here; it is logged and becomes false.
            Timber.e(e, "Error uploading to Dropbox");
            return false;
        }
    }
}
