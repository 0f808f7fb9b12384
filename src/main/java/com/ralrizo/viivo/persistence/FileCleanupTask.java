/*
 * Removes managed files that are flagged for deletion, or that are at least 30 days old and not
 * favourites. Each file is deleted through the content resolver first, and its row is dropped only
 * after that delete reports success. A file that fails keeps its row, so the next run finds it
 * again, and the reschedule result asks for that run.
 */
package com.ralrizo.viivo.persistence;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.ralrizo.viivo.persistence.Contract.FileEntry;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class FileCleanupTask {

	static final long TEMPORARY_FILE_TIMEOUT = TimeUnit.DAYS.toMillis(30);

	private final SQLiteDatabase db;
	private final ContentResolver contentResolver;
	private final FileEntry fileEntry;

	@Inject
	public FileCleanupTask(SQLiteDatabase db, ContentResolver contentResolver, FileEntry fileEntry) {
		this.db = db;
		this.contentResolver = contentResolver;
		this.fileEntry = fileEntry;
	}

	public int execute() {
		int result = GcmNetworkManager.RESULT_SUCCESS;
		WhereClause where = WhereClause.builder()
			.where(Files.DELETE, "=", true)
			.or()
			.where(WhereClause.builder()
				.where(Files.CREATED_AT, "<=", System.currentTimeMillis() - TEMPORARY_FILE_TIMEOUT)
				.where(Files.IS_FAVORITE, "=", false)
				.build())
			.build();
		Cursor cursor = db.query(Tables.FILES, new String[]{Files.ID}, where.selection, where.selectionArgs, null, null, null);
		while (cursor.moveToNext()) {
			String id = cursor.getString(0);
			// A zero count leaves the row in place and turns the whole run's result into a
			// reschedule request.
			if (contentResolver.delete(fileEntry.uriForManagedFile(id), null, null) > 0) {
				WhereClause deleteWhere = WhereClause.builder().where(Files.ID, "=", id).build();
				db.delete(Tables.FILES, deleteWhere.selection, deleteWhere.selectionArgs);
			} else {
				result = GcmNetworkManager.RESULT_RESCHEDULE;
			}
		}
		cursor.close();
		return result;
	}
}
