package com.ralrizo.viivo.encryption;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/** The files that a share or view intent hands over for encryption. */
public class EncryptionIntentParser {

    @Inject
    public EncryptionIntentParser() {
    }

    public List<Uri> getFilesToEncrypt(Intent intent) {
        List<Uri> files = new ArrayList<>();
        if (Intent.ACTION_SEND.equals(intent.getAction()) && intent.getParcelableExtra(Intent.EXTRA_STREAM) != null) {
            files.add((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())
                && intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM) != null) {
            files.addAll(intent.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        } else if (intent.getData() != null) {
            files.add(intent.getData());
        }
        return files;
    }
}
