package com.ralrizo.viivo.cloud.gdrive.picker;

/**
 * A common view of a Drive entry, built from a Drive File or from a cached row.
 */
public interface GDriveItem {

  String MIME_TYPE_FOLDER = "application/vnd.google-apps.folder";

  boolean isDir();

  String getId();

  String getName();

  String getParentId();

  String getPath();

}
