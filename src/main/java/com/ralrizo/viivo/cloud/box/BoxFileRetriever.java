/*
 * Downloads a Box file, named by the ItemReference id, into the stream handed over by
 * AbstractCloudFileRetriever, which is given the ManagedFile factory.
 */
package com.ralrizo.viivo.cloud.box;

import com.box.androidsdk.content.BoxApiFile;
import com.ralrizo.viivo.cloud.AbstractCloudFileRetriever;
import com.ralrizo.viivo.cloud.picker.ItemReference;
import com.ralrizo.viivo.persistence.ManagedFile;

import java.io.OutputStream;

public class BoxFileRetriever extends AbstractCloudFileRetriever {
	private final BoxApiFile file;


	protected BoxFileRetriever(BoxApiFile file, ManagedFile.Factory managedFileFactory) {
		super(managedFileFactory);
		this.file = file;
	}
	@Override
	protected void download(ItemReference itemReference, OutputStream out) throws Throwable {
		// Any Box error propagates as Throwable to the base class.
		file.getDownloadRequest(out, itemReference.id).send();
	}
}
