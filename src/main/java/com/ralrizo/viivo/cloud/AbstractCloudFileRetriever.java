/*
 * Downloads a picked cloud item into a new managed file named after the item, and each subclass's
 * download writes into that file's output stream. The stream is closed before any error handling
 * runs. A failed download, including a failed close, deletes the partial file and is rethrown as
 * InternalException.
 */
package com.ralrizo.viivo.cloud;

import com.ralrizo.viivo.R;
import com.ralrizo.viivo.cloud.picker.ItemReference;
import com.ralrizo.viivo.common.InternalException;
import com.ralrizo.viivo.persistence.ManagedFile;

import java.io.OutputStream;

import timber.log.Timber;

/** Retrieves a cloud file into a new managed file; each cloud writes the download itself. */
public abstract class AbstractCloudFileRetriever implements FileRetriever {
    private final ManagedFile.Factory managedFileFactory;

    protected AbstractCloudFileRetriever(ManagedFile.Factory managedFileFactory) {
        this.managedFileFactory = managedFileFactory;
    }

    protected abstract void download(ItemReference item, OutputStream os) throws Throwable;

    @Override
    public ManagedFile retrieve(ItemReference item) throws InternalException {
        // This call sits outside the try, so a failure while creating the file is not logged or
        // wrapped here.
        ManagedFile file = managedFileFactory.createFromName(item.name);
        try (OutputStream out = file.outputStream()) {
            download(item, out);
        } catch (Throwable e) {
            Timber.e(e, "Download of %s failed", item.name);
            file.delete();
            throw new InternalException(R.string.error_download_file, e);
        }
        return file;
    }
}
