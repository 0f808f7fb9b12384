package com.ralrizo.archive;

import com.ralrizo.util.FileNameUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class ArchiveFile implements ArchiveOutput
{
	protected int processMode = 0;
	protected int contentType = 0;
	protected int lineTranslate = 0;
	protected int pathStore = 1;
	protected String relativePath;
	protected int relativePathLen = 0;
	protected boolean moveFiles = false;
	protected PKSession session;
	protected ProgressListener progressListener;
	protected EntryFilterListener entryFilterListener;

	/**
	 * Read an archived file as a input stream returned by an entry. The estimated size of the raw data should match the number of bytes
	 * returned by the stream when fully read. If the stream is not fully read or closed will some be some archive types then delayed
	 * errors may be discovered when working with is archive again.
	 * 
	 * @param entry Entry with information
	 * @return Stream with the data of the entry
	 */
	public InputStream getInputStream(ArchiveEntry entry)
		throws IOException
	{
		return getInputStream(entry, null);
	}

	/**
	 * Read an archived file as a input stream returned by an entry. The estimated size of the raw data should match the number of bytes
	 * returned by the stream when fully read. If the stream is not fully read or closed will some be some archive types then delayed
	 * errors may be discovered when working with is archive again.
	 * 
	 * @param entry Entry with information
	 * @param password Password for encrypted files or null
	 * @return Stream with the data of the entry
	 */
	public abstract InputStream getInputStream(ArchiveEntry entry, String password)
		throws IOException;

	/**
	 * Extract a single file or folder form the opened archive file. Should this extracted data have protection that needs to be verify
	 * after the extraction is completed the application should call this method to complete that verification process.
	 * 
	 * @param entry Entry with information
	 * @param destPath Destination folder to extract files to. The file/path name within the archive is appending this target path to
	 *            determine the destination path.
	 * @param filter Optional file filter or null
	 * @param flags Any combination of the extract flags or 0
	 * @return True if file was extracted else false or skipped
	 */
	public boolean extractFile(ArchiveEntry entry, String destPath, ItemFilter filter, int flags)
		throws IOException
	{
		String destFile;
		int filterResult = 0;
		int result;

		if (entry == null)
			throw new NullPointerException("Entry is null");
		StringBuilder path = new StringBuilder();
		if (destPath != null)
		{
			path.append(destPath);
			char last = path.charAt(path.length() - 1);
			if (last != '\\' && last != '/')
				path.append(File.separatorChar);
		}

		// Filter file
		if (filter != null && !filter.accept(entry))
			filterResult = 10;
		else if (entryFilterListener != null)
		{
			int listenerResult = entryFilterListener.onFilterEntry(this, entry, 2);
			if (listenerResult == 1)
				filterResult = 9;
			else if (listenerResult == 2)
				filterResult = 2;
		}

		// Determine destination filename
		File filePath = new File(entry.getName());
		if ((flags & 1) > 0)
			path.append(filePath.getPath());
		else
			path.append(filePath.getName());
		if (entry.isDirectory())
			path.append(File.separatorChar);
		destFile = path.toString();
		try
		{
			reportProgressBegin(entry, 12, destFile, 0);
			if (filterResult == 0)
			{
				if (entry.isDirectory())
					result = performExtractFolder(entry, destPath, path, flags);
				else
					result = performExtractFile(entry, destPath, path, flags);
			}
			else
				result = filterResult;
			reportProgressEnd(entry, 12, path.toString(), result);
			return result == 0;
		}
		catch (ArchiveException error)
		{
			if (error.getCode() > 0)
				result = error.getCode();
			else
				result = 1;
			reportProgressEnd(entry, 12, path.toString(), result);
			throw error;
		}
		catch (IOException error)
		{
			if (entry.isEncrypted())
				result = 6;
			else
				result = 1;
			reportProgressEnd(entry, 12, path.toString(), result);
			throw error;
		}
	}

	/**
	 * Set the base path used for relative paths. The path is stored in canonical form with a trailing separator, or cleared when null.
	 * 
	 * @param path Base path or null
	 */
	public void setRelativePath(String path)
	{
		if (path == null)
		{
			relativePath = null;
			relativePathLen = 0;
		}
		else
		{
			File filePath = new File(path);
			try
			{
				relativePath = filePath.getCanonicalPath() + File.separator;
			}
			catch (IOException error)
			{
				relativePath = filePath.getAbsolutePath() + File.separator;
			}
			relativePathLen = path.length();
		}
	}

	protected boolean allowCompress(boolean compress, int method)
	{
		return session.license.allowCompressMethod(compress, method);
	}

	protected boolean allowEncrypt(boolean compress, int method)
	{
		return session.license.allowEncryptMethod(compress, method);
	}

	protected boolean allowEncryptPassword(boolean compress)
	{
		return session.license.allowEncryptPassword(compress);
	}

	protected boolean allowEncryptCertificate(boolean compress)
	{
		return session.license.allowEncryptCertificate(compress);
	}

	protected boolean allowSignature(boolean compress)
	{
		if (compress)
			return (session.license.m_zipCreateFlags & 0x20000) > 0;
		else
			return (session.license.m_zipExtractFlags & 0x20000) > 0;
	}

	/**
	 * Extract a single file from opened archive using new path information
	 * 
	 * @param entry Entry with information
	 * @param destPath Destination folder to extract files to
	 * @param path String builder based on destPath
	 * @param flags Any combination of the extract flags or 0
	 * @return Extract result code, 0 on success
	 * @throws IOException for input or output errors
	 */
	protected int performExtractFile(ArchiveEntry entry, String destPath, StringBuilder path, int flags)
		throws IOException
	{
		String destFile;
		File destinationPath;
		destFile = path.toString();
		destinationPath = new File(destFile);

		// Check for first replace
		switch (processMode)
		{
			case 1:
				if (!destinationPath.isFile())
					return 11;
				if (destinationPath.lastModified() >= entry.getModifiedDate())
					return 12;
				break;
			case 2:
				if (destinationPath.isFile() && (destinationPath.lastModified() >= entry.getModifiedDate()))
					return 12;
				break;
			default:
				while (entryFilterListener != null && destinationPath.isFile())
				{
					ArchiveEntry oldEntry = createArchiveEntry(destinationPath, destFile);
					oldEntry.setName(destFile);
					String oldName = entry.getName();
					int replaceResult = entryFilterListener.onReplaceEntry(this, oldEntry, entry, 2);
					if (replaceResult == 1)
						return 9;
					else if (replaceResult == 2)
						return 2;
					else if (replaceResult == 3)
					{
						do
						{
							destFile = FileNameUtil.incrementName(destFile);
							destinationPath = new File(destFile);
						}
						while (destinationPath.isFile());
						break;
					}
					// Update name in case the filter changed it
					if (oldName.equals(entry.getName()))
						break;
					path.delete(0, path.length());
					if (destPath != null)
					{
						path.append(destPath);
						char last = path.charAt(path.length() - 1);
						if (last != '\\' && last != '/')
							path.append(File.separatorChar);
					}
					path.append(entry.getName());
					destFile = path.toString();
					destinationPath = new File(destFile);
				}
				break;
		}

		// Extract file
		if (!isWithinFolder(destPath, destinationPath))
			throw new IOException("Entry path is outside the destination folder: " + entry.getName());
		InputStream fileStream;
		fileStream = getInputStream(entry, destinationPath.getPath());
		if (fileStream == null)
			return 1;
		byte[] buffer = new byte[32 * 1024];
		int len;
		boolean doExtract = (flags & 4) == 0;
		boolean removeBad = false;

		if (!doExtract)
		{
			do
				len = fileStream.read(buffer, 0, buffer.length);
			while (len != -1);
		}
		else
		{
			OutputStream outStream = null;
			if ((flags & 8) > 0)
				removeBad = true;
			File destParent = destinationPath.getParentFile();
			if (destParent != null)
				destParent.mkdirs();
			try
			{
				outStream = new BufferedOutputStream(new FileOutputStream(destinationPath), buffer.length);
				do
				{
					len = fileStream.read(buffer, 0, buffer.length);
					if (len != -1)
						outStream.write(buffer, 0, len);
				}
				while (len != -1);
				outStream.flush();
				outStream.close();
			}
			catch (IOException error)
			{
				if (outStream != null)
					outStream.close();
				if (removeBad)
					destinationPath.delete();
				throw error;
			}
			destinationPath.setLastModified(entry.getModifiedDate());
		}
		fileStream.close();
		if (!verifyExtraction(fileStream, entry))
		{
			if (removeBad)
				destinationPath.delete();
			return 5;
		}
		return 0;
	}

	protected int performExtractFolder(ArchiveEntry entry, String destPath, StringBuilder path, int flags)
		throws IOException
	{
		String destFile;
		File destinationPath;
		destFile = path.toString();
		destinationPath = new File(destFile);

		if (!isWithinFolder(destPath, destinationPath))
			throw new IOException("Entry path is outside the destination folder: " + entry.getName());
		boolean doExtract = (flags & 4) == 0;
		if (doExtract && !destinationPath.isDirectory())
		{
			if (!destinationPath.mkdirs())
				return 1;
		}
		reportProgressResult(entry, 3, null, 0);
		return 0;
	}

	/**
	 * @param destPath Destination folder or null for the current folder
	 * @param destinationPath Target file or folder
	 * @return True if the target resolves to a location within the destination folder
	 * @throws IOException if a path cannot be resolved
	 */
	private static boolean isWithinFolder(String destPath, File destinationPath)
		throws IOException
	{
		String base = new File(destPath == null ? "" : destPath).getCanonicalPath();
		if (!base.endsWith(File.separator))
			base += File.separator;
		String target = destinationPath.getCanonicalPath() + File.separator;
		return target.startsWith(base);
	}

	/**
	 * Report a progress begin within critical process.
	 * 
	 * @param event The event type that is beginning
	 * @param object Information about the object being operated upon
	 * @param size Estimate size of the objectinformation value or -1
	 * @exception ArchiveException Thrown on failure
	 */
	protected void reportProgressBegin(ArchiveEntry entry, int event, Object object, long size)
		throws ArchiveException
	{
		if (progressListener != null)
		{
			int result = progressListener.onProgressBegin(this, entry, event, object, size);
			if (result == 2)
				throw new ArchiveException(2);
		}
	}

	/**
	 * Report a progress end within critical process
	 * 
	 * @param event The event type that is ending
	 * @param object Information about the object being operated upon
	 * @param result Result value of fail action
	 * @exception ArchiveException Thrown on failure
	 */
	protected void reportProgressEnd(ArchiveEntry entry, int event, Object object, int result)
		throws ArchiveException
	{
		if (progressListener != null)
		{
			int listenerResult = progressListener.onProgressEnd(this, entry, event, object, result);
			if (listenerResult == 2)
				throw new ArchiveException(2);
		}
	}

	/**
	 * Report a simple progress result within a single call
	 * 
	 * @param event The event type that is ending
	 * @param object Information about the object being operated upon (Exception or null)
	 * @param result Result value of this operation
	 * @exception ArchiveException Thrown on failure
	 */
	protected void reportProgressResult(ArchiveEntry entry, int event, Object object, int result)
		throws ArchiveException
	{
		if (progressListener != null)
		{
			int listenerResult = progressListener.onProgressBegin(this, entry, event, object, 0);
			if (listenerResult == 2)
				throw new ArchiveException(2);
			listenerResult = progressListener.onProgressEnd(this, entry, event, object, result);
			if (listenerResult == 2)
				throw new ArchiveException(2);
		}
	}

	/**
	 * Return a new input stream that represents a single entry from other stream with data range and stream to sort for this override.
	 * The progress stream will keep track of progress and call the progressListener.onProgress() method within getProgress() as the
	 * byte are read from the stream
	 * 
	 * @param input Inputstream to use with progress instream
	 * @param entry Stream data being fetched
	 * @param event Event type that stream will eventually be used
	 * @param object Optional description for this communication
	 * @param size Approximation or actual size of the stream
	 * @param closeInput True this stream will own the passed in stream and close the stream when this one is closed else false
	 * @return Progress instream input stream for use with selected event or the passed in input stream if no progress listener is
	 *         assigned
	 */
	protected InputStream getProgressInputStream(InputStream input, ArchiveEntry entry, int event, Object object, long size,
		boolean closeInput)
	{
		if (progressListener != null)
			return new ProgressInputStream(input, progressListener, this, entry, event, object, size, closeInput);
		return input;
	}

	/**
	 * @param in Stream the entry data was read from
	 * @param entry Zip entry item
	 * @exception ArchiveException if verification failed
	 * @return True if verification passed else false
	 */
	public abstract boolean verifyExtraction(InputStream in, ArchiveEntry entry)
		throws ArchiveException;
}
