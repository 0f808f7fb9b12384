/*
 * Wraps one file in the managed directory together with its files-table row, whose id is the
 * file's name. Writes go through a stream that records the file size in the row on close, and the
 * display name is read lazily from the row. Delete only flags the row and schedules a background
 * cleanup instead of removing the file. Factory either allocates a brand-new file and row or
 * reattaches to an existing id.
 */
package com.ralrizo.viivo.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.Task;
import com.ralrizo.archive.FileSeekInputStream;
import com.ralrizo.archive.SeekInputStream;
import com.ralrizo.viivo.files.FileUtils;
import com.ralrizo.viivo.persistence.Contract.FileEntry;
import com.ralrizo.viivo.sync.GcmSyncService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.inject.Inject;

import timber.log.Timber;

public class ManagedFile {

	private final File file;
	private final SQLiteDatabase db;
	private final GcmNetworkManager networkManager;
	private final FileUtils fileUtils;
	private String name;

	ManagedFile(File file, SQLiteDatabase db, GcmNetworkManager networkManager, FileUtils fileUtils) {
		this.file = file;
		this.db = db;
		this.networkManager = networkManager;
		this.fileUtils = fileUtils;
	}

	public OutputStream outputStream() {
		try {
			return new FileOutputStream(file) {
				@Override
				public void close() throws IOException {
					super.close();
					persistSize();
				}
			};
		} catch (FileNotFoundException ignored) {
			throw new RuntimeException(ignored);
		}
	}

	public SeekInputStream inputStream() {
		try {
			return new FileSeekInputStream(file);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Deprecated
	public File getFile() {
		return file;
	}

	public String getName() {
		// The name is cached after the first lookup; when no row matches, the id is used instead.
		if (name == null) {
			WhereClause where = WhereClause.builder()
				.where(Files.ID, "=", getId())
				.build();
			Cursor cursor =
				db.query(Tables.FILES, new String[]{Files.DISPLAY_NAME}, where.selection, where.selectionArgs, null, null, null);
			if (cursor.moveToFirst()) {
				name = cursor.getString(0);
			} else {
				name = getId();
			}
			cursor.close();
		}
		return name;
	}

	public boolean isViivoFile() {
		return FileUtils.isViivoFile(getName());
	}

	public String getMime() {
		// For a viivo file the type comes from the part of the name before its last .viivo, so
		// report.pdf.viivo is typed as report.pdf.
		return isViivoFile() ? fileUtils.getMime(getName().substring(0, getName().lastIndexOf(".viivo"))) : fileUtils.getMime(getName());
	}

	public String getId() {
		return file.getName();
	}

	public void delete() {
		Timber.i("Marking file %s for deletion", getId());
		ContentValues values = new ContentValues();
		values.put(Files.DELETE, true);
		WhereClause updateWhere = WhereClause.builder()
			.where(Files.ID, "=", getId())
			.where(Files.IS_FAVORITE, "=", false)
			.build();
		// Favourites match no row here, so they are neither flagged nor scheduled for cleanup.
		int changed = db.update(Tables.FILES, values, updateWhere.selection, updateWhere.selectionArgs);
		if (changed > 0) {
			// The task waits for charging, accepts any network and has no deadline. It also
			// replaces any pending task with the same tag, so repeated deletes leave a single
			// cleanup queued.
			Task cleanupTask = GcmSyncService.oneOffTask("file_cleanup").setRequiredNetwork(Task.NETWORK_STATE_ANY)
				.setRequiresCharging(true).setUpdateCurrent(true)
				.setExecutionWindow(0, Long.MAX_VALUE).build();
			networkManager.schedule(cleanupTask);
		}
	}


	private void persistSize() {
		ContentValues values = new ContentValues();
		values.put(Files.SIZE, file.length());
		WhereClause where = WhereClause.builder()
			.where(Files.ID, "=", getId())
			.build();
		db.update(Tables.FILES, values, where.selection, where.selectionArgs);
	}

	@SuppressWarnings("WeakerAccess")
	public static class Factory {
		private final Context context;
		private final FileEntry fileEntry;
		private final SQLiteDatabase db;
		private final GcmNetworkManager networkManager;
		private final FileUtils fileUtils;

		@Inject
		public Factory(Context context, FileEntry fileEntry, SQLiteDatabase db, GcmNetworkManager networkManager, FileUtils fileUtils) {
			this.context = context;
			this.fileEntry = fileEntry;
			this.db = db;
			this.networkManager = networkManager;
			this.fileUtils = fileUtils;
		}

		public ManagedFile createFromName(String name) {
			File file = fileEntry.allocateNewFile(name);
			ManagedFile managedFile = new ManagedFile(file, db, networkManager, fileUtils);
			// Presetting the name spares getName a database query for a file just created.
			managedFile.name = name;
			return managedFile;
		}

		public ManagedFile createFromId(String id) {
			// No check is made that the file or its row exists; a missing row only makes getName
			// fall back to the id.
			File file = new File(Contract.FileEntry.getFilesDir(context), id);
			return new ManagedFile(file, db, networkManager, fileUtils);
		}
	}
}
