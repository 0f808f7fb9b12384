/*
 * Parcelable identity record returned by lookupUsers and by participant queries, with URN, name,
 * email, kind, owning team id and id.
 */
package com.ralrizo.viivo.metaclient;

import android.os.Parcel;
import android.os.Parcelable;

public class XPID implements Parcelable {
	public String urn;
	public String name;
	public String email;
	public int kind;
	public int owning_team_id;
	public int id;

	/**
	 * Must read in the order writeToParcel writes: three strings, then kind, owning_team_id and id
	 * as ints.
	 */
	private XPID(Parcel in) {
		urn = in.readString();
		name = in.readString();
		email = in.readString();
		kind = in.readInt();
		owning_team_id = in.readInt();
		id = in.readInt();
	}

	public XPID() {}

	@Override
	public int describeContents() {
		// 0 tells Android the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(urn);
		out.writeString(name);
		out.writeString(email);
		out.writeInt(kind);
		out.writeInt(owning_team_id);
		out.writeInt(id);
	}

	public static final Parcelable.Creator<XPID> CREATOR = new Parcelable.Creator<XPID>() {
		@Override
		public XPID createFromParcel(Parcel in) {
			return new XPID(in);
		}

		@Override
		public XPID[] newArray(int size) {
			return new XPID[size];
		}
	};
}
