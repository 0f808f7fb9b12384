/*
 * Downloads a picked Dropbox file through the API for the shared cloud retriever logic.
 */
package com.ralrizo.viivo.cloud.dropbox;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.ralrizo.viivo.cloud.AbstractCloudFileRetriever;
import com.ralrizo.viivo.cloud.picker.ItemReference;
import com.ralrizo.viivo.persistence.ManagedFile;

import java.io.OutputStream;

public class DropboxFileRetriever extends AbstractCloudFileRetriever {

    private final DropboxAPI<AndroidAuthSession> dbApi;

    public DropboxFileRetriever(DropboxAPI<AndroidAuthSession> dbApi, ManagedFile.Factory managedFileFactory) {
        super(managedFileFactory);

        this.dbApi = dbApi;
    }

    @Override
    protected void download(ItemReference item, OutputStream os) throws Throwable {
        // The item's id is used as the Dropbox path, and the file's bytes are written to os; any
        // error propagates to the caller.
        dbApi.getFile(item.id, null, os, null);
    }
}
