package com.ralrizo.viivo.encryption;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import javax.inject.Inject;

/** The display name of a file that a URI names. */
public class FileNameExtractor {
    private final ContentResolver resolver;

    @Inject
    public FileNameExtractor(ContentResolver resolver) {
        this.resolver = resolver;
    }

    public String extractFileName(Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst() && cursor.getString(0) != null) {
                        return cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return uri.getLastPathSegment();
    }
}
