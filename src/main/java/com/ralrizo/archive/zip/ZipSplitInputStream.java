package com.ralrizo.archive.zip;

import com.ralrizo.archive.ArchiveException;
import com.ralrizo.archive.FileSeekInputStream;
import com.ralrizo.archive.SeekInputStream;
import com.ralrizo.archive.SplitArchiveListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/*
 * This class provides input to read sequentially from split archive files.
 * 
 * If this class is to be used to read data then it should be wrapped with a
 * BufferedInputStream. This will be faster and allow mark and reset.
 */

class ZipSplitInputStream extends InputStream {

	protected String name;
	protected String nameNoExt;
	protected String path;

	protected File[] list;

	SeekInputStream currentFile;
	protected int currentSegment;
	protected long currentOffset;

	protected int maxSegment;
	protected SplitArchiveListener listener;

	private final byte[] temp = new byte[1];

	/**
	 * Creates a new instance for the split zip archive.
	 * 
	 * @param file last split zip file (full path).
	 * @throws IOException if the path could not be obtained.
	 */

	public ZipSplitInputStream(File file, SplitArchiveListener listener, int maxSegment) throws IOException {
		File parent = file.getParentFile();
		if (parent == null) {
			parent = new File(".");
		}
		path = parent.getCanonicalPath() + File.separatorChar;
		name = file.getName();
		int pos = name.lastIndexOf('.');
		if (pos != -1) {
			nameNoExt = name.substring(0, pos);
		}
		else {
			nameNoExt = null;
		}
		this.listener = listener;
		this.maxSegment = maxSegment;
		list = new File[maxSegment + 1];
		list[maxSegment] = file; // set the last file
	}

	public ZipSplitInputStream(SeekInputStream currentFile) {
		currentOffset = 0;
		maxSegment = 0;
		this.currentFile = currentFile;
	}

	public int available() throws IOException {
		return 1;
	}

	public int read() throws IOException {
		// the offset is already advanced by read(byte[], int, int)
		int ret = read(temp, 0, 1);
		if (ret != -1) {
			ret = temp[0] & 0xff;
		}
		return ret;
	}

	public int read(byte[] b, int off, int len) throws IOException {

		int ret = -1;
		if (currentFile == null) {
			if (!openSegment(currentSegment)) {
				return ret;
			}
		}

		ret = 0;
		while (len > 0) {

			int count = currentFile.read(b, off, len);
			if (count == -1) {
				if (currentSegment == maxSegment || !openSegment(currentSegment + 1)) {
					break;
				}
				count = 0;
			}
			off += count;
			len -= count;
			ret += count;
			currentOffset += count;
		}
		if (ret == 0) {
			ret = -1;
		}

		return ret;
	}

	public void close() throws IOException {
	}

	public void closeAll() throws IOException {
		if (currentFile != null) {
			currentFile.close();
			currentFile = null;
		}
	}

	public void seek(int segment, long pos) throws IOException {
		if (openSegment(segment)) {
			currentFile.seek(pos);
			currentOffset = pos;
		}
	}

	public boolean openSegment(int segment) throws IOException {
		boolean opened = true;
		if (currentFile == null || segment != currentSegment) {

			File file = list[segment];
			if (file != null) {
				currentSegment = segment;

				if (currentFile != null) {
					currentFile.close();
				}
				currentFile = new FileSeekInputStream(file);
				currentOffset = 0;
			}
			else {
				file = findSegment(segment);
				if (file != null) {
					list[segment] = file;
					currentSegment = segment;

					if (currentFile != null) {
						currentFile.close();
					}
					currentFile = new FileSeekInputStream(file);
					currentOffset = 0;
				}
				else {
					opened = false;
				}
			}
		}
		return opened;
	}

	protected File findSegment(int segment) throws ArchiveException {

		// build the extensions we are looking for
		int num = segment + 1;
		String ext1;
		String ext2;
		if (num < 10) {
			ext1 = ".z0" + num;
			ext2 = ".00" + num;
		}
		else if (num < 100) {
			ext1 = ".z" + num;
			ext2 = ".0" + num;
		}
		else {
			ext1 = ".z" + num;
			ext2 = "." + num;
		}

		// first search the default path
		String path = this.path;

		for (;;) {
			File file;

			// check if we are looking for the last segment
			if (segment == maxSegment) {
				// check name.zip
				if (nameNoExt != null) {
					file = new File(path + nameNoExt + ".zip");
					if (file.isFile()) {
						return file;
					}
				}
				file = new File(path + name + ".zip");
				if (file.isFile()) {
					return file;
				}

				// check name with the same name as the archive
				file = new File(path + name);
				if (file.isFile()) {
					return file;
				}
			}
			else {
				// check plain extension
				if (nameNoExt != null) {
					file = new File(path + nameNoExt + ext1);
					if (file.isFile()) {
						return file;
					}
				}
				file = new File(path + name + ext1);
				if (file.isFile()) {
					return file;
				}

				// check number extension
				if (nameNoExt != null) {
					file = new File(path + nameNoExt + ext2);
					if (file.isFile()) {
						return file;
					}
				}
				file = new File(path + name + ext2);
				if (file.isFile()) {
					return file;
				}

				if (segment == 0) {
					// check the .exe extension of the first section
					if (nameNoExt != null) {
						file = new File(path + nameNoExt + ".exe");
						if (file.isFile()) {
							return file;
						}
					}
					file = new File(path + name + ".exe");
					if (file.isFile()) {
						return file;
					}
				}
			}

			// If we didn't find it then ask the listener for another location to
			// search.
			if (listener != null) {

				path = listener.getSplitDirectory(name, segment, path, 1);
				if (path == null) {
					// user doesn't want to continue
					break;
				}

				// make sure the specified path ends with a separator
				if (!path.endsWith(File.separator)) {
					path += File.separator;
				}
				this.path = path;
			}
			else {
				break;
			}
		}

		return null;
	}
}
