package com.ralrizo.archive;

public interface ProgressListener {

    /**
     * Called before progress is reported for an operation. Returning 2 aborts the operation.
     * 
     * @param archive
     *            the associated archive
     * @param entry
     *            the current archive entry
     * @param type
     *            the current archive operation
     * @param param
     *            the currently executing function
     * @param expectedSize
     *            the number of bytes in the input stream
     * @return the value
     */
    int onProgressBegin(Archive archive, ArchiveEntry entry, int type, Object param, long expectedSize);

    /**
     * the onProgress event should be called on a regular basis to update the progress indication to the current value.
     * Returning 2 aborts the operation.
     * 
     * @param archive
     *            the associated archive
     * @param entry
     *            the current archive entry
     * @param type
     *            the current archive operation
     * @param param
     *            the currently executing function
     * @param bytesComplete
     *            the number of bytes completed
     * @param maximumBytes
     *            the number of bytes in the input stream
     * @return the value
     */
    int onProgress(Archive archive, ArchiveEntry entry, int type, Object param, long bytesComplete, long maximumBytes);

    /**
     * once a single event is finished, the onProgressEnd event will be called.
     * 
     * @param archive
     *            the associated archive
     * @param entry
     *            the current archive entry
     * @param type
     *            the current archive operation
     * @param param
     *            the currently executing function
     * @param status
     *            the status of the archive entry operation.
     * @return the value
     */
    int onProgressEnd(Archive archive, ArchiveEntry entry, int type, Object param, int status);
}
