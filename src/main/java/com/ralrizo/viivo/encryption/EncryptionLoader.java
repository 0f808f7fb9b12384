package com.ralrizo.viivo.encryption;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralrizo.viivo.SingleAssetManager;
import com.ralrizo.viivo.cloud.picker.ItemReference;
import com.ralrizo.viivo.common.InternalException;
import com.ralrizo.viivo.common.ResultOrException;
import com.ralrizo.viivo.common.ResultOrExceptionLoader;
import com.ralrizo.viivo.contacts.Recipient;
import com.ralrizo.viivo.metaclient.MetaClientException;
import com.ralrizo.viivo.metaclient.ViivoException;
import com.ralrizo.viivo.persistence.Contract;
import com.ralrizo.viivo.persistence.ManagedFile;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import javax.inject.Inject;

/**
 * Gives the chosen recipients access to the asset, encrypts the files for it and yields the intent
 * that shares them with the chosen app, or that uploads them to the chosen Dropbox folder.
 */
public class EncryptionLoader extends ResultOrExceptionLoader<EncryptionLoader.IntentResult, InternalException> {

    /** What the encryption screens gathered. */
    public static class Initializer implements Parcelable {
        public List<Uri> files = new ArrayList<>();
        public List<Recipient> recipients = new ArrayList<>();
        public String assetUrn;
        ItemReference uploadFolder;
        String destinationPackage;

        public Initializer() {
        }

        /** Either the cloud folder to upload into, or the app to share with. */
        public void setUploadDataOrDestinationPackage(ItemReference uploadFolder, String destinationPackage) {
            this.uploadFolder = uploadFolder;
            this.destinationPackage = destinationPackage;
        }

        private Initializer(Parcel in) {
            in.readTypedList(files, Uri.CREATOR);
            in.readTypedList(recipients, Recipient.CREATOR);
            assetUrn = in.readString();
            uploadFolder = in.readParcelable(ItemReference.class.getClassLoader());
            destinationPackage = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeTypedList(files);
            out.writeTypedList(recipients);
            out.writeString(assetUrn);
            out.writeParcelable(uploadFolder, flags);
            out.writeString(destinationPackage);
        }

        public static final Creator<Initializer> CREATOR = new Creator<Initializer>() {
            @Override
            public Initializer createFromParcel(Parcel in) {
                return new Initializer(in);
            }

            @Override
            public Initializer[] newArray(int size) {
                return new Initializer[size];
            }
        };
    }

    /** The share intent for an activity, or the upload intent for a service. */
    public static class IntentResult {
        public final Intent shareIntent;
        public final Intent uploadIntent;

        IntentResult(Intent shareIntent, Intent uploadIntent) {
            this.shareIntent = shareIntent;
            this.uploadIntent = uploadIntent;
        }
    }

    private final Context context;
    private final EncryptionController controller;
    private final SingleAssetManager sam;

    public Initializer initializer;

    @Inject
    public EncryptionLoader(Context context, ExecutorService executor, EncryptionController controller, SingleAssetManager sam) {
        super(context, executor);
        this.context = context;
        this.controller = controller;
        this.sam = sam;
    }

    @Override
    protected ResultOrException<IntentResult, InternalException> loadInBackground() {
        try {
            sam.fullFetch(initializer.assetUrn);
            for (Recipient recipient : initializer.recipients) {
                sam.setAccessByEmail(recipient.email, recipient.allowed ? "allow" : "deny");
            }
            List<ManagedFile> encrypted = controller.encrypt(initializer.files, sam);
            ArrayList<Uri> uris = new ArrayList<>();
            ArrayList<String> ids = new ArrayList<>();
            for (ManagedFile file : encrypted) {
                uris.add(Contract.FileEntry.buildUriForFileBeingShared(context, file.getFile()));
                ids.add(file.getId());
            }
            if (initializer.uploadFolder == null) {
                return new ResultOrException<>(new IntentResult(controller.buildShareIntent(uris, initializer.destinationPackage), null));
            }
            return new ResultOrException<>(new IntentResult(null,
                    EncryptedFileUploadService.newIntent(context, initializer.uploadFolder, ids)));
        } catch (ViivoException e) {
            return new ResultOrException<>(new InternalException(new MetaClientException(e)));
        } catch (InternalException e) {
            return new ResultOrException<>(e);
        }
    }
}
