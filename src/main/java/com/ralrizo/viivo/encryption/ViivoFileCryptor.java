package com.ralrizo.viivo.encryption;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.ralrizo.archive.PKSession;
import com.ralrizo.archive.zip.ZipArchiveEntry;
import com.ralrizo.archive.zip.ZipArchiveOutputStream;
import com.ralrizo.archive.zip.ZipFile;
import com.ralrizo.viivo.EncryptionInfo;
import com.ralrizo.viivo.MetaClient;
import com.ralrizo.viivo.R;
import com.ralrizo.viivo.SingleAssetManager;
import com.ralrizo.viivo.files.FileUtils;
import com.ralrizo.viivo.metaclient.MetaClientException;
import com.ralrizo.viivo.metaclient.ViivoException;
import com.ralrizo.viivo.persistence.ManagedFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.inject.Inject;

/**
 * Encrypts a file into a .viivo archive: one entry, the file, in a zip with WinZip AES-256 under
 * the asset's archive password, and the asset's json as the archive comment entry "viivo.json".
 * Decryption reads that json back and asks the MetaClient for the password. The archive library
 * wants its licence key (R.string.archive_license_key); none ships, so both stop at that check.
 */
public class ViivoFileCryptor {
    static final String ASSET_ENTRY = "viivo.json";

    private final Context context;
    private final MetaClient metaClient;
    private final ContentResolver resolver;

    @Inject
    public ViivoFileCryptor(Context context, MetaClient metaClient, ContentResolver resolver) {
        this.context = context;
        this.metaClient = metaClient;
        this.resolver = resolver;
    }

    private PKSession session() throws IOException {
        return new PKSession(context.getString(R.string.archive_license_key));
    }

    public void encrypt(Uri source, ManagedFile target, SingleAssetManager sam) throws IOException, MetaClientException {
        PKSession session = session();
        EncryptionInfo info;
        try {
            info = metaClient.getArchiveEncryptionPassword(sam.getImpl());
        } catch (ViivoException e) {
            throw new MetaClientException(e);
        }
        String name = target.getName().substring(0, target.getName().length() - FileUtils.VIIVO_EXTENSION.length());
        try (OutputStream out = target.outputStream();
             ZipArchiveOutputStream zip = new ZipArchiveOutputStream(session, out);
             InputStream in = resolver.openInputStream(source)) {
            zip.addEntry(zip.createArchiveEntry(null, ASSET_ENTRY),
                    new ByteArrayInputStream(info.getJson().getBytes(StandardCharsets.UTF_8)));
            zip.setPassword(info.getPassword().getBytes(StandardCharsets.UTF_8));
            zip.setCryptAlgorithm(3, 256);
            zip.addEntry(zip.createArchiveEntry(null, name), in);
        }
    }

    public void decrypt(ManagedFile source, ManagedFile target) throws IOException {
        ZipFile zip = new ZipFile(session());
        zip.open(source.getFile());
        try {
            String json = new String(readAll(zip.getInputStream(zip.getEntry(ASSET_ENTRY), ASSET_ENTRY)), StandardCharsets.UTF_8);
            final byte[] password;
            try {
                password = metaClient.getArchiveDecryptionPassword(json, false).getBytes(StandardCharsets.UTF_8);
            } catch (ViivoException e) {
                throw new IOException(new MetaClientException(e));
            }
            zip.setPasswordListener((archive, entry, attempt, max) -> attempt == 0 ? password : null);
            for (int i = 0; i < zip.size(); i++) {
                ZipArchiveEntry entry = zip.getEntry(i);
                if (!ASSET_ENTRY.equals(entry.getName())) {
                    try (OutputStream out = target.outputStream()) {
                        out.write(readAll(zip.getInputStream(entry, entry.getName())));
                    }
                }
            }
        } finally {
            zip.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileUtils.copyStream(in, out);
        in.close();
        return out.toByteArray();
    }
}
