/* Stand-in for the Box SDK's folder (see BoxApiFolder). */
package com.box.androidsdk.content.models;

public class BoxFolder extends BoxItem {
    public BoxFolder(String id, String name, BoxFolder parent) {
        super(id, name, parent);
    }

    /** A folder known only by its id. */
    public static BoxFolder createFromId(String id) {
        return new BoxFolder(id, null, null);
    }
}
