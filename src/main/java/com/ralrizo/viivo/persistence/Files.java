/*
 * Column names for the files table; DISPLAY_NAME and SIZE come from OpenableColumns.
 */
package com.ralrizo.viivo.persistence;

import android.provider.OpenableColumns;

public interface Files extends OpenableColumns {
	String ID = "id";
	String CREATED_AT = "created_at";
	String DELETE = "should_delete";
	String IS_FAVORITE = "is_favorite";
}
