/*
 * Adapts Drive items to the generic picker's LogicHandler contract. Plain accessors read straight
 * from the item. Lookups by id (getPath, getRoot, getParent) run gdriveApi.loadItem on the
 * injected executor and return a ListenableFuture, so the load does not run on the calling thread.
 * Listing children goes through a Loader supplied by GDriveApi. Folder creation builds a Drive
 * File and hands it to GDriveApi on the caller's thread.
 */
package com.ralrizo.viivo.cloud.gdrive.picker;

import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.ParentReference;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.ralrizo.viivo.cloud.picker.ItemReference;
import com.ralrizo.viivo.cloud.picker.LogicHandler;
import com.venmo.cursor.IterableCursor;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.Callable;

public class GDriveLogicHandler implements LogicHandler<GDriveItem> {

    /**
     * getRoot passes this id to loadItem, and the Drive API accepts "root" as an alias for the
     * user's top-level folder.
     */
    public static final String ROOT_FOLDER_ID = "root";
    private final GDriveApi gdriveApi;
    private final ListeningExecutorService executorService;

    public GDriveLogicHandler(GDriveApi gdriveApi, ListeningExecutorService executorService) {
        this.gdriveApi = gdriveApi;
        this.executorService = executorService;
    }

    @Override
    public boolean isDir(GDriveItem item) {
        return item.isDir();
    }

    @Override
    public String getName(GDriveItem item) {
        return item.getName();
    }

    @Override
    public ItemReference toItemReference(GDriveItem item) {
        String fileId = item.getId();
        String fileName = item.getName();
        return new ItemReference(fileId, fileName, ItemReference.Type.GDRIVE);
    }

    @Override
    public ListenableFuture<GDriveItem> getParent(GDriveItem item) {
        String parentId = item.getParentId();
        // A null or empty parent id marks the top, so the future completes at once with null. Any
        // other id is loaded like any other item through getPath.
        return TextUtils.isEmpty(parentId) ? Futures.<GDriveItem>immediateFuture(null) : getPath(parentId);
    }

    @Override
    public String getFullPath(GDriveItem item) {
        return item.getPath();
    }

    @Override
    public ListenableFuture<GDriveItem> getPath(final String itemIdentifier) {
        // Exceptions from loadItem are not thrown here. They fail the returned future and come out
        // of get() wrapped in an ExecutionException.
        return executorService.submit(new Callable<GDriveItem>() {
            @Override
            public GDriveItem call() throws Exception {
                return gdriveApi.loadItem(itemIdentifier);
            }
        });
    }

    @Override
    public ListenableFuture<GDriveItem> getRoot() {
        return getPath(ROOT_FOLDER_ID);
    }

    @Override
    public Loader<IterableCursor<GDriveItem>> getLoader(GDriveItem currentItem, int mode) {
        // Mode 0 lists files as well as folders.
        return gdriveApi.getChildren(currentItem, mode == 0);
    }

    @Override
    public void createFolder(GDriveItem parent, String name) throws IOException {
        ParentReference parentReference = new ParentReference();
        parentReference.setId(parent.getId());
        File folder = new File();
        // Drive tells folders apart from files only by this MIME type. The single parent reference
        // places the new folder inside parent. An IOException from gdriveApi.createFolder
        // propagates to the caller.
        folder.setMimeType("application/vnd.google-apps.folder");
        folder.setTitle(name);
        folder.setParents(Collections.singletonList(parentReference));

        gdriveApi.createFolder(folder);
    }
}
