package com.ralrizo.archive.zip;

import java.io.Serializable;

public class ZipExtraField implements Serializable {

	static int SIZE_16 = 2;
	static int SIZE_32 = 4;

	protected short id;
	protected byte[] data;

	ZipExtraField(short id, byte[] data, int off, int len) {
		this.id = id;
		this.data = new byte[len];
		System.arraycopy(data, off, this.data, 0, len);
	}

	/** Returns the raw byte data of this extra field not including type and length */
	public byte[] getData() {
		return data;
	}

	public short getID() {
		return id;
	}

	protected int getSize(int size) {
		return size + SIZE_16 + data.length;
	}
}
