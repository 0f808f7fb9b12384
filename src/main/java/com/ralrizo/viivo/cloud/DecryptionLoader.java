/*
 * Runs one background job on the injected executor: it retrieves the encrypted item, records it as
 * a favorite, decrypts it into a new managed file and builds a view intent for that file. Checked
 * failures come back inside the ResultOrException instead of being thrown, so the caller reads
 * either the intent or an InternalException. The FileRetriever is whatever the injecting graph
 * binds, so one loader class serves each source.
 */
package com.ralrizo.viivo.cloud;

import android.content.Context;
import android.content.Intent;

import com.ralrizo.viivo.R;
import com.ralrizo.viivo.cloud.picker.ItemReference;
import com.ralrizo.viivo.common.InternalException;
import com.ralrizo.viivo.common.ResultOrException;
import com.ralrizo.viivo.common.ResultOrExceptionLoader;
import com.ralrizo.viivo.encryption.ViivoFileCryptor;
import com.ralrizo.viivo.favorites.Favorites;
import com.ralrizo.viivo.metaclient.MetaClientException;
import com.ralrizo.viivo.persistence.Contract;
import com.ralrizo.viivo.persistence.ManagedFile;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Retrieves the item, keeps it among the favorites to open again, decrypts it into the app's
 * storage and yields the intent that opens the decrypted file.
 */
public class DecryptionLoader extends ResultOrExceptionLoader<Intent, InternalException> {
    private final Context context;
    private final FileRetriever retriever;
    private final ViivoFileCryptor cryptor;
    private final ManagedFile.Factory factory;
    private final Favorites favorites;

    /**
     * Must be set before the load starts; the progress fragment assigns it right after taking the
     * loader from the graph.
     */
    public ItemReference item;

    @Inject
    public DecryptionLoader(Context context, ExecutorService executor, FileRetriever retriever,
                            ViivoFileCryptor cryptor, ManagedFile.Factory factory, Favorites favorites) {
        super(context, executor);
        this.context = context;
        this.retriever = retriever;
        this.cryptor = cryptor;
        this.factory = factory;
        this.favorites = favorites;
    }

    @Override
    protected ResultOrException<Intent, InternalException> loadInBackground() {
        try {
            ManagedFile encrypted = retriever.retrieve(item);
            // The file is added before decryption, so an item whose decryption fails still stays
            // among the favorites.
            favorites.add(encrypted);
            String name = encrypted.getName();
            // Viivo files lose their extension: "report.pdf.viivo" (16 characters) keeps its first
            // 10, giving "report.pdf". Other names are reused unchanged.
            ManagedFile decrypted = factory.createFromName(encrypted.isViivoFile()
                    ? name.substring(0, name.length() - ".viivo".length()) : name);
            cryptor.decrypt(encrypted, decrypted);
            // The URI comes from the app's content contract, and the read grant lets the receiving
            // app open it.
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(Contract.FileEntry.buildUriForFileBeingShared(context, decrypted.getFile()), decrypted.getMime())
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return new ResultOrException<>(intent);
        } catch (InternalException e) {
            return new ResultOrException<>(e);
        } catch (IOException e) {
            Timber.w(e, "Decryption failed");
            // A MetaClientException cause is wrapped directly, in place of the generic decryption
            // message.
            if (e.getCause() instanceof MetaClientException) {
                return new ResultOrException<>(new InternalException(e.getCause()));
            }
            return new ResultOrException<>(new InternalException(R.string.error_decryption, e));
        }
    }
}
