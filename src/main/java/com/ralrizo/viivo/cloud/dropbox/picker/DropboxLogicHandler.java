/*
 * Adapts the Dropbox API to the picker's LogicHandler and identifies every entry by its path.
 * Lookups make the network call on the calling thread and wrap the outcome in an already-completed
 * future. Listings run in a loader on a fresh single-thread executor. Dropbox errors travel as
 * failed futures for lookups and as IOException for folder creation, and are dropped for listings.
 */
package com.ralrizo.viivo.cloud.dropbox.picker;

import android.content.Context;
import android.support.v4.content.Loader;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.ralrizo.viivo.cloud.picker.ItemReference;
import com.ralrizo.viivo.cloud.picker.LogicHandler;
import com.ralrizo.viivo.common.ExecutorServiceLoader;
import com.venmo.cursor.CursorList;
import com.venmo.cursor.IterableCursor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/** Browses Dropbox by path; a file's reference is its path. */
public class DropboxLogicHandler implements LogicHandler<DropboxAPI.Entry> {
    private final Context context;
    private final DropboxAPI<AndroidAuthSession> api;

    public DropboxLogicHandler(Context context, DropboxAPI<AndroidAuthSession> api) {
        this.context = context;
        this.api = api;
    }

    @Override
    public boolean isDir(DropboxAPI.Entry item) {
        return item.isDir;
    }

    @Override
    public String getName(DropboxAPI.Entry item) {
        return item.fileName();
    }

    @Override
    public ItemReference toItemReference(DropboxAPI.Entry item) {
        return new ItemReference(item.path, item.fileName(), ItemReference.Type.DROPBOX);
    }

    @Override
    public ListenableFuture<DropboxAPI.Entry> getParent(DropboxAPI.Entry item) {
        // The root "/" has no parent, which is signalled by a future holding null; any other entry
        // looks up its parentPath.
        return "/".equals(item.path) ? Futures.<DropboxAPI.Entry>immediateFuture(null) : getPath(item.parentPath());
    }

    @Override
    public String getFullPath(DropboxAPI.Entry item) {
        return item.path;
    }

    @Override
    public ListenableFuture<DropboxAPI.Entry> getPath(String itemIdentifier) {
        try {
            // Fetches only the entry's own metadata, without its contents; the call blocks until
            // Dropbox answers.
            return Futures.immediateFuture(api.metadata(itemIdentifier, 0, null, false, null));
        } catch (DropboxException e) {
            return Futures.immediateFailedFuture(e);
        }
    }

    @Override
    public ListenableFuture<DropboxAPI.Entry> getRoot() {
        return getPath("/");
    }

    @Override
    public Loader<IterableCursor<DropboxAPI.Entry>> getLoader(final DropboxAPI.Entry currentItem, final int mode) {
        // Each loader gets its own single-thread executor.
        return new ExecutorServiceLoader<IterableCursor<DropboxAPI.Entry>>(context, Executors.newSingleThreadExecutor()) {
            @Override
            protected IterableCursor<DropboxAPI.Entry> loadInBackground() {
                List<DropboxAPI.Entry> entries = new ArrayList<>();
                try {
                    for (DropboxAPI.Entry entry : api.metadata(currentItem.path, 0, null, true, null).contents) {
                        // Mode 0 keeps every entry; any other mode keeps folders only, as when
                        // choosing an encryption destination.
                        if (mode == 0 || entry.isDir) {
                            entries.add(entry);
                        }
                    }
                } catch (DropboxException e) {
                    // an unreadable folder lists nothing
                }
                // A failed listing yields an empty cursor rather than an error.
                return new CursorList<>(entries);
            }
        };
    }

    @Override
    public void createFolder(DropboxAPI.Entry parent, String name) throws IOException {
        try {
            // Avoids a double slash: parent "/" with "x" gives "/x", and parent "/a" gives "/a/x".
            api.createFolder(parent.path + (parent.path.endsWith("/") ? "" : "/") + name);
        } catch (DropboxException e) {
            // Wrapped so callers handle a plain IOException, with the Dropbox error as its cause.
            throw new IOException(e);
        }
    }
}
