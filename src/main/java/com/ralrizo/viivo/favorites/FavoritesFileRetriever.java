/*
 * Turns an item reference into a ManagedFile by passing only the reference's id to the injected
 * factory. The name and type are not used, and any InternalException from the factory propagates
 * to the caller.
 */
package com.ralrizo.viivo.favorites;

import com.ralrizo.viivo.cloud.FileRetriever;
import com.ralrizo.viivo.cloud.picker.ItemReference;
import com.ralrizo.viivo.common.InternalException;
import com.ralrizo.viivo.persistence.ManagedFile;

import javax.inject.Inject;

/**
 * This implementation of {@link com.ralrizo.viivo.cloud.FileRetriever} retrieves a file by its direct id.
 */
public class FavoritesFileRetriever implements FileRetriever {

    private final ManagedFile.Factory factory;

    @Inject
    protected FavoritesFileRetriever(ManagedFile.Factory factory) {
        this.factory = factory;
    }

    @Override
    public ManagedFile retrieve(ItemReference item) throws InternalException {
        return factory.createFromId(item.id);
    }
}
