/*
 * Declares operations on one asset: its URN and kind, creation, partial or full fetch, setting and
 * removing features, granting access by email or to the team group, listing participants, reading
 * decryption key material and checking whether participants can be edited. getImpl exposes the
 * SingleAssetManagerImpl that one of MetaClient's getArchiveEncryptionPassword overloads accepts.
 */
package com.ralrizo.viivo;

import com.ralrizo.viivo.metaclient.SingleAssetManagerImpl;
import com.ralrizo.viivo.metaclient.ViivoException;
import com.ralrizo.viivo.metaclient.XPID;

public interface SingleAssetManager {
    SingleAssetManagerImpl getImpl();

    String getURN();

    String getKind();

    void createAsset(String displayName) throws ViivoException;

    void askForAsset(String assetURN) throws ViivoException;

    void partialFetch(String assetURN, boolean fullFetch, boolean refreshXPIDs) throws ViivoException;

    void fullFetch(String assetURN) throws ViivoException;

    void setAssetFeature(String assetURN, String feature, String name, String value) throws ViivoException;

    void delAssetFeature(String assetURN, String feature) throws ViivoException;

    void setAccessByEmail(String assetURN, String emailAddress) throws ViivoException;

    void setAccessMyTeamGroup(String assetURN) throws ViivoException;

    XPID[] getParticipants() throws ViivoException;

    String getDecryptionKeyMaterial(String id, boolean allowTeamKey)
            throws ViivoException;

    boolean canEditParticipants();
}
