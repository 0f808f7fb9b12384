/* Stand-in for the Box SDK's file or folder (see BoxApiFolder). */
package com.box.androidsdk.content.models;

public class BoxItem {
    private final String id;
    private final String name;
    private final BoxFolder parent;
    private final BoxList<BoxFolder> pathCollection = new BoxList<>();

    public BoxItem(String id, String name, BoxFolder parent) {
        this.id = id;
        this.name = name;
        this.parent = parent;
        for (BoxFolder folder = parent; folder != null; folder = folder.getParent()) {
            pathCollection.entries().add(0, folder);
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public BoxFolder getParent() {
        return parent;
    }

    public BoxList<BoxFolder> getPathCollection() {
        return pathCollection;
    }
}
