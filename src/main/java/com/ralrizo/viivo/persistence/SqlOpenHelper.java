/*
 * Creates the SQLite database that holds the files table and the Google Drive table, with column
 * names taken from Files and GDriveTable. Instances are made only through newInstance.
 * SQLiteOpenHelper calls onCreate once, when the database file does not yet exist.
 */
package com.ralrizo.viivo.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralrizo.viivo.cloud.gdrive.picker.GDriveTable;

/** The app's database: the managed files and the Google Drive listing cache. */
public class SqlOpenHelper extends SQLiteOpenHelper {
    private static final String NAME = "viivo.db";
    private static final int VERSION = 1;

    private SqlOpenHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    public static SqlOpenHelper newInstance(Context context) {
        // Using the application context keeps the helper from holding on to an activity or another
        // short-lived context.
        return new SqlOpenHelper(context.getApplicationContext());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both tables use a TEXT primary key, so an insert that replaces on conflict overwrites
        // the row with the same id. DELETE and IS_FAVORITE default to 0, so rows inserted without
        // them read as false.
        db.execSQL("CREATE TABLE " + Tables.FILES + " ("
                + Files.ID + " TEXT PRIMARY KEY, "
                + Files.DISPLAY_NAME + " TEXT, "
                + Files.SIZE + " INTEGER, "
                + Files.CREATED_AT + " INTEGER, "
                + Files.DELETE + " INTEGER NOT NULL DEFAULT 0, "
                + Files.IS_FAVORITE + " INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE " + Tables.GDRIVE + " ("
                + GDriveTable.ID + " TEXT PRIMARY KEY, "
                + GDriveTable.ALIAS + " TEXT, "
                + GDriveTable.NAME + " TEXT, "
                + GDriveTable.PARENT_ID + " TEXT, "
                + GDriveTable.IS_DIR + " INTEGER, "
                + GDriveTable.PATH + " TEXT, "
                + GDriveTable.IS_TRASHED + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
