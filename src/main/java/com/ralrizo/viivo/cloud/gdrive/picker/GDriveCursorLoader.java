/*
 * Loads rows of the local Drive cache table as GDriveItems through the shared IterableCursorLoader
 * base. The constructor is private, so a loader can only be made through Factory.create, which
 * sets the where clause so that each loader is bound to one query.
 */
package com.ralrizo.viivo.cloud.gdrive.picker;

import android.content.Context;
import android.database.Cursor;

import com.ralrizo.viivo.common.IterableCursorLoader;
import com.ralrizo.viivo.persistence.Contract;
import com.ralrizo.viivo.persistence.WhereClause;
import com.venmo.cursor.IterableCursor;

import java.util.concurrent.ExecutorService;

import javax.inject.Inject;

public class GDriveCursorLoader extends IterableCursorLoader<GDriveItem> {

    private GDriveCursorLoader(Context context, ExecutorService executorService) {
        super(context, executorService);

        uri = Contract.URI_GDRIVE;
        // Folders sort ahead of files, then everything sorts by name ignoring case. For example,
        // folders "beta" and "Alpha" and file "apple" come out as Alpha, beta, apple.
        sortOrder = "is_dir DESC, name COLLATE NOCASE";
    }

    @Override protected IterableCursor<GDriveItem> convert(Cursor cursor) {
        // Each row is read through GDriveItemCursor, which turns it into a GDriveItemSql.
        return new GDriveItemCursor(cursor);
    }

    public static class Factory {
      private final Context context;
      private final ExecutorService executorService;

      @Inject public Factory(Context context,
          ExecutorService executorService) {
        this.context = context;
        this.executorService = executorService;
      }

      public GDriveCursorLoader create(WhereClause whereClause) {
        GDriveCursorLoader loader = new GDriveCursorLoader(context, executorService);
        // The where clause is set on the base field after construction, before the loader is
        // handed out.
        loader.where = whereClause;
        return loader;
      }
    }
}
