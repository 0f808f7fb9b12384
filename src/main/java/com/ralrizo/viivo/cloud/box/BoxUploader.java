/*
 * Sends a file's stream to Box as a new upload into the folder whose Box id the reference holds.
 * The base class opens and closes the stream around this call.
 */
package com.ralrizo.viivo.cloud.box;

import com.box.androidsdk.content.BoxApiFile;
import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.models.BoxSession;
import com.ralrizo.viivo.cloud.AbstractCloudUploader;
import com.ralrizo.viivo.cloud.picker.ItemReference;
import com.ralrizo.viivo.persistence.ManagedFile;

import java.io.InputStream;

import javax.inject.Inject;

import timber.log.Timber;

/** Uploads an encrypted file into a Box folder. */
public class BoxUploader extends AbstractCloudUploader {
    private final BoxApiFile file;

    @Inject
    public BoxUploader(BoxSession session, ManagedFile.Factory managedFileFactory) {
        super(managedFileFactory);
        // The file API is built once, from the session given at construction.
        this.file = new BoxApiFile(session);
    }

    @Override
    protected boolean upload(ItemReference destinationFolder, String destinationFileName, InputStream fis) {
        try {
            file.getUploadRequest(fis, destinationFileName, destinationFolder.id).send();
            return true;
        } catch (BoxException e) {
            Timber.e(e, "Error uploading to Box");
            return false;
        }
    }
}
