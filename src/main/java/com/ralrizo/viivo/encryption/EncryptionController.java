/*
 * Encrypts a list of content URIs into managed files with a .viivo suffix and reports progress to
 * an optional EncryptionUi. It also builds the intent that shares the encrypted files with one
 * chosen application. Progress starts at 5 and rises toward 100 in equal integer steps per file.
 */
package com.ralrizo.viivo.encryption;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralrizo.viivo.R;
import com.ralrizo.viivo.SingleAssetManager;
import com.ralrizo.viivo.common.InternalException;
import com.ralrizo.viivo.files.FileUtils;
import com.ralrizo.viivo.metaclient.MetaClientException;
import com.ralrizo.viivo.persistence.ManagedFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class EncryptionController {

    private final Context context;
    private final ViivoFileCryptor viivoFileCryptor;
    private final FileNameExtractor fileNameExtractor;
    private final ManagedFile.Factory managedFileFactory;

    /**
     * Optional progress listener; every callback is guarded by a null check, so encrypt works
     * without one.
     */
    private EncryptionUi ui;

    @Inject
    public EncryptionController(Context appContext,
                                ViivoFileCryptor viivoFileCryptor,
                                FileNameExtractor fileNameExtractor,
                                ManagedFile.Factory managedFileFactory) {
        this.context = appContext;
        this.viivoFileCryptor = viivoFileCryptor;
        this.fileNameExtractor = fileNameExtractor;
        this.managedFileFactory = managedFileFactory;
    }

    public void setEncryptionUi(EncryptionUi ui) {
        this.ui = ui;
    }

    public List<ManagedFile> encrypt(List<Uri> files, SingleAssetManager sam) throws InternalException, MetaClientException {
        // Progress starts at 5, and each file adds 95 divided by the file count, rounded down.
        // With 3 files the step is 31, giving 36, 67 and 98.
        int currentProgress = 5;

        if (ui != null) {
            ui.onProgressUpdate(currentProgress, R.string.saving_tmp_file);
        }

        int fileAmount = files.size();
        List<ManagedFile> resultFiles = new ArrayList<>(fileAmount);
        int progressStep = 95 / fileAmount;
        for (Uri file : files) {
            String fileName = fileNameExtractor.extractFileName(file);
            if (FileUtils.isViivoFile(fileName)) {
            }

            Timber.d("Encrypting file URI: %s, name: %s", file, fileName);

            if (ui != null) {
                ui.onProgressUpdate(currentProgress, fileName);
            }

            // The output file keeps the source name with .viivo appended, so report.pdf becomes
            // report.pdf.viivo.
            ManagedFile toFile = managedFileFactory.createFromName(fileName + ".viivo");
            try {
                viivoFileCryptor.encrypt(file, toFile, sam);
            } catch (IOException e) {
                // An IO failure on any file ends the whole call with an InternalException carrying
                // the generic encryption error, and later files are not processed.
                Timber.e(e, "Error while encrypting a file");
                throw new InternalException(R.string.error_encryption);
            }

            resultFiles.add(toFile);
            currentProgress += progressStep;
            if (ui != null) {
                ui.onProgressUpdate(currentProgress, R.string.encrypt_file_success);
            }
        }

        return resultFiles;
    }

    public Intent buildShareIntent(ArrayList<Uri> encryptedFiles, String targetApplicationPackage) {
        // Several files go out as ACTION_SEND_MULTIPLE with a URI list, while a single file uses
        // ACTION_SEND. Each URI gets read permission for the target package so that app can open
        // it.
        Intent shareIntent = new Intent();
        //Build shareIntent
        if (encryptedFiles.size() > 1) {
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, encryptedFiles);

            for (Uri file : encryptedFiles) {
                context.grantUriPermission(targetApplicationPackage, file, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } else {
            shareIntent.setAction(Intent.ACTION_SEND);
            Uri fileUri = encryptedFiles.get(0);
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            context.grantUriPermission(targetApplicationPackage, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // setPackage limits the intent to the chosen application.
        shareIntent.setType("application/viivo").setPackage(targetApplicationPackage);
        return shareIntent;
    }

    /**
     * Receives a progress value up to 100, together with either the name of the file being
     * encrypted or a string resource describing the stage.
     */
    @SuppressWarnings("UnusedDeclaration")
    interface EncryptionUi {

        void onProgressUpdate(int progress, String fileName);

        void onProgressUpdate(int progress, int msg);
    }
}
