package com.ralrizo.viivo.encryption;

/** Finds the asset that a cloud folder belongs to, by its asset marker. */
public interface ApiEncryptionDynamo {

    interface Callback {
        /** @param assetUrn the folder's asset, or null when it has none the user may use */
        void onAssetFound(String assetUrn);
    }

    void findAsset(String folderId, Callback callback);
}
