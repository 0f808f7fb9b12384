/*
 * Runs one content-resolver query on the executor that ExecutorServiceLoader supplies and returns
 * the raw cursor. An optional WhereClause is split into selection and arguments, and a null clause
 * means no filter. An observer registered on each loaded cursor forces a new load when the
 * provider reports a change.
 */
package com.ralrizo.viivo.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.Loader;

import com.ralrizo.viivo.persistence.WhereClause;

import java.util.concurrent.ExecutorService;

/** Queries a content URI in the background and loads again when its data changes. */
public class CursorLoader extends ExecutorServiceLoader<Cursor> {
    private final ContentResolver resolver;
    private final Uri uri;
    private final String[] projection;
    private final WhereClause where;
    private final String sortOrder;
    private final Loader.ForceLoadContentObserver observer = new Loader.ForceLoadContentObserver();

    CursorLoader(Context context, ExecutorService executor, Uri uri, String[] projection, WhereClause where, String sortOrder) {
        super(context, executor);
        this.resolver = context.getContentResolver();
        this.uri = uri;
        this.projection = projection;
        this.where = where;
        this.sortOrder = sortOrder;
    }

    @Override
    protected Cursor loadInBackground() {
        Cursor cursor = resolver.query(uri, projection, where == null ? null : where.selection,
                where == null ? null : where.selectionArgs, sortOrder);
        if (cursor != null) {
            // Counting the rows fills the cursor's window here in the background, so the first
            // read on the main thread does not run the query.
            cursor.getCount();
            cursor.registerContentObserver(observer);
        }
        return cursor;
    }
}
