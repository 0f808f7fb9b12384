package com.ralrizo.viivo.cloud.gdrive.picker;

import android.database.Cursor;

import com.venmo.cursor.IterableCursorWrapper;

/**
 * Wraps a cursor over the cache table so each row is read as a GDriveItemSql. is_dir is read with
 * a default of true and the text columns with a default of null.
 */
public class GDriveItemCursor extends IterableCursorWrapper<GDriveItem> {

    public GDriveItemCursor(Cursor cursor) {
        super(cursor);
    }

    @Override
    public GDriveItem peek() {
      String id = getString("gdrive_id", null);
      String name = getString("name", null);
      String parentId = getString("parent_id", null);
      boolean isDir = getBoolean("is_dir", true);
      String path = getString("path", null);

      return new GDriveItemSql(id, name, parentId, isDir, path);
    }
}
