/*
 * Finds the asset a cloud folder belongs to. It walks from the folder up through its parents and
 * takes the first asset marker whose asset partialFetch accepts. The walk runs on the injected
 * executor, and the callback hears the result on that thread. The result is null when no folder up
 * to the top has a usable marker. Subclasses supply listing, names, reading and each folder's
 * parent; a null parent ends the walk.
 */
package com.ralrizo.viivo.encryption;

import com.ralrizo.viivo.SingleAssetManager;
import com.ralrizo.viivo.files.AssetMarker;
import com.ralrizo.viivo.metaclient.ViivoException;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

import timber.log.Timber;

/**
 * Looks for an asset marker in the folder, then in each folder above it, on the executor. A marker
 * counts when the user can fetch its asset. Each cloud lists and reads its files.
 */
public abstract class AbstractApiEncryptionDynamo<T> implements ApiEncryptionDynamo {
    private final Executor executor;
    private final SingleAssetManager sam;
    private final AssetMarker.Factory assetMarkerFactory;

    protected AbstractApiEncryptionDynamo(Executor executor, SingleAssetManager sam, AssetMarker.Factory assetMarkerFactory) {
        this.executor = executor;
        this.sam = sam;
        this.assetMarkerFactory = assetMarkerFactory;
    }

    protected abstract String parentFolderId(String currentFolderId);

    protected abstract String getName(T file);

    protected abstract Iterable<T> getFilesInFolder(String currentFolderId);

    protected abstract InputStream openStreamToFile(T file) throws IOException;

    @Override
    public void findAsset(final String folderId, final Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onAssetFound(find(folderId));
            }
        });
    }

    private String find(String folderId) {
        // Folders are searched nearest first, so a marker in a subfolder wins over one above it;
        // within a folder, the listing order decides.
        for (String folder = folderId; folder != null; folder = parentFolderId(folder)) {
            for (T file : getFilesInFolder(folder)) {
                if (assetMarkerFactory.isMarker(getName(file))) {
                    try {
                        String urn = assetMarkerFactory.read(openStreamToFile(file)).assetUrn;
                        sam.partialFetch(urn, false, false);
                        return urn;
                    } catch (IOException | ViivoException e) {
                        Timber.w(e, "Unusable asset marker in %s", folder);
                    }
                }
            }
        }
        return null;
    }
}
