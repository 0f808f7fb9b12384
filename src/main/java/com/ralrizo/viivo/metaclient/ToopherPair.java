/*
 * Parcelable record holding a name, an enabled flag and a numeric id, rebuilt from a Parcel
 * through CREATOR.
 */
package com.ralrizo.viivo.metaclient;

import android.os.Parcel;
import android.os.Parcelable;

public class ToopherPair implements Parcelable {
	public String name;
	public boolean enabled;
	public int id;

	/**
	 * Reads the fields in the exact order writeToParcel writes them; reordering either side would
	 * assign values to the wrong fields.
	 */
	private ToopherPair(Parcel in) {
		name = in.readString();
		// Any nonzero int reads as true; writeToParcel writes 1 for true and 0 for false.
		enabled = in.readInt() != 0;
		id = in.readInt();
	}

	public ToopherPair() {}

	@Override
	public int describeContents() {
		// 0 tells Android the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(name);
		out.writeInt((enabled) ? 1 : 0);
		out.writeInt(id);
	}

	public static final Parcelable.Creator<ToopherPair> CREATOR = new Parcelable.Creator<ToopherPair>() {
		@Override
		public ToopherPair createFromParcel(Parcel in) {
			return new ToopherPair(in);
		}

		@Override
		public ToopherPair[] newArray(int size) {
			return new ToopherPair[size];
		}
	};
}
