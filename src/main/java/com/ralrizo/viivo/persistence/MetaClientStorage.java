/*
 * Persists MetaClient state as one JSON file per serial in the app's private files directory,
 * named after the serial. Load collects every .json file into a SerialList and hands the list to
 * the client in one restore call. Save writes each serialized entry back, delete removes all .json
 * files, and sync requests a network sync of the meta-client URI.
 */
package com.ralrizo.viivo.persistence;

import android.content.Context;

import com.ralrizo.viivo.MetaClient;
import com.ralrizo.viivo.metaclient.Serial;
import com.ralrizo.viivo.metaclient.SerialList;
import com.ralrizo.viivo.metaclient.ViivoException;

import java.io.FileOutputStream;
import java.io.IOException;

import okio.BufferedSource;
import okio.Okio;

import timber.log.Timber;

public class MetaClientStorage {
	private final Context context;
	private final MetaClient metaClient;

	public MetaClientStorage(Context context, MetaClient metaClient) {
		this.context = context;
		this.metaClient = metaClient;
	}

	public void load() {
		Timber.i("Loading MetaClient state");
		SerialList serials = new SerialList();
		for (String fileName : context.fileList()) {
			if (fileName.endsWith(".json")) {
				BufferedSource source = null;
				try {
					source = Okio.buffer(Okio.source(context.openFileInput(fileName)));
					final Serial serial = new Serial();
					// Strips the five-character .json suffix, so session.json is restored as the
					// serial named session.
					serial.setName(fileName.substring(0, fileName.length() - 5));
					serial.setValue(source.readUtf8());
					serials.add(serial);
				} catch (IOException e) {
					// An unreadable file is logged and skipped, and the remaining files are still
					// restored.
					Timber.w(e, "Exception loading MetaClient file: %s", fileName);
				} finally {
					if (source != null) {
						try {
							source.close();
						} catch (IOException e) {
							Timber.e(e, "Unable to close an input while loading MetaClient state");
						}
					}
				}
			}
		}
		try {
			metaClient.restoreAll(serials);
		} catch (ViivoException e) {
			Timber.e(e, "Exception restoring MetaClient state");
		}
	}

	public synchronized void save() {
		Timber.i("Saving MetaClient state");
		try {
			final SerialList serials = metaClient.serializeAll(true);
			final int len = serials.size();
			for (int i = 0; i < len; i++) {
				final Serial serial = serials.get(i);
				String fileName = serial.getName();
				fileName += ".json";
				final String value = serial.getValue();
				// An empty value removes the entry's file instead of writing an empty one, so load
				// won't restore that entry.
				if (value.isEmpty()) {
					context.deleteFile(fileName);
				} else {
					FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
					try {
						outputStream.write(serial.getValue().getBytes());
					} finally {
						outputStream.close();
					}
				}
			}
		} catch (ViivoException e) {
			Timber.e(e, "Exception saving MetaClient state");
		} catch (IOException e) {
			// An I/O failure stops the loop, leaving later entries unwritten, and tells the client
			// its changes were not saved.
			metaClient.changesWereNotSaved();
			Timber.e(e, "Exception saving MetaClient state");
		}
	}

	public void delete() {
		for (String fileName : context.fileList()) {
			if (fileName.endsWith(".json")) {
				context.deleteFile(fileName);
			}
		}
	}

	public void sync() {
		context.getContentResolver().notifyChange(Contract.URI_META_CLIENT, null, true);
	}
}
