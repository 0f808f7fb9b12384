package com.ralrizo.viivo.cloud.picker;

import android.support.v4.content.Loader;

import com.google.common.util.concurrent.ListenableFuture;
import com.venmo.cursor.IterableCursor;


/** How a file picker browses one cloud: its items, their folders and their names. */
public interface LogicHandler<T> {
    boolean isDir(T item);

    String getName(T item);

    ItemReference toItemReference(T item);

    ListenableFuture<T> getParent(T item);

    String getFullPath(T item);

    ListenableFuture<T> getPath(String itemIdentifier);

    ListenableFuture<T> getRoot();

    /** The items in a folder: mode 0 lists files and folders, others folders only. */
    Loader<IterableCursor<T>> getLoader(T currentItem, int mode);

    void createFolder(T parent, String name) throws Throwable;
}
