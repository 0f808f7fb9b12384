/* Stand-in for the Box SDK's lists (see BoxApiFolder). */
package com.box.androidsdk.content.models;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BoxList<T> implements Iterable<T> {
    private final List<T> entries = new ArrayList<>();

    /** The stand-in's own access, for the folder that it serves. */
    public List<T> entries() {
        return entries;
    }

    @Override
    public Iterator<T> iterator() {
        return entries.iterator();
    }
}
