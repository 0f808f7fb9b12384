package com.ralrizo.viivo.favorites;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.Loader;

import com.ralrizo.viivo.R;
import com.ralrizo.viivo.common.CursorLoaderFactory;
import com.ralrizo.viivo.common.InternalException;
import com.ralrizo.viivo.persistence.Contract;
import com.ralrizo.viivo.persistence.ManagedFile;
import com.ralrizo.viivo.persistence.WhereClause;

import java.util.concurrent.Executor;

import javax.inject.Inject;

/**
 * Manages the list of favorites for the Viivo client.
 */
public class Favorites {
    private final CursorLoaderFactory loaderFactory;

    private final Executor executor;

    private final SQLiteDatabase db;

    @Inject
    public Favorites(CursorLoaderFactory loaderFactory, Executor executor, SQLiteDatabase db) {
        this.loaderFactory = loaderFactory;
        this.executor = executor;
        this.db = db;
    }

    /**
     * Returns a Loader for the count of favorited files.
     */
    public Loader<Cursor> count() {
        WhereClause where = WhereClause.builder()
                .where("is_favorite", "=", true)
                .build();

        return loaderFactory.builder()
                .where(where)
                .projection("COUNT(rowid)")
                .uri(Contract.URI_FILES)
                .build();
    }

    /**
     * Interprets the count from the returned {@code cursor} and returns it.
     */
    public int interpretCountCursor(Cursor cursor) {
        return cursor.moveToFirst()
                ? cursor.getInt(0)
                : 0;
    }

    /**
     * Returns a Loader for the list of favorited files.
     */
    public Loader<Cursor> list(String[] projection) {
        WhereClause where = WhereClause.builder()
                .where("is_favorite", "=", true)
                .where("should_delete", "=", false)
                .build();

        return loaderFactory.builder()
                .projection(projection)
                .uri(Contract.URI_FILES)
                .where(where)
                .sortOrder("_display_name")
                .build();
    }

    /**
     * Removes the item with the specified {@code id} from the list of favorited files.
     */
    public void remove(final String id) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                WhereClause where = WhereClause.builder()
                        .where("id", "=", id)
                        .build();

                ContentValues values = new ContentValues();
                values.put("is_favorite", false);

                db.update("files", values, where.selection, where.selectionArgs);
                loaderFactory.notifyChange(Contract.URI_FILES);
            }
        });
    }

    /**
     * Marks the specified {@code managedFile} as a favorite; throws if no matching file was updated.
     */
    public void add(ManagedFile managedFile) throws InternalException {
        ContentValues values = new ContentValues();
        values.put("is_favorite", true);

        WhereClause where = WhereClause.builder()
                .where("id", "=", managedFile.getId())
                .build();

        int result = db.update("files", values, where.selection, where.selectionArgs);
        loaderFactory.notifyChange(Contract.URI_FILES);
        if (result == 0) {
            throw new InternalException(R.string.error_cant_favorite);
        }
    }
}
