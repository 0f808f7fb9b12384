/*
 * Column names for cached Drive item rows; GDriveItemSql reads five of them.
 */
package com.ralrizo.viivo.cloud.gdrive.picker;

public interface GDriveTable {
    String ALIAS = "alias";
    String NAME = "name";
    String ID = "gdrive_id";
    String PARENT_ID = "parent_id";
    String IS_DIR = "is_dir";
    String PATH = "path";
    String IS_TRASHED = "trashed";
}
