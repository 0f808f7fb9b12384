package com.ralrizo.archive.zip;

import com.ralrizo.archive.SeekInputStream;
import com.ralrizo.util.BufferUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Implementation of central directory end data for PK Zip Object (zip64 implemented).
 */
class ZipCentralEnd implements Serializable
{
	int currentSegment;
	long currentItemCount;
	long totalItemCount;
	long directoryOffset;
	int directorySegment;
	long directorySize;
	short versionCreatedBy;
	short versionToExtract;
	short compressMethod;
	long compressSize;
	long normalSize;
	short encryptMethod;
	short encryptFlags;
	short encryptLength;
	short hashAlg;
	long recOffset;
	int recSegment;
	String comment;
	byte[] hash;


	/**
	 * Default constructor
	 */
	public ZipCentralEnd()
	{
		currentSegment = 0;
		currentItemCount = 0;
		totalItemCount = 0;
		directoryOffset = 0;
		directorySegment = 0;
		directorySize = 0;
		versionCreatedBy = 0;
		versionToExtract = 0;
		compressMethod = 0;
		compressSize = 0;
		normalSize = 0;
		encryptMethod = 0;
		encryptFlags = 0;
		encryptLength = 0;
		hashAlg = 1;
		recOffset = 0;
		recSegment = 0;
	}


	boolean load(SeekInputStream file) throws IOException
	{

		long length = file.length();

		int search = (65535 + 4 + 18);
		if (length > search)
		{
			search = search;
		}
		else
		{
			search = (int)length;
		}

		byte[] buffer = new byte[(search)];

		file.seek(length - search);

		file.readFully(buffer);

		int off = BufferUtil.findLastSignature32(buffer, buffer.length, 0x06054B50);
		if (off == -1)
		{
			return false;
		}

		// 2 currentSegment
		currentSegment = (int)BufferUtil.load16(buffer, off + 4);
		// 2 directorySegment
		directorySegment = (int)BufferUtil.load16(buffer, off + 6);
		// 2 currentItemCount
		currentItemCount = BufferUtil.load16(buffer, off + 8);
		// 2 totalItemCount
		totalItemCount = BufferUtil.load16(buffer, off + 10);
		// 4 directorySize
		directorySize = BufferUtil.load32(buffer, off + 12);
		// 4 directoryOffset
		directoryOffset = BufferUtil.load32(buffer, off + 16);
		// 2 length of comment
		int commentLen = (int)BufferUtil.load16(buffer, off + 20);
		if (commentLen > 0)
		{
			comment = new String(buffer, off + 20 + 2, commentLen, "ISO-8859-1"); //$NON-NLS-1$
		}

		if (off < 20)
		{
			return true;
		}

		//Check for the zip64 end of central directory locator

		off -= 20;
		int sig = BufferUtil.load32(buffer, off);
		if (sig != 0x07064b50)
		{
			return true;
		}

		int zip64dirSegment = BufferUtil.load32(buffer, off + 4);
		long zip64dirOffset = BufferUtil.load64(buffer, off + 8);

		//Now we can begin parsing the block
		file.seek(zip64dirOffset);

		//read the sig + size (4 + 8)
		buffer = new byte[12];
		file.readFully(buffer);

		sig = BufferUtil.load32(buffer, 0);
		if (sig != 0x06064b50)
		{
			return false;
		}
		//Size of the remaining record, excluding the sig + size
		long recSize = BufferUtil.load64(buffer, 4);
		if ((recSize < 44) || (recSize > Integer.MAX_VALUE) || (recSize > length - zip64dirOffset - 12))
		{
			return false;
		}
		buffer = new byte[(int)recSize];
		file.readFully(buffer);

		recOffset = zip64dirOffset;
		recSegment = zip64dirSegment;

		int pos = 0;

		//2 version created by
		versionCreatedBy = BufferUtil.load16(buffer, pos);
		pos += 2;
		//2 version to extract
		versionToExtract = BufferUtil.load16(buffer, pos);
		pos += 2;
		//4 current disk
		currentSegment = BufferUtil.load32(buffer, pos);
		pos += 4;
		//4 directorySegment
		directorySegment = BufferUtil.load32(buffer, pos);
		pos += 4;
		//8 total entries this disk
		currentItemCount = BufferUtil.load64(buffer, pos);
		pos += 8;
		//8 total entries overall
		totalItemCount = BufferUtil.load64(buffer, pos);
		pos += 8;
		//8 size of directory
		directorySize = BufferUtil.load64(buffer, pos);
		pos += 8;
		//8 directory start offset
		directoryOffset = BufferUtil.load64(buffer, pos);
		pos += 8;

		if ((pos < buffer.length) && (versionToExtract >= 62))
		{
			// sz64 2 compressMethod
			compressMethod = BufferUtil.load16(buffer, pos);
			pos += 2;
			// sz64 8 compressSize
			compressSize = BufferUtil.load64(buffer, pos);
			pos += 8;
			// sz64 8 normalSize
			normalSize = BufferUtil.load64(buffer, pos);
			pos += 8;
			// sz64 2 encryptMethod
			encryptMethod = BufferUtil.load16(buffer, pos);
			pos += 2;
			// sz64 2 encryptLength
			encryptLength = BufferUtil.load16(buffer, pos);
			pos += 2;
			// sz64 2 encryptFlags
			encryptFlags = BufferUtil.load16(buffer, pos);
			pos += 2;
			// sz64 2 hashAlg
			hashAlg = BufferUtil.load16(buffer, pos);
			pos += 2;
			// sz64 2 hashSize
			int hashSize = (int)BufferUtil.load16(buffer, pos);
			pos += 2;
			// sz64 hash
			if (hashSize > 0)
			{
				hash = new byte[hashSize];
				System.arraycopy(buffer, pos, hash, 0, hashSize);
				pos += hashSize;
			}
		}

		return true;
	}


	void write(OutputStream out, long currentPos) throws IOException
	{
		byte[] encodeComment = null;
		int encodeCommentLen = 0;
		if (this.comment != null)
		{
			encodeComment = comment.getBytes("ISO-8859-1"); //$NON-NLS-1$
			encodeCommentLen = encodeComment.length;
		}

		int size = 22 + encodeCommentLen;

		int zip64Size = 0;
		boolean zip64Compress = false;

		if ((compressMethod != 0) || (encryptMethod != 0))
		{
			zip64Compress = true;
		}

		boolean zip64Offset;
		if ((currentSegment > 65535) || (currentItemCount > 65535) || (directorySize > 0xFFFFFFFFL) ||
				(directorySegment > 65535) || (directoryOffset > 0xFFFFFFFFL))
		{
			zip64Offset = true;
		}
		else
		{
			zip64Offset = false;
		}

		versionCreatedBy = 65;

		if (zip64Offset || zip64Compress)
		{
			//write out the zip64 blocks
			this.versionToExtract = 45;

			//Write Zip64 size/offset data
			zip64Size += 56; //no file comment
			//Write Zip64 end of directory locator - for last backup
			zip64Size += 20;
		}

		if (zip64Compress)
		{
			versionToExtract = 62;
			//Write Zip64 End of central directory additional data
			zip64Size += 28; //64bit data only - no data
		}

		size += zip64Size;


		int offset = 0;
		byte data[] = new byte[size];

		if (zip64Size > 0)
		{
			offset += write64(data, offset, zip64Size, currentPos);
		}

		offset += write32(data, offset, encodeComment);

		out.write(data, 0, data.length);
	}


	int write32(byte[] b, int offset, byte[] encodeComment)
	{
		//ZipCentralEnd
		// sz32 4 signature
		int off = offset;
		BufferUtil.save32(b, off, 0x06054B50);
		off += 4;
		// sz32 2 currentSegment
		BufferUtil.save16(b, off, ((currentSegment > 65535) ? 65535 : currentSegment));
		off += 2;
		// sz32 2 directorySegment
		BufferUtil.save16(b, off, ((directorySegment > 65535) ? 65535 : directorySegment));
		off += 2;
		// sz32 2 currentItemCount
		BufferUtil.save16(b, off, (int)((currentItemCount > 65535) ? 65535 : currentItemCount));
		off += 2;
		// sz32 2 totalItemCount
		BufferUtil.save16(b, off, (int)((totalItemCount > 65535) ? 65535 : totalItemCount));
		off += 2;
		// sz32 4 directorySize
		BufferUtil.save32(b, off, (int)((directorySize > 0xFFFFFFFFL) ? 0xFFFFFFFFL : directorySize));
		off += 4;
		// sz32 4 directoryOffset
		BufferUtil.save32(b, off, (int)((directoryOffset > 0xFFFFFFFFL) ? 0xFFFFFFFFL : directoryOffset));
		off += 4;
		// sz32 2 comment length
		int encodeCommentLen = 0;
		if (encodeComment != null)
		{
			encodeCommentLen = encodeComment.length;
		}
		BufferUtil.save16(b, off, encodeCommentLen);
		off += 2;
		// comment
		if (encodeCommentLen > 0)
		{
			System.arraycopy(encodeComment, 0, b, off, encodeCommentLen);
			off += encodeCommentLen;
		}

		return off - offset;
	}


	int write64(byte[] b, int offset, int zip64Size, long currentPos)
	{
		int off = offset;
		int sz64RecSize = zip64Size - 4 - 8 - 20;

		// sz64 4 Signature
		BufferUtil.save32(b, off, 0x06064B50);
		off += 4;
		// sz64 8 Size of this record
		BufferUtil.save64(b, off, sz64RecSize);
		off += 8;
		// sz64 2 Version created by
		BufferUtil.save16(b, off, versionCreatedBy);
		off += 2;
		// sz64 2 Version to extract
		BufferUtil.save16(b, off, versionToExtract);
		off += 2;
		// sz64 4 current disk
		BufferUtil.save32(b, off, currentSegment);
		off += 4;
		// sz64 4 directory start Disk
		BufferUtil.save32(b, off, directorySegment);
		off += 4;
		// sz64 8 total entries this disk
		BufferUtil.save64(b, off, currentItemCount);
		off += 8;
		// sz64 8 total entries overall
		BufferUtil.save64(b, off, totalItemCount);
		off += 8;
		// sz64 8 size of directory
		BufferUtil.save64(b, off, directorySize);
		off += 8;
		// sz64 8 directory start offset
		BufferUtil.save64(b, off, directoryOffset);
		off += 8;
		if ((compressMethod != 0) || (encryptMethod != 0))
		{
			// sz64 2 compressMethod
			BufferUtil.save16(b, off, compressMethod);
			off += 2;
			// sz64 8 compressSize
			BufferUtil.save64(b, off, compressSize);
			off += 8;
			// sz64 8 normalSize
			BufferUtil.save64(b, off, normalSize);
			off += 8;
			// sz64 2 encryptMethod
			BufferUtil.save16(b, off, encryptMethod);
			off += 2;
			// sz64 2 encryptLength
			BufferUtil.save16(b, off, encryptLength);
			off += 2;
			// sz64 2 encryptFlags
			BufferUtil.save16(b, off, encryptFlags);
			off += 2;
			// sz64 2 hashAlg
			BufferUtil.save16(b, off, hashAlg);
			off += 2;
			// sz64 2 hashSize - no hash data written
			BufferUtil.save16(b, off, 0);
			off += 2;
		}

		// Write the Zip64 end of central directory locator signature
		BufferUtil.save32(b, off, 0x07064b50);
		off += 4;

		// sz64 4 disk holding the zip64 end record
		BufferUtil.save32(b, off, currentSegment);
		off += 4;
		// sz64 8 Offset
		BufferUtil.save64(b, off, currentPos);
		off += 8;
		// sz64 4 total number of disks
		BufferUtil.save32(b, off, (currentSegment + 1));
		off += 4;

		return off - offset;
	}


}
