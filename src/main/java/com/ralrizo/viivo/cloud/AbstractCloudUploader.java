package com.ralrizo.viivo.cloud;

import com.ralrizo.viivo.cloud.picker.ItemReference;
import com.ralrizo.viivo.persistence.ManagedFile;

import java.io.IOException;
import java.io.InputStream;

/** Uploads a managed file into a cloud folder; each cloud writes the transfer itself. */
public abstract class AbstractCloudUploader {
    private final ManagedFile.Factory managedFileFactory;

    protected AbstractCloudUploader(ManagedFile.Factory managedFileFactory) {
        this.managedFileFactory = managedFileFactory;
    }

    protected abstract boolean upload(ItemReference destinationFolder, String destinationFileName, InputStream fis);

    /** @return whether the file with this managed id reached the folder */
    public boolean upload(ItemReference destinationFolder, String managedFileId) throws IOException {
        ManagedFile file = managedFileFactory.createFromId(managedFileId);
        try (InputStream in = file.inputStream()) {
            return upload(destinationFolder, file.getName(), in);
        }
    }
}
