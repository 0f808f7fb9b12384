package com.ralrizo.archive.zip;

import com.ralrizo.archive.ArchiveOutput;

/**
 * Concrete interface for PK Zip compression.
 */
public interface ZipArchiveOutput extends ArchiveOutput
{
}
