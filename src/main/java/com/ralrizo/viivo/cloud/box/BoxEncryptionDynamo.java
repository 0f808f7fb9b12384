/*
 * Supplies Box-specific folder and file access to AbstractApiEncryptionDynamo, which drives the
 * walk with the executor, asset manager and asset marker factory. Folders are listed by id,
 * parents found from file info, and file contents streamed through a pipe fed by a download
 * request on its own thread. Lookup errors are logged and become null or an empty list, while a
 * download error is logged and ends the stream early.
 */
package com.ralrizo.viivo.cloud.box;

import com.box.androidsdk.content.BoxApiFile;
import com.box.androidsdk.content.BoxApiFolder;
import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.models.BoxItem;
import com.ralrizo.viivo.SingleAssetManager;
import com.ralrizo.viivo.encryption.AbstractApiEncryptionDynamo;
import com.ralrizo.viivo.files.AssetMarker;

import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Collections;
import java.util.concurrent.Executor;

import timber.log.Timber;

/**
 * <p>Walks the folder structure of Box, giving access to the files' names
 * and contents as it encrypts</p>
 */
public class BoxEncryptionDynamo extends AbstractApiEncryptionDynamo<BoxItem> {

	private final BoxApiFolder folder;
	private final BoxApiFile file;

	public BoxEncryptionDynamo(BoxApiFolder folder, BoxApiFile file, Executor executor,
							   AssetMarker.Factory assetMarkerFactory, SingleAssetManager sam) {
		super(executor, sam, assetMarkerFactory);
		this.folder = folder;
		this.file = file;
	}

	@Override
	protected String parentFolderId(String id) {
		try {
			// Fetches the item's info to read its parent; a Box error yields null.
			BoxItem parent = file.getInfoRequest(id).send().getParent();
			return parent.getId();
		} catch (BoxException e) {
			Timber.e(e, "Error while attempting to download assetMarker file for encryption to Box");
			return null;
		}
	}

	@Override
	protected String getName(BoxItem pwRef) {
		return pwRef.getName();
	}

	@Override
	protected Iterable<BoxItem> getFilesInFolder(String id) {
		try {
			// The Box item iterator is returned directly as the Iterable; on failure the folder
			// reads as empty.
			return folder.getItemsRequest(id).send();
		} catch (BoxException e) {
			Timber.e(e, "Error while attempting to download assetMarker file for encryption to Box");
			return Collections.emptyList();
		}
	}

	@Override
	protected InputStream openStreamToFile(final BoxItem pwRef) throws IOException {
		PipedInputStream pis = new PipedInputStream();
		final PipedOutputStream pos = new PipedOutputStream(pis);

		// send writes the file into pos on a thread of its own, while the caller reads pis from the
		// other end of that same pipe; a failed download ends the stream early.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try (PipedOutputStream out = pos) {
					file.getDownloadRequest(out, pwRef.getId()).send();
				} catch (BoxException | IOException e) {
					Timber.e(e, "Error while attempting to download asset file for encryption to Box");
				}
			}
		}).start();
		return pis;
	}
}
