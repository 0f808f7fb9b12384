/*
 * Declares how an archive builds an entry describing a local file.
 */
package com.ralrizo.archive;

import java.io.File;
import java.io.IOException;

public interface ArchiveOutput extends Archive
{
	public ArchiveEntry createArchiveEntry(File file, String filePath)
		throws IOException;
}
