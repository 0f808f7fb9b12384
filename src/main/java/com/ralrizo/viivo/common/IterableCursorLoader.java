package com.ralrizo.viivo.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.Loader;

import com.ralrizo.viivo.persistence.WhereClause;
import com.venmo.cursor.IterableCursor;

import java.util.concurrent.ExecutorService;

/**
 * Queries a content URI in the background and gives the rows as objects; subclasses set the query
 * and convert the cursor. It loads again when the data changes.
 */
public abstract class IterableCursorLoader<T> extends ExecutorServiceLoader<IterableCursor<T>> {
    protected Uri uri;
    protected String[] projection;
    protected WhereClause where;
    protected String sortOrder;
    private final Loader.ForceLoadContentObserver observer = new Loader.ForceLoadContentObserver();

    protected IterableCursorLoader(Context context, ExecutorService executor) {
        super(context, executor);
    }

    protected abstract IterableCursor<T> convert(Cursor cursor);

    @Override
    protected IterableCursor<T> loadInBackground() {
        Cursor cursor = getContext().getContentResolver().query(uri, projection,
                where == null ? null : where.selection, where == null ? null : where.selectionArgs, sortOrder);
        if (cursor == null) {
            return null;
        }
        cursor.getCount();
        cursor.registerContentObserver(observer);
        return convert(cursor);
    }
}
