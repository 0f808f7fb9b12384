/*
 * Copies a file shared by another app into a new ManagedFile. retrieve parses the ItemReference id
 * as a URI and picks a Parser by scheme: ContentParser asks the ContentResolver for a display name
 * and opens a file descriptor, while FileParser works from the path directly. The name chosen by
 * the parser decides the ManagedFile the factory creates; then the parser's stream is copied into
 * it. Failures in naming, opening or copying surface as InternalException.
 */
package com.ralrizo.viivo.cloud.agnostic;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.system.ErrnoException;
import android.system.Os;
import android.system.StructStat;

import com.ralrizo.viivo.R;
import com.ralrizo.viivo.cloud.FileRetriever;
import com.ralrizo.viivo.cloud.picker.ItemReference;
import com.ralrizo.viivo.common.InternalException;
import com.ralrizo.viivo.files.FileUtils;
import com.ralrizo.viivo.persistence.ManagedFile;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Retrieves files passed in by another app and copies them into a managed file within Viivo
 */
public class ForeignAppFileRetriever implements FileRetriever {

	/**
	 * One naming and opening strategy per URI scheme; retrieve calls getName before open.
	 */
	private interface Parser {
		String getName(Uri uri) throws InternalException;

		InputStream open(Uri uri) throws FileNotFoundException;
	}

	private class ContentParser implements Parser {
		@Override
		public String getName(Uri uri) throws InternalException {
			String[] projection = new String[] { OpenableColumns.DISPLAY_NAME };
			Cursor cursor = resolver.query(uri, projection, null, null, null);
			// A null cursor or an empty result means the provider gave no name, which is reported
			// as a download error.
			if(cursor != null && cursor.moveToFirst()) {
				int nameColumnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
				String name = cursor.getString(nameColumnIndex);
				cursor.close();
				// If the display name is not accepted as a Viivo file, the decoded last path
				// segment is parsed as a URI and its own last segment tried; e.g. a segment that
				// decodes to a/b/name yields name, used only if FileUtils accepts it, otherwise
				// the display name stays.
				if (!FileUtils.isViivoFile(name))
				{
					// try to get filenamey part of last path segment
					String lastPathSegment = uri.getLastPathSegment();
					Uri lastPathUri = Uri.parse(lastPathSegment);
					String lastlastPathSegment = lastPathUri.getLastPathSegment();
					if (FileUtils.isViivoFile(lastlastPathSegment))
					{
						name = lastlastPathSegment;
					}
				}
				return name;
			} else {
				if(cursor != null) {
					cursor.close();
				}
				throw new InternalException(R.string.error_download_file);
			}
		}

		@Override
		public InputStream open(Uri uri) throws FileNotFoundException {
			// Opened read-only; the returned stream reads straight from this descriptor.
			ParcelFileDescriptor parcelFD = resolver.openFileDescriptor(uri, "r");
			FileDescriptor fileDescriptor = parcelFD.getFileDescriptor();
			return new FileInputStream(fileDescriptor);
		}
	}

	private class FileParser implements Parser {
		@Override
		public String getName(Uri uri) {
			// Last component of the path, e.g. /storage/a/doc.txt gives doc.txt.
			return new File(uri.getPath()).getName();
		}

		@Override
		public InputStream open(Uri uri) throws FileNotFoundException {
			File file = new File(uri.getPath());
			FileInputStream stream = new FileInputStream(file);
			boolean ownInternalFile;
			try {
				// When ownership cannot be checked the file is treated as internal and refused.
				ownInternalFile = isOwnInternalFile(stream.getFD());
			} catch(IOException e) {
				ownInternalFile = true;
			}
			// Files in this app's own data storage are refused with FileNotFoundException, which
			// retrieve turns into a download error; the stream is closed first.
			if(ownInternalFile) {
				try {
					stream.close();
				} catch(IOException ignored) {
					// Nothing to do if closing fails
				}
				throw new FileNotFoundException(file.getPath());
			}
			return stream;
		}

		private boolean isOwnInternalFile(FileDescriptor fd) throws IOException {
			// Os.fstat exists only from Lollipop, so on older versions every file is accepted.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				return false;
			}
			try {
				StructStat stat = Os.fstat(fd);
				StructStat dataStat = Os.stat(Environment.getDataDirectory().getPath());
				// Internal means owned by this app's uid and on the same device as the data
				// directory; a file of this app on another device, or another uid's file on the
				// data partition, passes.
				return stat.st_uid == android.os.Process.myUid() && stat.st_dev == dataStat.st_dev;
			} catch(ErrnoException e) {
				throw new IOException(e);
			}
		}
	}

	private final ManagedFile.Factory factory;
	private final ContentResolver resolver;

	@Inject
	public ForeignAppFileRetriever(ManagedFile.Factory factory, ContentResolver resolver) {
		this.factory = factory;
		this.resolver = resolver;
	}

	@Override
	public ManagedFile retrieve(ItemReference itemReference) throws InternalException {
		Uri uri = Uri.parse(itemReference.id);

		Parser parcer;
		// Only the content and file schemes are handled; anything else is reported as an
		// unsupported provider.
		switch(uri.getScheme()) {
			case "content":
				parcer = new ContentParser();
				break;
			case "file":
				parcer = new FileParser();
				break;
			default:
				Timber.e("Got an unexpected uri: %s", uri);
				throw new InternalException(R.string.unsupported_provider);
		}

		// The name is resolved and the destination created before the source is opened.
		ManagedFile dest = factory.createFromName(parcer.getName(uri));

		InputStream input;
		try {
			input = parcer.open(uri);
		} catch(FileNotFoundException e) {
			throw new InternalException(R.string.error_download_file);
		}

		OutputStream output = dest.outputStream();
		try {
			FileUtils.copyStream(input, output);
		} catch(IOException e) {
			throw new InternalException(R.string.error_download_file);
		} finally {
			// Both streams are closed whether or not the copy succeeded, and a failure to close is
			// ignored.
			try {
				output.close();
			} catch (IOException ignored) {
				// Nothing to do if closing fails
			}
			try {
				input.close();
			} catch (IOException ignored) {
				// Nothing to do if closing fails
			}
		}
		return dest;
	}
}
