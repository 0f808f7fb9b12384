/*
 * Stand-in for the Box Android SDK (com.box.androidsdk.content), which is not served: the Box of a
 * session is a folder on this machine, named by the system property box.root (by default "box" in
 * the temporary folder). An item's id is its path in that folder; the folder itself is "0".
 */
package com.box.androidsdk.content;

import com.box.androidsdk.content.models.BoxFolder;
import com.box.androidsdk.content.models.BoxItem;
import com.box.androidsdk.content.models.BoxIteratorItems;
import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.requests.BoxRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;

public class BoxApiFolder {
    /**
     * The session is ignored: requests need no sign-in, unlike the Box SDK.
     */
    public BoxApiFolder(BoxSession session) {
    }

    static File root() {
        return new File(System.getProperty("box.root", new File(System.getProperty("java.io.tmpdir"), "box").getPath()));
    }

    static File file(String id) throws BoxException {
        File file = id.equals("0") ? root() : new File(root(), id);
        if (id.contains("..") || !file.exists()) {
            throw new BoxException("Not found: " + id, new FileNotFoundException(id));
        }
        return file;
    }

    static BoxItem item(File file) {
        if (file.equals(root())) {
            return new BoxFolder("0", "All Files", null);
        }
        String id = root().toURI().relativize(file.toURI()).getPath().replaceAll("/$", "");
        BoxFolder parent = (BoxFolder) item(file.getParentFile());
        return file.isDirectory() ? new BoxFolder(id, file.getName(), parent) : new BoxItem(id, file.getName(), parent);
    }

    public BoxRequest<BoxIteratorItems> getItemsRequest(final String id) {
        return () -> {
            File[] children = file(id).listFiles();
            BoxIteratorItems items = new BoxIteratorItems();
            for (File child : children == null ? new File[0] : children) {
                Collections.addAll(items.entries(), item(child));
            }
            return items;
        };
    }

    public BoxRequest<BoxFolder> getInfoRequest(final String id) {
        return () -> (BoxFolder) item(folder(id));
    }

    public BoxRequest<BoxFolder> getCreateRequest(final String parentId, final String name) {
        return () -> {
            File folder = new File(folder(parentId), name);
            if (!folder.mkdir()) {
                throw new BoxException("Could not create " + name, new IOException(folder.getPath()));
            }
            return (BoxFolder) item(folder);
        };
    }

    private static File folder(String id) throws BoxException {
        File folder = file(id);
        if (!folder.isDirectory()) {
            throw new BoxException("Not a folder: " + id, null);
        }
        return folder;
    }
}
