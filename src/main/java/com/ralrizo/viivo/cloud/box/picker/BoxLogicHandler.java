/*
 * Connects the Box SDK folder API to the picker's `LogicHandler` contract. Name, path and type
 * checks work on item fields alone. `getParent` runs on the injected executor and asks Box for
 * item info only when the parent is not already known. `getLoader` lists one folder in the
 * background, keeps all items or only folders depending on mode, and sorts folders before files by
 * name ignoring case. `createFolder` sends its request on the caller's thread and blocks until Box
 * answers.
 */
package com.ralrizo.viivo.cloud.box.picker;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import com.box.androidsdk.content.BoxApiFolder;
import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.models.BoxFolder;
import com.box.androidsdk.content.models.BoxItem;
import com.box.androidsdk.content.models.BoxList;
import com.box.androidsdk.content.models.BoxListItems;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.ralrizo.viivo.cloud.picker.ItemReference;
import com.ralrizo.viivo.cloud.picker.LogicHandler;
import com.venmo.cursor.CursorList;
import com.venmo.cursor.IterableCursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

@SuppressWarnings("ALL")
public class BoxLogicHandler implements LogicHandler<BoxItem> {

    /**
     * Box id of the account's top folder, used by `getRoot`.
     */
    public static final String ROOT_FOLDER_ID = "0";

    private final Context context;
    private final BoxApiFolder folder;
    private final ListeningExecutorService executorService;

    public BoxLogicHandler(Context context, BoxApiFolder folder, ListeningExecutorService executorService) {
        this.context = context;
        this.folder = folder;
        this.executorService = executorService;
    }

    @Override
    public boolean isDir(BoxItem item) {
        // Any item that is not a `BoxFolder` is treated as a file.
        return item instanceof BoxFolder;
    }

    @Override
    public String getName(BoxItem item) {
        String name = item.getName();
        // Items without a name, such as a folder that may have been built from an id alone by
        // `getPath`, are shown as `/`.
        return name != null ? name : "/";
    }

    @Override
    public ItemReference toItemReference(BoxItem item) {
        String fileId = item.getId();
        String fileName = item.getName();

        return new ItemReference(fileId, fileName, ItemReference.Type.BOX);
    }

    @Override
    public ListenableFuture<BoxItem> getParent(final BoxItem item) {
        // Any exception from the info request fails the returned future rather than being thrown
        // to the caller.
        return executorService.submit(new Callable<BoxItem>() {
            @Override
            public BoxItem call() throws Exception {
                BoxFolder parent = item.getParent();
                if (parent == null) {
                    // The parent isn't known locally, so fetch the item's info to get it.
                    BoxFolder folder = BoxLogicHandler.this.folder.getInfoRequest(item.getId()).send();
                    parent = folder.getParent();
                }
                // May be null when neither the item nor its fetched info names a parent.
                return parent;
            }
        });
    }

    @Override
    public String getFullPath(BoxItem item) {
        // The path collection lists the item's ancestor folders in the order Box returns them. For
        // ancestors `All Files` and `Docs` and item `a.txt`, the result is `All Files/Docs/a.txt`.
        final BoxList<BoxFolder> folders = item.getPathCollection();

        StringBuilder builder = new StringBuilder();

        if (folders != null) {
            for (BoxFolder folder : folders) {
                builder.append(getName(folder)).append('/');
            }
        }

        // The item's own name gets no trailing slash; with no path collection the result is just
        // that name.
        builder.append(getName(item));

        return builder.toString();
    }

    @Override
    public ListenableFuture<BoxItem> getPath(String itemIdentifier) {
        // createFromId builds a BoxFolder from the identifier alone, without network access.
        return Futures.<BoxItem>immediateFuture(BoxFolder.createFromId(itemIdentifier));
    }

    @Override
    public ListenableFuture<BoxItem> getRoot() {
        return getPath(ROOT_FOLDER_ID);
    }

    @Override
    public Loader<IterableCursor<BoxItem>> getLoader(final BoxItem currentItem, final int mode) {
        return new AsyncTaskLoader<IterableCursor<BoxItem>>(context) {
            @Override
            public IterableCursor<BoxItem> loadInBackground() {
                List<BoxItem> files = new ArrayList<>();

                final BoxListItems iterable;
                try {
                    // A request error yields an empty listing instead of reaching the UI, so a
                    // failed folder looks empty.
                    iterable = folder != null ? folder.getItemsRequest(currentItem.getId()).send() : new BoxListItems();
                } catch (BoxException e) {
                    e.printStackTrace();
                    return new CursorList<>(new ArrayList<BoxItem>());
                }

                for (BoxItem item : iterable) {
                    // Any mode other than 0 shows folders only
                    if (mode == 0 || isDir(item)) {
                        files.add(item);
                    }
                }

                // Folders sort before files and ties are broken by name. File `a.txt` with folder
                // `Zeta` gives `Zeta`, `a.txt`; folders `beta` and `Alpha` give `Alpha`, `beta`.
                Collections.sort(files, new Comparator<BoxItem>() {
                    @Override
                    public int compare(BoxItem lhs, BoxItem rhs) {
                        if (isDir(lhs) && !isDir(rhs)) {
                            return -1;
                        }
                        else if (isDir(rhs) && !isDir(lhs)) {
                            return 1;
                        }

                        // `Locale.US` keeps lowercasing the same on every device, whatever the
                        // user's locale.
                        return lhs.getName().toLowerCase(Locale.US).compareTo(rhs.getName().toLowerCase(Locale.US));
                    }
                });

                return new CursorList<>(files);
            }

            // `forceLoad` on every start reloads the folder each time the loader starts; no
            // earlier result is reused.
            @Override
            protected void onStartLoading() {
                // Load as soon as the loader is started.
                forceLoad();
            }
        };

    }

    @Override
    public void createFolder(BoxItem parent, String name) throws Throwable {
        // Errors from Box propagate to the caller; the new folder is not returned.
        folder.getCreateRequest(parent.getId(), name).send();
    }
}
