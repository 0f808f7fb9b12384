package com.ralrizo.archive;

public interface SplitArchiveListener {

    /**
     * Called to get the directory location of a part of a split archive.
     *
     * @param zipFileFullName    the name of the whole split file
     * @param partNumber         the current part number
     * @param partZipFileName    the absolute partitioned file name
     * @param estimatedSplitSize the estimated file size
     * @return the directory
     * @throws ArchiveException if an error occurs
     */
    String getSplitDirectory(String zipFileFullName, int partNumber, String partZipFileName, int estimatedSplitSize) throws ArchiveException;
}
