package com.ralrizo.viivo.cloud.gdrive.picker;

import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.ParentReference;

import java.util.List;

/**
 * Adapts a Drive API File to GDriveItem by reading its fields on each call. The path is just the
 * title, and folders are told apart by the Drive folder MIME type, compared ignoring case.
 */
public class GDriveItemGoogle implements GDriveItem {

  private final File file;

  public GDriveItemGoogle(File file) {
    this.file = file;
  }

  @Override public boolean isDir() {
    return MIME_TYPE_FOLDER.equalsIgnoreCase(file.getMimeType());
  }

  @Override public String getId() {
    return file.getId();
  }

  @Override public String getName() {
    return file.getTitle();
  }

  @Override public String getParentId() {
    String rootDirName = "root";
    if (rootDirName.equals(file.getId())) {
      // the root dir uses its own id as its parent id
      return getId();
    }

    List<ParentReference> references = file.getParents();
    // Only the first parent is used. A null or empty parent list gives null.
    return references != null && !references.isEmpty() ? references.get(0).getId() : null;
  }

  @Override public String getPath() {
    return getName();
  }

  /**
   * Read only by the bulk cache write, so the trashed filter in children queries covers refreshed
   * rows.
   */
  public boolean isTrashed() {
    // an unknown trashed state counts as trashed
    return file.getLabels().getTrashed() != null ? file.getLabels().getTrashed() : true;
  }
}
