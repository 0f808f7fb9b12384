/*
 * Decrypts a password-protected entry's data. initialize reads the 12-byte encryption header,
 * builds keys from the password with ZipCrypt.reset and decrypts the header. It then compares the
 * header's check byte with the entry and, on a match, stores the keys that read then uses to
 * decrypt data. read needs a successful initialize first, since only that sets the key.
 */
package com.ralrizo.archive.zip;

import com.ralrizo.archive.ArchiveException;
import com.ralrizo.util.BufferUtil;
import com.ralrizo.util.DateUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Traditional encryption stream.
 */
class ZipDecryptInputStream extends InputStream
{
	protected ZipArchiveEntry entry;
	protected byte[] header;
	protected byte[] buffer;
	protected InputStream in;
	protected int[] key;


	/**
	 * Create Traditional encryption stream.
	 *
	 * @param in stream containing encrypted data
	 * @param entry entry information
	 */
	ZipDecryptInputStream(InputStream in, ZipArchiveEntry entry)
	{
		this.buffer = new byte[1024];
		this.in = in;
		this.entry = entry;
	}


	/**
	 * Initialize the traditional encryption stream
	 *
	 * @param password Initialization password
	 * @return true if the password verifies against the header, false otherwise
	 */
	public boolean initialize(byte[] password) throws IOException
	{
		if (this.header == null)
		{
			// The header is read from the stream only once, so initialize can be retried with
			// another password without consuming more input.
			this.header = new byte[12];
			if (BufferUtil.read(in, this.header, 0, 12) != 12)
			{
				throw new ArchiveException("Error reading traditional encryption header"); //$NON-NLS-1$
			}
		}

		int[] initKey = new int[3];

		ZipCrypt.reset(password, initKey);

		byte[] rawKey = new byte[12];

		// The last decrypted header byte, rawKey[11], is the check byte compared below.
		ZipCrypt.decrypt(this.header, 0, rawKey, 0, 12, initKey);

		//Now verify the key
		if (((this.entry.generalFlags & 0x08) > 0))
		{
			// With general flag bit 0x08 set, the check byte is bits 8 to 15 of the DOS-format
			// modify time; otherwise it is the top byte of crc32.
			byte verify = (byte)((DateUtil.javaToDosTime(entry.modifyTime) >> 8) & 0xFF);
			if (rawKey[11] != verify)
			{
				return false;
			}
		}
		else
		{
			byte verify = (byte)((this.entry.crc32 >> 24) & 0xFF);
			if (rawKey[11] != verify)
			{
				return false;
			}
		}

		this.key = new int[3];
		System.arraycopy(initKey, 0, this.key, 0, this.key.length);

		return true;
	}


	public int read() throws IOException
	{
		byte b[] = new byte[1];
		int len = read(b, 0, 1);
		if (len <= 0)
		{
			return -1;
		}
		return (int)b[0] & 0xFF;
	}


	@Override
	public int read(byte[] b, int off, int len) throws IOException
	{
		int totalLen = 0;
		while (len > 0)
		{
			int bufferLen;

			if (len > this.buffer.length)
			{
				bufferLen = this.buffer.length;
			}
			else
			{
				bufferLen = len;
			}

			// Each pass reads at most 1024 bytes into the scratch buffer and decrypts them into b.
			// The loop stops when len is filled or the stream ends, and -1 is returned only when
			// nothing was read.
			int readLen = in.read(this.buffer, 0, bufferLen);
			if (readLen <= 0)
			{
				break;
			}

			ZipCrypt.decrypt(this.buffer, 0, b, off, readLen, this.key);
			off += readLen;
			len -= readLen;
			totalLen += readLen;
		}

		if (totalLen == 0)
		{
			totalLen = -1;
		}

		return totalLen;
	}


}
