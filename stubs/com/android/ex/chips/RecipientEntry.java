/*
 * Stand-in for the Android chips library (com.android.ex.chips), which is not served: a recipient,
 * its name and its address.
 */
package com.android.ex.chips;

public class RecipientEntry {
    private final String displayName;
    private final String destination;

    public RecipientEntry(String displayName, String destination) {
        this.displayName = displayName;
        this.destination = destination;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDestination() {
        return destination;
    }
}
