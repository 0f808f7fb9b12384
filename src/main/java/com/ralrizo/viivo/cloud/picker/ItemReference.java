/*
 * A parcelable reference to a cloud item: its id, its name and the kind of cloud it sits in. These
 * go into a parcel as three strings and are read back in the same order.
 */
package com.ralrizo.viivo.cloud.picker;

import android.os.Parcel;
import android.os.Parcelable;

/** A file picked for decryption: its id where it lives, its name when known, and where it lives. */
public class ItemReference implements Parcelable {
    public enum Type { OTHER, GDRIVE, BOX, DROPBOX }

    public final String id;
    public final String name;
    public final Type type;

    public ItemReference(String id, String name, Type type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    private ItemReference(Parcel in) {
        // Reads in the order writeToParcel writes: id, name, then the enum's name, which valueOf
        // maps back; renaming a Type constant breaks parcels written with the old name.
        this(in.readString(), in.readString(), Type.valueOf(in.readString()));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(name);
        out.writeString(type.name());
    }

    public static final Creator<ItemReference> CREATOR = new Creator<ItemReference>() {
        @Override
        public ItemReference createFromParcel(Parcel in) {
            return new ItemReference(in);
        }

        @Override
        public ItemReference[] newArray(int size) {
            return new ItemReference[size];
        }
    };
}
