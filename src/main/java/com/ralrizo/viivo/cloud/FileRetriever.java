package com.ralrizo.viivo.cloud;

import com.ralrizo.viivo.cloud.picker.ItemReference;
import com.ralrizo.viivo.common.InternalException;
import com.ralrizo.viivo.persistence.ManagedFile;

/** Brings a picked file into the app's own storage. */
public interface FileRetriever {
    ManagedFile retrieve(ItemReference item) throws InternalException;
}
