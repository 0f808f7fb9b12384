/*
 * Holds one Drive entry as a value object, built either from explicit fields or from the current
 * row of a cursor whose columns are named by GDriveTable.
 */
package com.ralrizo.viivo.cloud.gdrive.picker;

import android.database.Cursor;

public class GDriveItemSql implements GDriveItem {

    private final String id;
    private final String name;
    private final String parentId;
    private final boolean isDir;
    private final String path;

    public GDriveItemSql(String id, String name, String parentId, boolean isDir, String path) {
        this.id = id;
        this.name = name;
        this.parentId = parentId;
        this.isDir = isDir;
        this.path = path;
    }

    /**
     * Reads the row the cursor is currently on, so the caller must move it to a row first.
     * getColumnIndexOrThrow throws IllegalArgumentException if any of the five columns is missing
     * from the query's projection.
     */
    public GDriveItemSql(Cursor cursor) {
        this.id = cursor.getString(cursor.getColumnIndexOrThrow(GDriveTable.ID));
        this.name = cursor.getString(cursor.getColumnIndexOrThrow(GDriveTable.NAME));
        this.parentId = cursor.getString(cursor.getColumnIndexOrThrow(GDriveTable.PARENT_ID));
        // Only the integer 1 marks a folder; 0 or any other stored value, such as 2, reads as a
        // file.
        this.isDir = cursor.getInt(cursor.getColumnIndexOrThrow(GDriveTable.IS_DIR)) == 1;
        this.path = cursor.getString(cursor.getColumnIndexOrThrow(GDriveTable.PATH));
    }

    @Override
    public boolean isDir() {
        return isDir;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getParentId() {
        return parentId;
    }

    @Override
    public String getPath() {
        return path;
    }
}
