/*
 * Uploads a stream to a Google Drive folder as a new file. The shared uploader base calls upload,
 * which builds file metadata naming the target folder as sole parent and then inserts it with the
 * stream as content. Failures are logged and reported as false instead of thrown.
 */
package com.ralrizo.viivo.cloud.gdrive;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.api.client.http.InputStreamContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.ParentReference;
import com.ralrizo.viivo.cloud.AbstractCloudUploader;
import com.ralrizo.viivo.cloud.gdrive.picker.GDriveHolder;
import com.ralrizo.viivo.cloud.picker.ItemReference;
import com.ralrizo.viivo.persistence.ManagedFile;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Uploads files to Google Drive storage
 */
public class GDriveUploader extends AbstractCloudUploader {


    private final GDriveHolder holder;

    @Inject
    public GDriveUploader( GDriveHolder holder, ManagedFile.Factory managedFileFactory ) {
        super( managedFileFactory );
        this.holder = holder;
    }

    @Override
    protected boolean upload( ItemReference destinationFolder, String destinationFileName, InputStream fis ) {
        Timber.i( "Uploading %s to GDrive", destinationFileName );
        // The stream is only wrapped here; its bytes are consumed when the insert executes.
        final InputStreamContent mediaContent = new InputStreamContent( "application/viivo", fis );
        final File body = buildGFile( destinationFolder, destinationFileName );
        try {
            // May return null, which is treated as a failed upload.
            Drive driver = holder.initDriveWithNotification();
            if (driver != null) {
                driver.files().insert( body, mediaContent ).execute();
                // True only after the insert request has completed.
                return true;
            }
        } catch ( IOException | GoogleAuthException e ) {
            Timber.e( e, "Error uploading to gdrive" );
        }

        return false;
    }

    private File buildGFile( ItemReference folder, String destinationFileName ) {
        final File body = new File();
        body.setTitle( destinationFileName );
        final ParentReference parent = new ParentReference();
        // The folder's id, not its name, is what places the new file.
        parent.setId( folder.id );
        body.setParents( Collections.singletonList( parent ) );
        return body;
    }


}
