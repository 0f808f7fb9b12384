package com.ralrizo.archive.zip;

import com.ralrizo.archive.LineTranslate;
import com.ralrizo.util.BufferUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Translates length-prefixed word (record) data into records followed by end of record characters
 */
class ZipDataWordInputStream extends InputStream
{
	protected InputStream in;
	protected int recordLen;
	protected int recordPos;
	protected byte[] recEnd = null;
	protected byte recEndPos;
	protected boolean recordEnd;
	protected boolean eos;


	/**
	 * Create the ZipDataWordInputStream
	 *
	 * @param in InputStream to read data from
	 * @param lineTranslate Word translate flags
	 */
	public ZipDataWordInputStream(InputStream in, int lineTranslate)
	{
		recordEnd = false;
		eos = false;

		this.in = in;


		//Determine the End of Word (record) characters - If 4, then use current default
		if (lineTranslate == 4)
		{
			lineTranslate = LineTranslate.getDefault();
		}
		switch (lineTranslate)
		{
			case 1: //Carrage Return / Line Feed
				this.recEnd = new byte[]{
						13, 10 };
				break;
			case 2: //Carriage Return Only
				this.recEnd = new byte[]{
					13 };
				break;
			case 3: //Line Feed Only
				this.recEnd = new byte[]{
					10 };
				break;
			case 5: //IBM EBCDIC
				this.recEnd = new byte[]{
					21 };
				break;
			case 6: //0x25
				this.recEnd = new byte[]{
					37 };
				break;
			case 7: //0x0D25
				this.recEnd = new byte[]{
						13, 37 };
				break;
			case 8: //0x250D
				this.recEnd = new byte[]{
						37, 13 };
				break;
			case 9: //0x0D15
				this.recEnd = new byte[]{
						13, 21 };
				break;
			case 4:
			case 0:
			case 10:
			default:
				this.recEnd = null;
		}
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
		int count = 0;
		while ((len > 0) && (eos == false))
		{
			if (recordEnd == false)
			{
				if (recordLen == 0)
				{
					byte[] size = new byte[4];

					for (int sizeLen = 0; sizeLen != 4;)
					{
						int readLen = -1;
						readLen = in.read(size, sizeLen, size.length - sizeLen);
						if (readLen == -1)
						{
							eos = true;
							break;
						}
						sizeLen += readLen;
					}

					recordLen = BufferUtil.load32(size, 0);
					recordPos = 0;
				}

				int limit = Math.min(len, recordLen - recordPos);

				while (limit > 0)
				{
					int readLen = in.read(b, off, limit);
					if (readLen == -1)
					{
						eos = true;
						break;
					}

					off += readLen;
					len -= readLen;
					count += readLen;
					limit -= readLen;
					recordPos += readLen;
				}
				if (recordLen == recordPos)
				{
					recordEnd = true;
				}
			}
			else
			{
				if (recEnd == null) //No end of record to write
				{
					recordLen = 0;
					recordPos = 0;
					recordEnd = false;
				}
				else
				{
					int limit = Math.min(len, recEnd.length - recEndPos);
					if (limit > 0)
					{
						System.arraycopy(recEnd, recEndPos, b, off, limit);
						off += limit;
						len -= limit;
						count += limit;
						recEndPos += limit;
						if (recEndPos == recEnd.length)
						{
							recEndPos = 0;
							recordLen = 0;
							recordPos = 0;
							recordEnd = false;
						}
					}
				}
			}
		}

		if (count == 0)
		{
			count = -1;
		}

		return count;
	}


}
