/*
 * Supplies the Dropbox side of the shared API encryption logic: it names entries, lists folders,
 * finds parent folders and opens file streams through the Dropbox API, with folders identified by
 * their path strings. Dropbox errors are logged and turned into neutral results, so the base class
 * sees an empty folder or a missing parent instead of an exception. Opening a file is the one case
 * that still throws.
 */
package com.ralrizo.viivo.cloud.dropbox;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.ralrizo.viivo.SingleAssetManager;
import com.ralrizo.viivo.encryption.AbstractApiEncryptionDynamo;
import com.ralrizo.viivo.files.AssetMarker;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import timber.log.Timber;

public class DropboxEncryptionDynamo extends AbstractApiEncryptionDynamo<DropboxAPI.Entry> {

    private final DropboxAPI<AndroidAuthSession> api;

    public DropboxEncryptionDynamo(DropboxAPI<AndroidAuthSession> api, Executor executor,
                                   AssetMarker.Factory assetMarkerFactory, SingleAssetManager singleAssetManager) {

        super(executor, singleAssetManager, assetMarkerFactory);

        this.api = api;
    }

    @Override
    protected String getName(DropboxAPI.Entry file) {
        return file.fileName();
    }

    @Override
    protected String parentFolderId(String currentFolderId) {
        String parentFolderId = null;

        // The root path has no parent, so it yields null, as does any failed metadata lookup.
        if (!"/".equals(currentFolderId)) {
            try {
                parentFolderId = api.metadata(currentFolderId, 0, null, true, null).parentPath();
            } catch (DropboxException e) {
                Timber.e(e, "Unable to get parent directory for Dropbox");
            }
        }

        return parentFolderId;
    }

    @Override
    protected Iterable<DropboxAPI.Entry> getFilesInFolder(String currentFolderId) {
        List<DropboxAPI.Entry> files;
        try {
            // On failure an empty list is returned, so a folder that cannot be read looks empty.
            files = api.metadata(currentFolderId, 0, null, true, null).contents;
        } catch (DropboxException e) {
            Timber.e(e, "Error while attempting to download assetMarker file for encryption to Dropbox");

            files = Collections.emptyList();
        }

        return files;
    }

    @Override
    protected InputStream openStreamToFile(DropboxAPI.Entry file) throws IOException {
        try {
            return api.getFileStream(file.path, null);
        } catch (DropboxException e) {
            Timber.e(e, "Error while attempting to download assetMarker file for encryption to Dropbox");

            // Callers see only an IOException here; the Dropbox exception itself is logged above.
            throw new IOException();
        }
    }
}
