package com.ralrizo.archive;

import java.io.IOException;
import java.io.OutputStream;

public abstract class ArchiveOutputStream extends OutputStream implements ArchiveOutput
{
	protected int contentType = 0;
	protected int lineTranslate = 0;
	protected int pathStore = 1;
	protected String relativePath;
	protected int relativePathLen = 0;
	protected PKSession session;
	protected ProgressListener progressListener;

	/**
	 * Write the contents of the byte array into the opened zip file as a new file.
	 * 
	 * @param buffer Data to be added to the opened archive
	 * @exception IOException for input or output errors
	 */
	@Override
	public void write(byte[] buffer)
		throws IOException
	{
		write(buffer, 0, buffer.length);
	}

	/**
	 * Write the contents of the byte array into the opened zip file as a new file
	 * 
	 * @param buffer Data to be added to opened archive
	 * @param offset Offset in the array to starting pulling data
	 * @param size Number of bytes to be written
	 * @exception IOException for input or output errors
	 */
	@Override
	public abstract void write(byte[] buffer, int offset, int size)
		throws IOException;

	protected boolean allowCompress(int method)
	{
		return session.license.allowCompressMethod(true, method);
	}

	protected boolean allowEncrypt(int method)
	{
		return session.license.allowEncryptMethod(true, method);
	}

	protected boolean allowEncryptPassword()
	{
		return session.license.allowEncryptPassword(true);
	}

	protected boolean allowEncryptCertificate()
	{
		return session.license.allowEncryptCertificate(true);
	}

	/**
	 * Return a new output stream that reports progress to the progressListener as bytes are written to it
	 * 
	 * @param output Output stream to wrap with progress reporting
	 * @param entry Entry the data belongs to
	 * @param event Event type that stream will eventually be used
	 * @param object Optional description for this communication
	 * @param size Approximation or actual size of the stream
	 * @return Progress output stream for use with selected event or the passed in output stream if no progress listener is
	 *         assigned
	 */
	protected OutputStream getProgressOutputStream(OutputStream output, ArchiveEntry entry, int event, Object object, long size)
	{
		if (progressListener != null)
			return new ProgressOutputStream(output, progressListener, this, entry, event, object, size);
		return output;
	}
}
