package com.ralrizo.archive;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wrapper stream that allows a single stream to be split into smaller pieces
 */
public class InputSubStream extends InputStream
{
	protected InputStream input;
	protected long current;
	protected long max;
	protected long markPosition;

	public InputSubStream(InputStream inputStream, long limit)
	{
		input = inputStream;
		max = limit;
		current = 0;
	}

	@Override
	public int read()
		throws IOException
	{
		if (current >= max)
			return -1;
		int result = input.read();
		if (result != -1)
			current++;
		return result;
	}

	@Override
	public int read(byte[] buffer, int offset, int len)
		throws IOException
	{
		if (current >= max)
			return -1;
		long toRead = max - current;
		if (len > toRead)
			len = (int) toRead;
		int total = 0;
		while (total < len)
		{
			int read = input.read(buffer, offset + total, len - total);
			if (read <= 0)
				break;
			total += read;
			current += read;
		}
		if (total <= 0)
			total = -1;
		return total;
	}

	/**
	 * Skip over a specified number of bytes
	 * 
	 * @param size The number of bytes to skip
	 * @return The real number of bytes skipped or -1 if the end of the stream has been reached
	 * @exception IOException Error in input
	 */
	@Override
	public long skip(long size)
		throws IOException
	{
		long result;
		if (current >= max)
			result = -1;
		else
		{
			long toSkip = max - current;
			if (size > toSkip)
				size = toSkip;
			result = input.skip(size);
			current += result;
		}
		return result;
	}

	@Override
	public int available()
		throws IOException
	{
		int result;
		if (input == null)
			result = 0;
		else
		{
			result = input.available();
			long toRead = max - current;
			if (result > toRead)
				result = (int) toRead;
		}
		return result;
	}

	/** Close the input stream */
	@Override
	public void close()
		throws IOException
	{
		input.close();
	}

	@Override
	public void mark(int readLimit)
	{
		if (input.markSupported())
		{
			markPosition = current;
			input.mark(readLimit);
		}
	}

	@Override
	public void reset()
		throws IOException
	{
		if (input.markSupported())
		{
			current = markPosition;
			input.reset();
		}
	}

	@Override
	public boolean markSupported()
	{
		return input.markSupported();
	}

	public void setLimit(long limit)
	{
		max = limit;
	}
}
