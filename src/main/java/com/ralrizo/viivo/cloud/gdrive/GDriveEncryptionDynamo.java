/*
 * Adapts the Google Drive API to the shared API encryption workflow by supplying the
 * Drive-specific hooks the base class calls: parent folder lookup, folder listing, naming by title
 * and opening content. Every hook delegates to GDriveApi, while the executor, asset manager and
 * marker factory go to the base class.
 */
package com.ralrizo.viivo.cloud.gdrive;

import com.google.api.services.drive.model.File;
import com.ralrizo.viivo.SingleAssetManager;
import com.ralrizo.viivo.cloud.gdrive.picker.GDriveApi;
import com.ralrizo.viivo.encryption.AbstractApiEncryptionDynamo;
import com.ralrizo.viivo.files.AssetMarker;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.Executor;

public class GDriveEncryptionDynamo extends AbstractApiEncryptionDynamo<File> {

    private final GDriveApi api;

    public GDriveEncryptionDynamo( GDriveApi api, Executor executor, AssetMarker.Factory assetMarkerFactory, SingleAssetManager sam ) {
        super( executor, sam, assetMarkerFactory );
        this.api = api;
    }

    @Override
    protected String parentFolderId( String currentFolderId ) {
        return api.getParentId( currentFolderId );
    }

    @Override
    protected String getName( File item ) {
        return item.getTitle();
    }

    @Override
    protected List<File> getFilesInFolder( String currentFolderId ) {
        return api.getAssetMarkersInFolder( currentFolderId );
    }

    @Override
    protected InputStream openStreamToFile( File item ) throws IOException {
        // Downloads by the file's id rather than its title, because Drive titles need not be
        // unique.
        return api.downloadFile( item.getId() );
    }
}
