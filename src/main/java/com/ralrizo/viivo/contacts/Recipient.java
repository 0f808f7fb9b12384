/*
 * Holds one person's name, email and access flag, plus the flag value they started with so that
 * edits can be detected later. Equality and hashing use only name and email, so a set treats the
 * same person as one entry whatever their flags. Instances travel between the activity, the
 * fragment and the service as a Parcelable, and sort by name ignoring case.
 */
package com.ralrizo.viivo.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralrizo.viivo.metaclient.XPID;

public class Recipient implements Parcelable, Comparable<Recipient> {
    public final String name;
    public final String email;
    /**
     * Fixed when the object is built; RecipientAdapter.getChangedRecipients compares it with
     * allowed to find edits.
     */
    public final boolean wasOriginallyAllowed;
    public boolean allowed;

    public Recipient(final XPID xpid, boolean allowed) {
        this(xpid.name, xpid.email, allowed);
    }

    public Recipient(final String name, final String email, final boolean allowed) {
        this.name = name;
        this.email = email;
        this.allowed = allowed;
        // Both flags start equal, so a fresh Recipient counts as unchanged until allowed is
        // flipped.
        this.wasOriginallyAllowed = allowed;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them: name, email, original flag,
     * current flag.
     */
    protected Recipient(Parcel in) {
        name = in.readString();
        email = in.readString();
        wasOriginallyAllowed = in.readByte() != 0;
        allowed = in.readByte() != 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Recipient recipient = (Recipient) o;

        // Example: new Recipient(x, true) equals new Recipient(x, false), so HashSet.add returns
        // false; AssetRecipients therefore removes and re-adds to swap in the allowed copy.
        if (name != null ? !name.equals(recipient.name) : recipient.name != null) return false;
        return !(email != null ? !email.equals(recipient.email) : recipient.email != null);

    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (email != null ? email.hashCode() : 0);
        return result;
    }

    @Override
    public int compareTo(Recipient another) {
        // Example: "alice" sorts before "Bob" because case is ignored.
        return this.name.compareToIgnoreCase(another.name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(email);
        // Each boolean is written as one byte, 1 or 0; the parcel constructor reads any nonzero
        // byte as true.
        dest.writeByte((byte) (wasOriginallyAllowed ? 1 : 0));
        dest.writeByte((byte) (allowed ? 1 : 0));
    }

    public static final Parcelable.Creator<Recipient> CREATOR = new Parcelable.Creator<Recipient>() {
        @Override
        public Recipient createFromParcel(Parcel source) {
            return new Recipient(source);
        }

        @Override
        public Recipient[] newArray(int size) {
            return new Recipient[size];
        }
    };
}
