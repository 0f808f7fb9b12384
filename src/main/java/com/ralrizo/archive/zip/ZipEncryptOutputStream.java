/*
 * Encrypts entry data with ZipCrypt as it is written to another stream. The constructor sets keys
 * from the password, then writes an encrypted 12-byte header of random bytes plus a check byte.
 * Later writes encrypt with a copy of the key state taken after that header.
 */
package com.ralrizo.archive.zip;

import com.ralrizo.util.DateUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Random;

class ZipEncryptOutputStream extends OutputStream {

	protected OutputStream out;
	protected byte[] buffer = new byte[1024];
	protected int[] key;

	ZipEncryptOutputStream(OutputStream out, ZipArchiveEntry entry, byte[] password) throws IOException {
		this.out = out;

		int[] initKey = new int[3];

		// reset key
		ZipCrypt.reset(password, initKey);

		// write 12-byte encryption header
		byte[] rawKey = new byte[12];
		Random rnd = new SecureRandom();
		for (int i = 0; i < rawKey.length; i++) {
			rawKey[i] = (byte) rnd.nextInt(256);
		}
		// last header byte is the check byte: time when a data descriptor follows, otherwise CRC
		if ((entry.generalFlags & 8) > 0) {
			// Check byte is the high byte of the DOS modify time.
			rawKey[11] = (byte) ((DateUtil.javaToDosTime(entry.modifyTime) >> 8) & 0xff);
		}
		else {
			// Otherwise it is the top byte of the CRC.
			rawKey[11] = (byte) ((entry.crc32 >> 24) & 0xff);
		}

		byte[] temp = new byte[12];
		ZipCrypt.encrypt(rawKey, 0, temp, 0, rawKey.length, initKey);

		out.write(temp);

		key = new int[3];
		// Copied after the header, so data encryption continues from the header's key state.
		System.arraycopy(initKey, 0, key, 0, key.length);
	}

	public void write(int b) throws IOException {
		byte[] temp = { (byte) b };
		write(temp);
	}

	/**
	 * Encrypts in chunks of at most 1024 bytes into the reused buffer, leaving the caller's array
	 * unchanged; len 2500 goes out as 1024, 1024, 452.
	 */
	public void write(byte[] b, int off, int len) throws IOException {
		int length;
		while (len > 0) {
			if (len > buffer.length) {
				length = buffer.length;
			}
			else {
				length = len;
			}
			ZipCrypt.encrypt(b, off, buffer, 0, length, key);
			out.write(buffer, 0, length);
			off += length;
			len -= length;
		}
	}

	public void flush() throws IOException {
		if (out != null) {
			out.flush();
		}
	}

	public void close() throws IOException {
		if (out != null) {
			out.close();
		}
	}
}
