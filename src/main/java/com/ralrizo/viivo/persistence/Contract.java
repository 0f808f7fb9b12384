/*
 * Defines the content authority and URIs the app's provider answers to, and maps managed files to
 * storage. FileEntry gives each new file a random UUID name in the private data directory, creates
 * it empty, and inserts a files-table row keyed by that UUID, so the file name and the row id are
 * the same string. uriForManagedFile rebuilds the path from an id and turns it into a shareable
 * content URI.
 */
package com.ralrizo.viivo.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.ralrizo.viivo.files.FileUtils;

import java.io.File;
import java.util.UUID;

import javax.inject.Inject;

@SuppressWarnings("WeakerAccess")
public final class Contract {
	public static final String CONTENT_AUTHORITY = "com.ralrizo.viivo.provider";
	public static final String URI_SCHEME_CONTENT = "content";
	public static final String URI_SCHEME_FILE = "file";

	public static final Uri URI_FILES = Uri.parse(String.format("%s://%s/%s", URI_SCHEME_CONTENT, CONTENT_AUTHORITY, "files"));
	public static final Uri URI_GDRIVE = Uri.parse(String.format("%s://%s/%s", URI_SCHEME_CONTENT, CONTENT_AUTHORITY, "gdrive"));
	public static final Uri URI_META_CLIENT = Uri.parse(String.format("%s://%s/%s", URI_SCHEME_CONTENT, CONTENT_AUTHORITY, "meta_client"));

	private Contract() {
		// describes an API, doesn't need to be instantiated
	}

	public static class FileEntry {

		private static final String INTERNAL_FILE_DIRECTORY = "data/";

		private final Context context;
		private final SQLiteDatabase db;

		@Inject
		public FileEntry(Context context, SQLiteDatabase db) {
			this.context = context;
			this.db = db;
		}

		/**
		 * Resolves to the data subdirectory of the app's internal files directory; every managed
		 * file lives directly inside it.
		 */
		public static File getFilesDir(Context context) {
			return new File(context.getFilesDir(), INTERNAL_FILE_DIRECTORY);
		}

		public static Uri buildUriForFileBeingShared(Context context, File file) {
			return FileProvider.getUriForFile(context, CONTENT_AUTHORITY, file);
		}

		File allocateNewFile(String name) {
			String fileName = UUID.randomUUID().toString();
			File contentFile = new File(getFilesDir(context), fileName);
			// A leftover file with the new name is removed first; if it can't be removed,
			// allocation fails before any row is written.
			if (contentFile.exists() && !contentFile.delete()) {
				throw new IllegalStateException("The target file is already busy. Another application might have a lock on it");
			}
			FileUtils.createEmptyFile(contentFile);

			ContentValues values = new ContentValues();
			values.put(Files.ID, fileName);
			values.put(Files.DISPLAY_NAME, name);
			values.put(Files.CREATED_AT, System.currentTimeMillis());
			db.insert(Tables.FILES, null, values);
			return contentFile;
		}

		Uri uriForManagedFile(String fileId) {
			return buildUriForFileBeingShared(context, new File(getFilesDir(context), fileId));
		}

		public Uri uriForManagedFile(ManagedFile managedFile) {
			return uriForManagedFile(managedFile.getId());
		}
	}
}
