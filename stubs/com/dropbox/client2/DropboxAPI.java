/*
 * Stand-in for the Dropbox SDK (com.dropbox.client2), which is not served: the Dropbox of a linked
 * session is a folder on this machine, named by the system property dropbox.root (by default
 * "dropbox" in the temporary folder). Paths are Dropbox paths from "/".
 */
package com.dropbox.client2;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DropboxAPI<SESS_T extends AndroidAuthSession> {
    private final SESS_T session;

    public DropboxAPI(SESS_T session) {
        this.session = session;
    }

    public SESS_T getSession() {
        return session;
    }

    /** A file or folder. */
    public static class Entry {
        public String path;
        public boolean isDir;
        public long bytes;
        public List<Entry> contents;

        public String fileName() {
            return path.substring(path.lastIndexOf('/') + 1);
        }

        public String parentPath() {
            int slash = path.lastIndexOf('/');
            return slash <= 0 ? "/" : path.substring(0, slash);
        }
    }

    public static class DropboxInputStream extends FilterInputStream {
        DropboxInputStream(InputStream in) {
            super(in);
        }
    }

    public interface ProgressListener {
    }

    private File file(String path) throws DropboxException {
        // Unlinked sessions get a plain DropboxException here; the Dropbox SDK throws its subclass
        // DropboxUnlinkedException.
        if (!session.isLinked()) {
            throw new DropboxException("Not linked");
        }
        File root = new File(System.getProperty("dropbox.root", new File(System.getProperty("java.io.tmpdir"), "dropbox").getPath()));
        root.mkdirs();
        return path.equals("/") ? root : new File(root, path.startsWith("/") ? path.substring(1) : path);
    }

    private Entry entry(String path, File file) {
        Entry entry = new Entry();
        entry.path = path.isEmpty() ? "/" : path;
        entry.isDir = file.isDirectory();
        entry.bytes = file.length();
        return entry;
    }

    /**
     * fileLimit, hash and rev are ignored, so every child is listed and the current state
     * returned, where the Dropbox SDK limits a listing to fileLimit entries and honours hash and
     * rev.
     */
    public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev) throws DropboxException {
        File file = file(path);
        if (!file.exists()) {
            throw new DropboxException("Not found: " + path);
        }
        Entry entry = entry(path, file);
        if (list && entry.isDir) {
            entry.contents = new ArrayList<>();
            File[] children = file.listFiles();
            for (File child : children == null ? new File[0] : children) {
                entry.contents.add(entry((path.endsWith("/") ? path : path + "/") + child.getName(), child));
            }
        }
        return entry;
    }

    public DropboxInputStream getFileStream(String path, String rev) throws DropboxException {
        try {
            return new DropboxInputStream(new FileInputStream(file(path)));
        } catch (FileNotFoundException e) {
            throw new DropboxException(e);
        }
    }

    /**
     * Listener and rev are ignored: the newest content is read and no progress is reported, unlike
     * the Dropbox SDK.
     */
    public void getFile(String path, String rev, OutputStream os, ProgressListener listener) throws DropboxException {
        try (InputStream in = getFileStream(path, rev)) {
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                os.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new DropboxException(e);
        }
    }

    public Entry putFile(String path, InputStream in, long length, String parentRev, ProgressListener listener) throws DropboxException {
        File file = file(path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new DropboxException(e);
        }
        return entry(path, file);
    }

    public Entry createFolder(String path) throws DropboxException {
        File folder = file(path);
        folder.mkdirs();
        return entry(path, folder);
    }
}
