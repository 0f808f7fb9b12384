package com.ralrizo.archive;

/**
 * Use detect method on all data to determine if the data is ASCII or BINARY. The decision is made as soon as a binary value is found or
 * the maximum number of bytes have been processed.
 */
public class ContentType
{
	protected int type = 0;
	protected int count;
	protected int limit;

	public ContentType()
	{
		this(256 * 32);
	}

	public ContentType(int maxBytes)
	{
		limit = maxBytes;
	}

	/**
	 * @return True if value represents a binary character else ascii
	 */
	public static boolean isBinary(byte c)
	{
		if ((c >= 0x21) && (c <= 0x7e)) // printable ascii
			return false;
		switch (c)
		{
			case 0x20: // space
			case 0x09: // tab
			case 0x0A: // linefeed
			case 0x0C: // formfeed
			case 0x0D: // carriage return
			case 0x1A: // substitute
				return false;
		}
		return true;
	}

	public void detect(byte b)
	{
		if ((type == 0) && (count < limit))
		{
			if (isBinary(b))
				type = 2;
			count++;
			if (type == 0 && count >= limit)
				type = 1;
		}
	}

	public void detect(byte[] buffer, int off, int len)
	{
		if (type == 0)
		{
			for (int ii = 0; ii < len; ii++)
			{
				if (isBinary(buffer[off + ii]))
				{
					type = 2;
					break;
				}
				count++;
				if (count >= limit)
				{
					type = 1;
					break;
				}
			}
		}
	}

	/** @return The detected data type (1 text, 2 binary) or text if unknown */
	public int getType()
	{
		return ((type == 0) ? 1 : type);
	}
}
