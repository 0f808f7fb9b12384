/* Stand-in for the Box SDK's file requests, over the folder that BoxApiFolder serves. */
package com.box.androidsdk.content;

import com.box.androidsdk.content.models.BoxItem;
import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.requests.BoxRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BoxApiFile {
    /**
     * The session is ignored: requests need no sign-in, unlike the Box SDK.
     */
    public BoxApiFile(BoxSession session) {
    }

    public BoxRequest<BoxItem> getInfoRequest(final String id) {
        return () -> BoxApiFolder.item(file(id));
    }

    /** Writes the file to the stream, then closes the stream. */
    public BoxRequest<BoxItem> getDownloadRequest(final OutputStream out, final String id) {
        return () -> {
            File file = file(id);
            try (InputStream in = new FileInputStream(file); OutputStream closing = out) {
                copy(in, closing);
            } catch (IOException e) {
                throw new BoxException("Download failed", e);
            }
            return BoxApiFolder.item(file);
        };
    }

    public BoxRequest<BoxItem> getUploadRequest(final InputStream in, final String name, final String folderId) {
        return () -> {
            File file = new File(BoxApiFolder.file(folderId), name);
            // An existing file of that name is overwritten, where Box rejects an upload whose name
            // is already taken in the folder.
            try (OutputStream out = new FileOutputStream(file)) {
                copy(in, out);
            } catch (IOException e) {
                throw new BoxException("Upload failed", e);
            }
            return BoxApiFolder.item(file);
        };
    }

    private static File file(String id) throws BoxException {
        File file = BoxApiFolder.file(id);
        if (file.isDirectory()) {
            throw new BoxException("Not a file: " + id, null);
        }
        return file;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }
}
