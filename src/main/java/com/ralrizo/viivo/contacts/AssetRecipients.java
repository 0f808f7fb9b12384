package com.ralrizo.viivo.contacts;

import com.ralrizo.viivo.MetaClient;
import com.ralrizo.viivo.SingleAssetManager;
import com.ralrizo.viivo.metaclient.ViivoException;
import com.ralrizo.viivo.metaclient.XPID;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

import timber.log.Timber;

public class AssetRecipients {
    private final MetaClient metaClient;
    private final SingleAssetManager sam;

    @Inject
    public AssetRecipients(MetaClient metaClient, SingleAssetManager sam) {
        this.metaClient = metaClient;
        this.sam = sam;
    }

    /**
     * If assetUrn is not null then it will return all recipients for all assets that we can access.
     * It will also mark those people allowed on this particular asset as allowed.
     * <p/>
     * Otherwise it will only return all recipients that we can access.
     *
     * @param assetUrn the assetUrn that we want information about
     * @return a list of recipients sorted by name
     */
    public ArrayList<Recipient> getRecipients(String assetUrn) {
        Timber.d("Loading known xpids");
        XPID[] xpids;
        try {
            xpids = metaClient.getXPIDs();
        } catch (ViivoException e) {
            throw new RuntimeException(e);
        }

        // We use a set to automatically remove duplicate recipients
        Set<Recipient> recipients = new HashSet<>(xpids.length);
        for (XPID xpid : xpids) {
            recipients.add(new Recipient(xpid, false));
        }

        // Load the allowed users for the particular asset they
        // are trying to decrypt
        if (assetUrn != null) {
            Timber.i("Have an asset. Will try to get asset information");
            try {
                sam.partialFetch(assetUrn, true, false);
                Timber.i("Got asset information");
            } catch (ViivoException e) {
                Timber.i("Fetching asset information failed. Returning empty list.");
                return new ArrayList<>();
            }
            try {
                Timber.d("Modifying recipients to allow previous people");
                XPID[] allowedRecipients = sam.getParticipants();

                for (XPID xpid : allowedRecipients) {
                    Timber.d("Allowed: %s", xpid.name);
                    Recipient recipient = new Recipient(xpid, true);
                    if (!recipients.add(recipient)) {
                        recipients.remove(recipient);
                        recipients.add(recipient);
                    }
                }
            } catch (ViivoException e) {
                Timber.i("Error getting asset participants. Returning empty list");
                return new ArrayList<>();
            }
        }

        Timber.i("Removing self from recipients");
        recipients.remove(new Recipient(metaClient.getUserName(), metaClient.getUserEmail(), true));

        ArrayList<Recipient> recipientArrayList = new ArrayList<>(recipients);
        Collections.sort(recipientArrayList);
        return recipientArrayList;
    }
}
