/*
 * Models one ZIP entry and converts it to and from the local header, central directory record and
 * data descriptor byte layouts. readLocal and readCentral fill the fields, decode the name,
 * normalize it through setName, and pass the extra block to readExtraFields, which folds ZIP64
 * values into the size fields. When writing, getLocalHeaderSize must be called before writeLocal:
 * it picks the name encoding and caches the bytes in encodeName, and writeLocal consumes and
 * clears them. ZIP64 data is never kept in the extra list; each writer rebuilds it from the sizes,
 * offset and segment.
 */
package com.ralrizo.archive.zip;

import com.ralrizo.archive.ArchiveEntry;
import com.ralrizo.archive.ArchiveException;
import com.ralrizo.util.BufferUtil;
import com.ralrizo.util.CP437;
import com.ralrizo.util.DateUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Equality, hashing and ordering look only at the normalized name, so two entries with the same
 * path but different data are equal.
 */
public class ZipArchiveEntry implements ArchiveEntry, Serializable, Comparable<ZipArchiveEntry> {

	protected short version = 65;
	/**
	 * Starts at 10 and is raised by setVersionToExtract or replaced by the value read from a
	 * header.
	 */
	protected short versionToExtract = 10;
	protected short generalFlags;
	protected short compressMethod;
	protected long modifyTime;
	/**
	 * Kept as a signed int; getCheckSum widens it to an unsigned value.
	 */
	protected int crc32;
	/**
	 * When read from a 32-bit header field, the value 0xffffffff is a marker until a ZIP64 extra
	 * field replaces it.
	 */
	protected long size;
	protected long compressSize;
	protected String name;
	protected String comment;
	/**
	 * Holds the name bytes chosen by getLocalHeaderSize, used once by writeLocal and then cleared.
	 */
	protected byte[] encodeName;
	/**
	 * A value of 65535 in the central header is a marker that a ZIP64 field may replace.
	 */
	protected int segment;
	protected short internalAttrib;
	/**
	 * The low 16 bits hold DOS-style flags (0x10 directory, 0x02 hidden, 0x01 read-only), and the
	 * high 16 bits take the mode from setUnixMode.
	 */
	protected int attributes;
	/**
	 * Local header position, read from or written to the central record, with 0xffffffff as the
	 * ZIP64 marker.
	 */
	protected long offset;
	/**
	 * Null when the entry keeps no extra fields.
	 */
	protected List<ZipExtraField> extra;

	ZipArchiveEntry() {
		this(null, null);
	}

	/**
	 * Copies the directory, hidden and read-only state, the time and the length from the file, and
	 * uses the file's path when no name is given. The attributes are set before setName runs, so a
	 * directory's name gets its trailing slash.
	 */
	ZipArchiveEntry(String name, File file) {
		if (file != null) {
			if (file.isDirectory())
				attributes |= 0x10;
			if (file.isHidden())
				attributes |= 0x02;
			if (!file.canWrite())
				attributes |= 0x01;

			modifyTime = file.lastModified();

			size = file.length();

			if (name == null)
				name = file.getPath();
		}
		if (name != null)
			setName(name);
	}

	public boolean equals(Object obj) {
		boolean result;

		if (this == obj)
			result = true;
		else if (obj instanceof ZipArchiveEntry) {
			ZipArchiveEntry that;

			that = (ZipArchiveEntry)obj;

			result = name.equals(that.name);
		}
		else
			result = false;

		return result;
	}

	public int compareTo(ZipArchiveEntry obj) {
		return (this == obj) ? 0 : name.compareTo(obj.name);
	}

	public int hashCode() {
		return name.hashCode();
	}

	public boolean isDirectory() {
		// Either the directory attribute or a trailing slash marks a directory, so names read from
		// headers without attributes still count.
		return ((attributes & 0x10) > 0 || name.endsWith("/"));
	}

	public boolean isEncrypted() {
		return (generalFlags & 0x0001) == 0x0001;
	}

	public boolean isStrongEncrypted() {
		// Strong encryption requires both bit 0 and bit 0x40; bit 0x40 alone does not count.
		return (generalFlags & (0x0040 | 0x0001)) == (0x0040 | 0x0001);
	}

	public int getAttributes() {
		return (attributes & 0xffff);
	}

	public void setAttributes(int attributes) {
		// Only the low half is replaced, so a mode stored by setUnixMode in the upper half
		// survives.
		this.attributes = (this.attributes & ~0xffff) | (0xffff & attributes);
	}

	public void setUnixMode(int mode) {
		// For example, mode 0755 (octal) lands in bits 16 and up, while the DOS flags in the low
		// half are kept.
		attributes = (mode << 16) | (attributes & 0xffff);
	}

	public long getCheckSum() {
		// The mask turns the signed value unsigned; a crc32 of -1 gives 4294967295.
		return (0x00000000ffffffffL & (long)crc32);
	}

	public int getCompressMethod() {
		int result = compressMethod;
		// Method 99 is a placeholder here: the method actually reported is the 16-bit value at
		// byte 5 of the 0x9901 extra field, which therefore needs at least 7 bytes.
		if (compressMethod == (short)99) {
			ZipExtraField field = findExtraField((short)0x9901);
			if (field != null && field.data.length >= 7)
				result = BufferUtil.load16(field.data, 5);
		}
		return result;
	}

	void setCompressMethod(int method, int level) {
		compressMethod = (short)method;
		// Bits 1 and 2 are cleared first so an earlier level does not linger. Level 1 sets both
		// bits, 2 sets 0x4 and 9 sets 0x2; other levels and other methods leave both clear.
		generalFlags = (short)(generalFlags & (~6));
		switch (method) {
		case 8:		// deflate
		case 9:		// deflate64
		case 12:	// bzip2
			if (level == 1)
				generalFlags |= 0x6;
			else if (level == 2)
				generalFlags |= 0x4;
			else if (level == 9)
				generalFlags |= 0x2;
			break;

		default:
			break;
		}
	}

	public long getCompressSize() {
		return compressSize;
	}

	public int getGeneralFlags() {
		return generalFlags;
	}

	public long getModifiedDate() {
		return modifyTime;
	}

	public String getName() {
		return name;
	}

	/**
	 * Produces a relative forward-slash path: it drops a leading drive letter, turns backslashes
	 * into slashes, and removes empty, "." and ".." segments without resolving ".." against the
	 * previous segment. Example: "C:\dir\..\f.txt" becomes "dir/f.txt". An entry flagged as a
	 * directory gets a trailing slash, and a name that reduces to nothing becomes "no_name".
	 */
	public void setName(String name) {
		char[] in;

		in = name.toCharArray();

		int len, pathLen, pathStart, start;

		start = 0;

		if (in.length >= 2 && (in[0] >= 'A' && in[0] <= 'Z' || in[0] >= 'a' && in[0] <= 'z') && in[1] == ':')
			start = 2;

		// The output is at most one char longer than the input, and that extra char is the
		// directory slash. Every other copied slash replaces an input separator, and the drive
		// prefix only shrinks the result.
		char[] out = new char[in.length + 1];

		len = 0;
		pathLen = 0;
		pathStart = 0;
		for (int i = start; i < in.length; ++i) {
			if (in[i] == '/' || in[i] == '\\') {
				// A segment ends at each separator. Empty segments (from leading or doubled
				// separators) and "." or ".." segments are skipped, and the others are copied
				// followed by one slash.
				if ((pathLen == 1 && in[pathStart] == '.') || (pathLen == 2 && in[pathStart] == '.' && in[pathStart + 1] == '.')) {
					// do nothing
				}
				else if (pathLen > 0) {
					System.arraycopy(in, pathStart, out, len, pathLen);
					len += pathLen;
					out[len++] = '/';
				}
				pathStart = i + 1;
				pathLen = 0;
			}
			else
				++pathLen;
		}
		// The segment after the last separator is copied without a slash; a directory gets one
		// just below.
		if ((pathLen == 1 && in[pathStart] == '.') || (pathLen == 2 && in[pathStart] == '.' && in[pathStart + 1] == '.')) {
			// do nothing
		}
		else if (pathLen > 0) {
			System.arraycopy(in, pathStart, out, len, pathLen);
			len += pathLen;
		}

		if ((attributes & 0x10) > 0 && len > 0 && out[len - 1] != '/')
			out[len++] = '/';

		if (len == 0)
			this.name = "no_name";
		else
			this.name = new String(out, 0, len);
	}

	public long getSize() {
		return size;
	}

	/**
	 * The result is the largest of minVersion and the needs of directory status, method,
	 * encryption and size. Example: a deflate (8) entry of 5 GB with minVersion 0 gives max(10,
	 * 20, 45) = 45. A directory is also forced to method 0 here.
	 */
	void setVersionToExtract(int minVersion) {
		int ver;

		ver = Math.max(minVersion, 10);
		if (isDirectory()) {
			ver = Math.max(ver, 20);
			compressMethod = 0;
		}

		switch (compressMethod) {
		case 0:		// stored
			ver = Math.max(ver, 10);
			break;

		case 8:		// deflate
			ver = Math.max(ver, 20);
			break;

		case 9:		// deflate64
			ver = Math.max(ver, 21);
			break;

		case 10:
			ver = Math.max(ver, 25);
			break;

		case 12:	// bzip2
			ver = Math.max(ver, 46);
			break;

		case 14:
		case 98:
			ver = Math.max(ver, 63);
			break;
		}

		if (isStrongEncrypted()) {
			ver = Math.max(ver, 50);
			// With minVersion 0, a strong-encrypted entry keeps any higher value already held in
			// versionToExtract.
			if (minVersion == 0)
				ver = Math.max(ver, versionToExtract);
		}
		else if (isEncrypted())
			ver = Math.max(ver, 20);

		// A size at or above 0xffffffff cannot fit the 32-bit fields, so ZIP64 is required.
		if (size >= 0xffffffffL || compressSize >= 0xffffffffL)
			ver = Math.max(ver, 45);

		versionToExtract = (short)ver;
	}

	int readLocal(InputStream in) throws IOException {
		return readLocal(in, 0);
	}

	/**
	 * Bit 1 of flags means the caller has already consumed the 4-byte signature, so only 26 bytes
	 * are read, starting at data[4], which keeps every field offset the same. The count returned
	 * excludes a skipped signature. Example: a full read with an 8-byte name and a 20-byte extra
	 * block returns 30+8+20 = 58.
	 */
	int readLocal(InputStream in, int flags) throws IOException {
		byte[] data;
		int len, total, nameLen, extraLen;
		String rawName;
		byte[] nameBuffer;
		long dosTime;

		data = new byte[30];
		total = 0;

		if ((flags & 1) > 0) {
			len = BufferUtil.read(in, data, 4, 26);
			if (len != 26)
				throw new ArchiveException("Unable to read local header data");
		}
		else {
			len = BufferUtil.read(in, data, 0, 30);
			if (len != 30)
				throw new ArchiveException("Unable to read local header data");
			if (BufferUtil.load32(data, 0) != 0x04034b50)
				throw new ArchiveException("Invalid local header signature");
		}
		total += len;

		versionToExtract = BufferUtil.load16(data, 4);
		generalFlags = BufferUtil.load16(data, 6);
		compressMethod = BufferUtil.load16(data, 8);
		dosTime = BufferUtil.load32(data, 10);
		modifyTime = DateUtil.dosToJavaTime(dosTime);
		crc32 = BufferUtil.load32(data, 14);
		compressSize = BufferUtil.load32_long(data, 18);
		size = BufferUtil.load32_long(data, 22);
		nameLen = BufferUtil.load16_int(data, 26);
		extraLen = BufferUtil.load16_int(data, 28);

		nameBuffer = new byte[nameLen];

		len = BufferUtil.read(in, nameBuffer, 0, nameLen);
		if (len != nameLen)
			throw new ArchiveException("Unable to read local header");
		total += len;

		// Bit 11 marks a UTF-8 name; otherwise the bytes are decoded as CP437.
		if ((generalFlags & (1 << 11)) > 0)
			rawName = new String(nameBuffer, 0, nameLen, "UTF-8");
		else
			rawName = CP437.decode(nameBuffer, 0, nameLen);

		setName(rawName);

		// The list is cleared first so that fields from an earlier read never carry over to this
		// header.
		extra = null;
		if (extraLen > 0) {
			readExtraFields(in, extraLen);
			total += extraLen;
		}

		return total;
	}

	/**
	 * encodeName must already be set by getLocalHeaderSize, and it is cleared after writing, so
	 * every write needs a fresh size call first. A modification time of zero is replaced by the
	 * current time.
	 */
	int writeLocal(OutputStream out, int headerFlags) throws IOException {
		byte[] data;
		int zip64Len, extraDataLen, pos;
		byte[] extraData;

		if (encodeName == null || encodeName.length == 0)
			throw new ArchiveException("Missing item name");

		if (modifyTime == 0)
			modifyTime = System.currentTimeMillis();

		zip64Len = getLocalZip64Size(headerFlags);

		extraData = saveExtraField(true);
		if (extraData != null)
			extraDataLen = extraData.length;
		else
			extraDataLen = 0;

		data = new byte[30 + encodeName.length + extraDataLen + zip64Len];

		BufferUtil.save32(data, 0, 0x04034b50);

		BufferUtil.save16(data, 4, versionToExtract);
		BufferUtil.save16(data, 6, generalFlags);
		BufferUtil.save16(data, 8, compressMethod);
		// With flag 0x2000 set, the time and the uncompressed size are written as zero.
		if ((generalFlags & 0x2000) > 0) {
			BufferUtil.save32(data, 10, 0);
			BufferUtil.save32(data, 14, crc32);
			BufferUtil.save32(data, 22, 0);
		}
		else {
			BufferUtil.save32(data, 10, DateUtil.javaToDosTime(modifyTime));
			BufferUtil.save32(data, 14, crc32);
			// Whenever a ZIP64 block is present, the 32-bit size fields hold 0xffffffff and the
			// real values go into the block.
			BufferUtil.save32(data, 22, zip64Len > 0 ? 0xffffffffL : size);
		}
		BufferUtil.save32(data, 18, zip64Len > 0 ? 0xffffffffL : compressSize);
		BufferUtil.save16(data, 26, encodeName.length);
		BufferUtil.save16(data, 28, extraDataLen + zip64Len);

		pos = 30;
		System.arraycopy(encodeName, 0, data, pos, encodeName.length);
		pos += encodeName.length;

		// The block holds id 0x0001, a length that excludes its own 4-byte header, and then the
		// values. With 0x2000 set and no forcing, only the compressed size is written, which
		// matches the 8 bytes counted by getLocalZip64Size.
		if (zip64Len > 0) {
			BufferUtil.save16(data, pos, 0x0001);
			pos += 2;
			BufferUtil.save16(data, pos, zip64Len - 4);
			pos += 2;

			if ((headerFlags & 1) > 0) {
				BufferUtil.save64(data, pos, size);
				pos += 8;
				BufferUtil.save64(data, pos, compressSize);
				pos += 8;
			}
			else if ((generalFlags & 0x2000) > 0) {
				BufferUtil.save64(data, pos, compressSize);
				pos += 8;
			}
			else {
				BufferUtil.save64(data, pos, size);
				pos += 8;
				BufferUtil.save64(data, pos, compressSize);
				pos += 8;
			}
		}

		if (extraDataLen > 0) {
			System.arraycopy(extraData, 0, data, pos, extraDataLen);
			pos += extraDataLen;
		}

		out.write(data);

		encodeName = null;

		return data.length;
	}

	/**
	 * Chooses the name encoding and returns the full local header length, so the caller can
	 * reserve the space. With 0x2000 set, the name becomes the item count in decimal. Otherwise
	 * CP437 is tried first, and any '?' in its output, including a literal '?' in the name,
	 * switches to UTF-8 and sets bit 11. Example: "a.txt" with no extras and no ZIP64 gives 30+5 =
	 * 35.
	 */
	int getLocalHeaderSize(long itemCount, int headerFlags) throws IOException {
		int size;
		byte[] extraData;

		if ((generalFlags & 0x2000) > 0)
			encodeName = Long.toString(itemCount).getBytes("ISO-8859-1");
		else if ((generalFlags & (1 << 11)) <=0 ) {
			encodeName = CP437.encode(name);
			for (int i = 0; i < encodeName.length; ++i) {
				if (encodeName[i] == '?') {
					generalFlags |= 1 << 11;
					encodeName = name.getBytes("UTF-8");
					break;
				}
			}
		}
		else
			encodeName = name.getBytes("UTF-8");

		size = 30 + encodeName.length;

		size += getLocalZip64Size(headerFlags);

		extraData = saveExtraField(true);
		if (extraData != null)
			size += extraData.length;

		return size;
	}

	/**
	 * Returns the ZIP64 block size including its 4-byte header, or 0. Forcing through bit 1 gives
	 * 16+4 = 20; a size at or above 0xffffffff gives 20, or 12 when 0x2000 is set.
	 */
	private int getLocalZip64Size(int headerFlags) {
		int len = 0;

		if ((headerFlags & 1) > 0)
			len += 16;
		else if (size >= 0xffffffffL) {
			if ((generalFlags & 0x2000) > 0)
				len += 8;
			else
				len += 16;
		}
		if (len > 0)
			len += 4;

		return len;
	}

	/**
	 * Each value too large for its field adds a slot: 8 bytes each for size, compressed size and
	 * offset, and 4 for the segment. Forcing adds all of them: 8+8+8+4+4 = 32. Example: an offset
	 * past 4 GiB alone gives 8+4 = 12.
	 */
	private int getCentralZip64Size(int headerFlags) {
		int len = 0;

		boolean zip64 = (headerFlags & 1) > 0;

		if (zip64 || size >= 0xffffffffL)
			len += 8;
		if (zip64 || compressSize >= 0xffffffffL)
			len += 8;
		if (zip64 || offset >= 0xffffffffL)
			len += 8;
		if (zip64 || segment >= 65535)
			len += 4;

		if (len > 0)
			len += 4;

		return len;
	}

	/**
	 * Writes the signature, the CRC and both sizes and returns the byte count. The result is 16
	 * bytes with 32-bit sizes, or 24 with 64-bit sizes when a size exceeds 32 bits or bit 1 forces
	 * ZIP64.
	 */
	int writeDataDescriptor(OutputStream out, int headerFlags) throws IOException {
		byte[] data;

		if (compressSize <= 0xffffffffL && size <= 0xffffffffL && (headerFlags & 1) <= 0) {
			data = new byte[16];

			BufferUtil.save32(data, 0, 0x08074b50);
			BufferUtil.save32(data, 4, crc32);
			BufferUtil.save32(data, 8, (int)compressSize);
			BufferUtil.save32(data, 12, (int)size);
		}
		else {
			data = new byte[24];

			BufferUtil.save32(data, 0, 0x08074b50);
			BufferUtil.save32(data, 4, crc32);
			BufferUtil.save64(data, 8, compressSize);
			BufferUtil.save64(data, 16, size);
		}

		out.write(data);

		return data.length;
	}

	/**
	 * Bit 1 of flags has the same meaning as in readLocal: only the 42 bytes after the signature
	 * are read. The comment uses the same encoding flag as the name.
	 */
	int readCentral(InputStream in, int flags) throws IOException {
		byte[] data, buff;
		int len, total, nameLen, extraLen, commentLen;
		String rawName;
		long dosTime;

		data = new byte[46];
		total = 0;

		if ((flags & 1) > 0) {
			len = BufferUtil.read(in, data, 4, 42);
			if (len != 42)
				throw new ArchiveException("Unable to read central header");
		}
		else {
			len = BufferUtil.read(in, data, 0, 46);
			if (len != 46)
				throw new ArchiveException("Unable to read central header");
			if (BufferUtil.load32(data, 0) != 0x02014b50)
				throw new ArchiveException("Invalid signature");
		}

		total += len;

		version = BufferUtil.load16(data, 4);
		versionToExtract = BufferUtil.load16(data, 6);
		generalFlags = BufferUtil.load16(data, 8);
		compressMethod = BufferUtil.load16(data, 10);
		dosTime = BufferUtil.load32(data, 12);
		modifyTime = DateUtil.dosToJavaTime(dosTime);

		crc32 = BufferUtil.load32(data, 16);
		compressSize = BufferUtil.load32_long(data, 20);
		size = BufferUtil.load32_long(data, 24);
		nameLen = BufferUtil.load16_int(data, 28);
		extraLen = BufferUtil.load16_int(data, 30);
		commentLen = BufferUtil.load16_int(data, 32);
		segment = BufferUtil.load16_int(data, 34);
		internalAttrib = BufferUtil.load16(data, 36);
		attributes = BufferUtil.load32(data, 38);
		// Marker values in size, offset and segment must be loaded before readExtraFields runs,
		// because it only replaces the fields that hold a marker.
		offset = BufferUtil.load32_long(data, 42);

		buff = new byte[nameLen];

		len = BufferUtil.read(in, buff, 0, nameLen);
		if (len != nameLen)
			throw new ArchiveException("Unable to read name");
		total += len;

		if ((generalFlags & (1 << 11)) > 0)
			rawName = new String(buff, 0, nameLen, "UTF-8");
		else
			rawName = CP437.decode(buff, 0, nameLen);

		setName(rawName);

		extra = null;
		if (extraLen > 0) {
			readExtraFields(in, extraLen);
			total += extraLen;
		}
		if (commentLen > 0) {
			buff = new byte[commentLen];
			len = BufferUtil.read(in, buff, 0, commentLen);
			if (len != commentLen)
				throw new ArchiveException("Unable to read comment");
			total += len;

			if ((generalFlags & (1 << 11)) > 0)
				comment = new String(buff, 0, commentLen, "UTF-8");
			else
				comment = CP437.decode(buff, 0, commentLen);
		}

		return total;
	}

	/**
	 * Chooses the name encoding again, without using encodeName, and may set bit 11. The comment
	 * follows the same flag, so the flag is settled first. After the fixed 46 bytes come the name,
	 * the ZIP64 block, the other extra fields and the comment.
	 */
	int writeCentral(OutputStream out, int headerFlags) throws IOException {
		byte[] data, encodeComment, extraData, encodeName;
		int pos, i;
		int encodeCommentLen, extraDataLen, zip64Len;

		if (name == null)
			throw new ArchiveException("Missing name");

		encodeComment = null;
		encodeCommentLen = 0;

		if ((generalFlags & (1 << 11)) <= 0) {
			encodeName = CP437.encode(name);
			for (i = 0; i < encodeName.length; ++i) {
				if (encodeName[i] == '?') {
					generalFlags |= 1 << 11;
					encodeName = name.getBytes("UTF-8");
					break;
				}
			}
		}
		else
			encodeName = name.getBytes("UTF-8");

		if (comment != null) {
			if ((generalFlags & (1 << 11)) > 0)
				encodeComment = comment.getBytes("UTF-8");
			else
				encodeComment = CP437.encode(comment);
			encodeCommentLen = encodeComment.length;
		}

		extraData = saveExtraField(false);
		if (extraData != null)
			extraDataLen = extraData.length;
		else
			extraDataLen = 0;

		zip64Len = getCentralZip64Size(headerFlags);

		boolean forceZip64 = (headerFlags & 1) > 0;

		data = new byte[46 + encodeName.length + encodeCommentLen + extraDataLen + zip64Len];

		BufferUtil.save32(data, 0, 0x02014b50);

		BufferUtil.save16(data, 4, version);
		BufferUtil.save16(data, 6, versionToExtract);
		BufferUtil.save16(data, 8, generalFlags);
		BufferUtil.save16(data, 10, compressMethod);
		BufferUtil.save32(data, 12, DateUtil.javaToDosTime(modifyTime));
		BufferUtil.save32(data, 16, crc32);
		// Each fixed field holds the real value, or the all-ones marker when the value overflows
		// or ZIP64 is forced.
		BufferUtil.save32(data, 20, (!forceZip64 && compressSize < 0xffffffffL) ? compressSize : 0xffffffffL);
		BufferUtil.save32(data, 24, (!forceZip64 && size < 0xffffffffL) ? size : 0xffffffffL);
		BufferUtil.save16(data, 28, encodeName.length);
		BufferUtil.save16(data, 30, extraDataLen + zip64Len);
		BufferUtil.save16(data, 32, encodeCommentLen);
		BufferUtil.save16(data, 34, (!forceZip64 && segment < 65535) ? segment : 65535);
		BufferUtil.save16(data, 36, internalAttrib);
		BufferUtil.save32(data, 38, attributes);
		BufferUtil.save32(data, 42, (!forceZip64 && offset < 0xffffffffL) ? offset : 0xffffffffL);

		pos = 46;
		System.arraycopy(encodeName, 0, data, pos, encodeName.length);
		pos += encodeName.length;

		if (zip64Len > 0) {
			BufferUtil.save16(data, pos, 0x0001);
			pos += 2;
			BufferUtil.save16(data, pos, zip64Len - 4);
			pos += 2;

			if (forceZip64) {
				BufferUtil.save64(data, pos, size);
				pos += 8;
				BufferUtil.save64(data, pos, compressSize);
				pos += 8;
				BufferUtil.save64(data, pos, offset);
				pos += 8;
				BufferUtil.save32(data, pos, segment);
				pos += 4;
			}
			else {
				// Without forcing, only overflowing values are written, in the fixed order size,
				// compressed size, offset, segment. This matches both the order readExtraFields
				// expects and the count from getCentralZip64Size.
				if (size >= 0xffffffffL) {
					BufferUtil.save64(data, pos, size);
					pos += 8;
				}
				if (compressSize >= 0xffffffffL) {
					BufferUtil.save64(data, pos, compressSize);
					pos += 8;
				}
				if (offset >= 0xffffffffL) {
					BufferUtil.save64(data, pos, offset);
					pos += 8;
				}
				if (segment >= 65535) {
					BufferUtil.save32(data, pos, segment);
					pos += 4;
				}
			}
		}

		if (extraDataLen > 0) {
			System.arraycopy(extraData, 0, data, pos, extraDataLen);
			pos += extraDataLen;
		}

		if (encodeCommentLen > 0) {
			System.arraycopy(encodeComment, 0, data, pos, encodeCommentLen);
			pos += encodeCommentLen;
		}

		out.write(data);

		return data.length;
	}

	public void addExtraField(short id, byte[] data) {
		addExtraField(id, data, 0, data.length);
	}

	/**
	 * Any fields already stored with the same id are removed first, so at most one field exists
	 * per id. off and len select the slice of data to use.
	 */
	public void addExtraField(short id, byte[] data, int off, int len) {
		Iterator<ZipExtraField> it;
		ZipExtraField field;

		if (extra == null)
			extra = new ArrayList<ZipExtraField>();
		else {
			it = extra.iterator();
			while (it.hasNext()) {
				field = it.next();
				if (field.id == id)
					it.remove();
			}
		}

		field = new ZipExtraField(id, data, off, len);
		extra.add(field);
	}

	/**
	 * Returns the first field with a matching id, or null when none exists or the list is null.
	 */
	public ZipExtraField findExtraField(short id) {
		Iterator<ZipExtraField> it;
		ZipExtraField field, found;

		found = null;

		if (extra != null) {
			it = extra.iterator();
			while (it.hasNext()) {
				field = it.next();
				if (field.id == id) {
					found = field;
					break;
				}
			}
		}

		return found;
	}


	public ZipExtraField getExtraField(int idx) {
		ZipExtraField result;

		result = null;

		// An index at or beyond the count returns null instead of throwing.
		if (extra != null && idx < extra.size())
			result = extra.get(idx);

		return result;
	}

	public int getExtraFieldCount() {
		int result;

		result = 0;

		if (extra != null)
			result = extra.size();

		return result;
	}

	/**
	 * Works in two passes. The first checks that every header and length fits inside extraLen and
	 * counts the kept fields, so the list is sized exactly. The second parses: the ZIP64 field
	 * 0x0001 is consumed into the entry's fields, 0x6375 and 0x7075 are dropped, and all other
	 * fields are kept in order.
	 */
	void readExtraFields(InputStream in, int extraLen) throws IOException {
		int len, off, fieldSize, count;
		byte[] data;
		ZipExtraField field;
		short id;
		long val;

		data = new byte[extraLen];

		len = BufferUtil.read(in, data, 0, extraLen);
		if (len != extraLen)
			throw new ArchiveException("Unable to read extra data");

		off = 0;
		count = 0;

		while (off < extraLen) {
			if (off + 4 > extraLen)
				throw new ArchiveException("Extra field data is corrupt");
			id = BufferUtil.load16(data, off);
			off += 2;
			fieldSize = BufferUtil.load16_int(data, off);
			off += 2;
			if (fieldSize > extraLen - off)
				throw new ArchiveException("Extra field data is corrupt");
			off += fieldSize;

			switch (id) {
			case (short)0x0001:
			case (short)0x6375:
			case (short)0x7075:
				break;

			default:
				++count;
				break;
			}
		}

		off = 0;

		if (count > 0)
			extra = new ArrayList<ZipExtraField>(count);
		else
			extra = null;

		while (off < extraLen) {
			id = BufferUtil.load16(data, off);
			off += 2;
			fieldSize = BufferUtil.load16_int(data, off);
			off += 2;

			switch (id) {
			case (short)0x0001:
				// A 64-bit value is read only for a field holding the marker, and fieldSize tracks
				// the bytes left, so a short block stops early. Example: size and compressSize
				// both marked with fieldSize 16 reads both and leaves 0. Any leftover bytes are
				// skipped by the step at the end of the loop.
				if (size == 0xffffffffL && fieldSize >= 8) {
					val = BufferUtil.load64(data, off);
					off += 8;
					fieldSize -= 8;
					size = val;
				}
				if (compressSize == 0xffffffffL && fieldSize >= 8) {
					val = BufferUtil.load64(data, off);
					off += 8;
					fieldSize -= 8;
					compressSize = val;
				}
				if (offset == 0xffffffffL && fieldSize >= 8) {
					val = BufferUtil.load64(data, off);
					off += 8;
					fieldSize -= 8;
					offset = val;
				}
				if (segment == 0xffff && fieldSize >= 4) {
					int ival = BufferUtil.load32(data, off);
					off += 4;
					fieldSize -= 4;
					segment = ival;
				}
				break;

			case (short)0x6375:
			case (short)0x7075:
				break;

			default:
				field = new ZipExtraField(id, data, off, fieldSize);
				extra.add(field);
				break;
			}

			off += fieldSize;
		}
	}

	/**
	 * The local form keeps only field 0x9901, while the central form keeps all fields. Each field
	 * is written as id, length and data, and the buffer grows by copying. Null is returned when
	 * nothing is written, and callers treat that as length zero.
	 */
	protected byte[] saveExtraField(boolean local) {
		Iterator<ZipExtraField> it;
		ZipExtraField field;
		boolean add;
		int off;
		byte[] buffer, tmp;

		buffer = null;

		if (extra != null) {
			it = extra.iterator();
			while (it.hasNext()) {
				field = it.next();
				add = true;
				if (local) {
					switch (field.id) {
					case (short)0x9901:
						add = true;
						break;
					default:
						add = false;
						break;
					}
				}
				if (add) {
					off = 0;

					if (buffer == null)
						buffer = new byte[4 + field.data.length];
					else {
						off = buffer.length;
						tmp = new byte[buffer.length + 4 + field.data.length];
						System.arraycopy(buffer, 0, tmp, 0, buffer.length);
						buffer = tmp;
					}
					BufferUtil.save16(buffer, off + 0, field.id);
					BufferUtil.save16(buffer, off + 2, field.data.length);
					System.arraycopy(field.data, 0, buffer, off + 4, field.data.length);

					// For id 0x0015, the data byte at offset 1 is set to zero in the output copy
					// only; the stored field is unchanged.
					if (field.id == (short)0x0015)
						buffer[off + 4 + 1] = (byte)0x00;
				}
			}
		}

		return buffer;
	}

}
