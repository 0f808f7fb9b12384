package com.ralrizo.archive;

import java.io.IOException;
import java.io.InputStream;

public class ProgressInputStream extends InputStream {

    static int REPORT_INTERVAL = 16384; // how often to report the
                                        // progress change
    protected InputStream in;
    protected ProgressListener listener;
    protected Archive archive;
    protected ArchiveEntry entry;
    protected int type;
    protected Object param;
    protected long currentSize;
    protected long maxSize;
    protected boolean reportBegin;
    protected boolean allowClose = false;
    protected boolean reportEnd;
    protected long lastSize;

    /**
     * Construct a progress stream based on the passed in input stream.
     * 
     * @param _in
     *            the in
     * @param _listener
     *            the listener
     * @param _archive
     *            the archive
     * @param _entry
     *            the entry
     * @param _type
     *            the type
     * @param _param
     *            the param
     * @param _maxSize
     *            the max size
     * @param _allowClose
     *            whether closing this stream also closes the underlying stream
     */
    public ProgressInputStream(InputStream _in, ProgressListener _listener, Archive _archive, ArchiveEntry _entry, int _type, Object _param, long _maxSize, boolean _allowClose) {

        in = _in;
        listener = _listener;
        archive = _archive;
        entry = _entry;
        type = _type;
        param = _param;
        maxSize = _maxSize;
        allowClose = _allowClose;

        reportBegin = false;
        reportEnd = false;
        lastSize = 0;
    }

    @Override
    public int read() throws IOException {

        int ret;

        ret = in.read();
        if (ret == -1) {
            close();
        } else {
            currentSize++;
            if (currentSize >= lastSize + REPORT_INTERVAL) {
                reportProgress();
            }
        }
        return ret;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {

        int ret;

        ret = in.read(b, off, len);
        if (ret == -1) {
            close();
        } else {
            currentSize += ret;
            reportProgress();
        }
        return ret;
    }

    @Override
    public int available() throws IOException {
        return in.available();
    }

    @Override
    public void close() throws IOException {

        // need to make sure that a close of the input stream without
        // an EOF can still report 100%
        if (listener != null) {
            if (!reportBegin) {
                reportBegin = true;
                listener.onProgressBegin(archive, entry, type, param, maxSize);
            }
            if (!reportEnd) {
                reportEnd = true;
                listener.onProgressEnd(archive, entry, type, param, 0);
            }
        }
        if (allowClose) {
            in.close();
        }
    }

    @Override
    public synchronized void mark(int readLimit) {
        in.mark(readLimit);
    }

    @Override
    public synchronized void reset() throws IOException {
        in.reset();
    }

    @Override
    public boolean markSupported() {
        return in.markSupported();
    }

    /**
     * check for aborting based on progress
     * 
     * @throws ArchiveException
     *             the archive exception
     */
    void reportProgress() throws ArchiveException {

        if (listener != null) {
            if (!reportBegin) {
                reportBegin = true;
                int status = listener.onProgressBegin(archive, entry, type, param, maxSize);
                // 2 requests an abort
                if (status == 2) {
                    throw new ArchiveException();
                }
            }
            if (currentSize >= lastSize + REPORT_INTERVAL) {
                int status = listener.onProgress(archive, entry, type, param, currentSize, maxSize);
                if (status == 2) {
                    throw new ArchiveException();
                }
                lastSize = currentSize;
            }
        }

    }
}
