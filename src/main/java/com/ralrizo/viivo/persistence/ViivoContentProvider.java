/*
 * Serves two tables through the ContentProvider calls and leaves every other URI to FileProvider.
 * table() maps a URI to a table name. Each query, insert, update or delete then either runs on
 * that table or passes to the superclass when no table matches. The database helper is injected on
 * first use. Writes notify observers of the exact URI, and queries register their cursors on it.
 */
package com.ralrizo.viivo.persistence;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.ralrizo.viivo.app.ViivoApplication;

import javax.inject.Inject;

/**
 * The app's provider: the files and gdrive tables under their Contract URIs, and the managed files
 * themselves, shared as content URIs, as a FileProvider.
 */
public class ViivoContentProvider extends FileProvider {
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The codes 1 and 2 must match the cases in table().
        MATCHER.addURI(Contract.CONTENT_AUTHORITY, Tables.FILES, 1);
        MATCHER.addURI(Contract.CONTENT_AUTHORITY, Tables.GDRIVE, 2);
    }

    @Inject SqlOpenHelper helper;

    /** The table a URI names, or null for a shared file. */
    private String table(Uri uri) {
        switch (MATCHER.match(uri)) {
            case 1:
                return Tables.FILES;
            case 2:
                return Tables.GDRIVE;
            default:
                // NO_MATCH, and any other code, falls back to FileProvider handling.
                return null;
        }
    }

    private SQLiteDatabase db() {
        if (helper == null) {
            // Injection waits for the first database call, because a provider can be created
            // before the application has finished setting up.
            ViivoApplication.get(getContext()).inject(this);
        }
        return helper.getWritableDatabase();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        if (table == null) {
            return super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
        Cursor cursor = db().query(table, projection, selection, selectionArgs, null, null, sortOrder);
        // Lets the cursor learn of notifyChange calls on this URI, so whatever watches it can
        // reload after writes.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        if (table == null) {
            return super.insert(uri, values);
        }
        // An existing row with the same primary key is replaced. The table URI is returned, not a
        // URI for the new row.
        db().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        getContext().getContentResolver().notifyChange(uri, null);
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = table(uri);
        if (table == null) {
            return super.update(uri, values, selection, selectionArgs);
        }
        int count = db().update(table, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        if (table == null) {
            return super.delete(uri, selection, selectionArgs);
        }
        int count = db().delete(table, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
