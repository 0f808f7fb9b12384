package com.ralrizo.archive;

import java.io.Serializable;

/** The ArchiveEntry interface presents an entry within an archive to an application. */
public interface ArchiveEntry extends Serializable
{
	/**
	 * Name of the entry. The internal format originally used in the ZIP format uses backslashes separate path parts. However many
	 * applications use the more common forward slash. If the archive entry is used with other entries together into the same list the
	 * name separator type may become mixed and some of the application may behave incorrectly. For example in a ZIP file only the
	 * backslash will be correctly interpreted by applications like WinZip, PKUNZIP and other.
	 * 
	 * @return Either the name (without path) or full path of the archived file using one name separator type
	 */
	public String getName();

	/**
	 * Set name of the entry. The character used to separate folders in a path may be modified when the entry and other entries are
	 * placed into a common list. The separator used should be consistent with the archive format interpretation. For example the
	 * backslash '\' must be used in ZIP files to work with application like WinZip, PKUNZIP and other.
	 * 
	 * @param name A name either of the archived file (without path info) or the full path and name
	 */
	public void setName(String name);

	/**
	 * Get the size of the uncompressed data
	 * 
	 * @return Size of the file after decompression
	 */
	public long getSize();

	/**
	 * Get the size of the compressed data
	 * 
	 * @return Size of the compressed file or -1 if unknown
	 */
	public long getCompressSize();

	/**
	 * Get the modified date of the file
	 * 
	 * @return Last modified date and time as milliseconds since epoch
	 */
	public long getModifiedDate();

	/**
	 * Retrieve the calculated CRC value for the entry if supported by the format
	 * 
	 * @return CRC value or -1 if none
	 */
	public long getCheckSum();

	/** @return True if entry is a directory or folder based on attributes */
	public boolean isDirectory();

	/** @return True is entry is encrypted */
	public boolean isEncrypted();

	/** @return Value of bitmask flags for Archive format */
	public int getAttributes();
}
