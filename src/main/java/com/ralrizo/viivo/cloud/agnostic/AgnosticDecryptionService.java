/*
 * Handles each intent on the IntentService worker thread, one at a time. The data URI is retrieved
 * into a managed file, which is then decrypted into a new managed file named without its last
 * extension.
 */
package com.ralrizo.viivo.cloud.agnostic;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;

import com.ralrizo.viivo.app.ViivoApplication;
import com.ralrizo.viivo.cloud.picker.ItemReference;
import com.ralrizo.viivo.encryption.ViivoFileCryptor;
import com.ralrizo.viivo.persistence.ManagedFile;

import javax.inject.Inject;

import timber.log.Timber;

/** Decrypts the file that the intent's data names into the app's storage, in the background. */
public class AgnosticDecryptionService extends IntentService {
    @Inject ViivoFileCryptor cryptor;
    @Inject ManagedFile.Factory factory;
    @Inject ContentResolver resolver;

    public AgnosticDecryptionService() {
        super(AgnosticDecryptionService.class.getName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Fields are injected here, before any intent is handled.
        ViivoApplication.get(this).inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            ManagedFile encrypted = new ForeignAppFileRetriever(factory, resolver)
                    .retrieve(new ItemReference(intent.getDataString(), null, ItemReference.Type.OTHER));
            String name = encrypted.getName();
            // "notes.txt.viivo" becomes "notes.txt". A name without a dot makes substring throw,
            // and the catch below logs that.
            cryptor.decrypt(encrypted, factory.createFromName(name.substring(0, name.lastIndexOf('.'))));
        } catch (Exception e) {
            // Failures are only logged; the sender gets no result.
            Timber.e(e, "Decryption failed");
        }
    }
}
