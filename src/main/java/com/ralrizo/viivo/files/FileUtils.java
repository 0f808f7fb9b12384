package com.ralrizo.viivo.files;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import javax.inject.Inject;

/** File helpers: encrypted (.viivo) names, empty files, copying and MIME types. */
public class FileUtils {
    public static final String VIIVO_EXTENSION = ".viivo";

    @Inject
    public FileUtils() {
    }

    public static boolean isViivoFile(String name) {
        return name != null && name.toLowerCase(Locale.ENGLISH).endsWith(VIIVO_EXTENSION);
    }

    public static void createEmptyFile(File file) {
        try {
            file.getParentFile().mkdirs();
            if (!file.createNewFile()) {
                throw new IllegalStateException("Could not create " + file);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not create " + file, e);
        }
    }

    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
    }

    /** The MIME type for a file name's extension, or application/octet-stream. */
    public String getMime(String name) {
        int dot = name.lastIndexOf('.');
        String mime = dot < 0 ? null : MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ENGLISH));
        return mime == null ? "application/octet-stream" : mime;
    }
}
