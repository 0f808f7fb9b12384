/*
 * An entry queued for writing, whose data comes from a File or an InputStream. getStream opens a
 * new FileInputStream on every call for a file, otherwise returns the stored stream, or null.
 */
package com.ralrizo.archive.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

class ZipArchiveEntryUpdate extends ZipArchiveEntry {

	protected InputStream stream;
	protected File file;

	ZipArchiveEntryUpdate(String name, File file) {
		super(name, file);
		this.file = file;
	}

	InputStream getStream() throws IOException {
		InputStream input;

		input = null;

		if (file != null)
			input = new FileInputStream(file);
		else if (stream != null)
			input = stream;

		return input;
	}

}
