/*
 * Supplies the Drive-specific download step for the shared cloud retriever: the file named by an
 * item reference is fetched by id and its content is written to the given stream.
 */
package com.ralrizo.viivo.cloud.gdrive;

import com.ralrizo.viivo.cloud.AbstractCloudFileRetriever;
import com.ralrizo.viivo.cloud.gdrive.picker.GDriveHolder;
import com.ralrizo.viivo.cloud.picker.ItemReference;
import com.ralrizo.viivo.persistence.ManagedFile;

import java.io.OutputStream;

public class GDriveFileRetriever extends AbstractCloudFileRetriever {

    private final GDriveHolder gDriveHolder;

    public GDriveFileRetriever( GDriveHolder gDriveHolder, ManagedFile.Factory managedFileFactory ) {
        super( managedFileFactory );
        this.gDriveHolder = gDriveHolder;
    }

    @Override
    protected void download( ItemReference item, OutputStream os ) throws Throwable {
        // Any failure is thrown to the caller unhandled.
        gDriveHolder.getDrive().files().get( item.id ).executeMediaAndDownloadTo( os );
    }
}
