/*
 * Forwards writes to an optional stream and counts the bytes written, reporting progress to a
 * ProgressListener. onProgressBegin is sent once, before the first onProgress. onProgress fires
 * whenever at least REPORT_INTERVAL bytes have been written since the last report, and
 * onProgressEnd is sent once, on close. A status of 2 from onProgressBegin or onProgress aborts
 * the write by throwing ArchiveException.
 */
package com.ralrizo.archive;

import java.io.IOException;
import java.io.OutputStream;

public class ProgressOutputStream extends OutputStream {

    static int REPORT_INTERVAL = 16384; // how often to
                                        // report the
                                        // progress
                                        // change

    protected OutputStream out;
    protected ProgressListener listener;
    protected Archive archive;
    protected ArchiveEntry entry;
    protected int type;
    protected Object param;
    protected long currentSize;
    /**
     * currentSize as of the last onProgress; the next report is due at lastSize + REPORT_INTERVAL.
     */
    protected long lastSize;
    protected long maxSize;
    protected boolean reportBegin;
    protected boolean reportEnd;

    /**
     * Construct a progress stream based on the passed in output stream.<br>
     * The output stream may be <b>null</b>, in which case only progress is reported.
     * 
     * @param out
     * @param listener
     * @param archive
     * @param entry
     * @param type
     * @param param
     * @param maxSize
     */
    public ProgressOutputStream(OutputStream out, ProgressListener listener, Archive archive, ArchiveEntry entry, int type, Object param, long maxSize) {

        this.out = out;
        this.listener = listener;
        this.archive = archive;
        this.entry = entry;
        this.type = type;
        this.param = param;
        this.maxSize = maxSize;

        reportBegin = false;
        reportEnd = false;
    }

    @Override
    public void write(int b) throws IOException {

        if (out != null) {
            out.write(b);
        }
        currentSize++;
        // Single-byte writes call reportProgress only once the threshold is reached, so
        // onProgressBegin waits until then as well.
        if (currentSize >= lastSize + REPORT_INTERVAL) {
            reportProgress();
        }
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {

        if (out != null) {
            out.write(b, off, len);
        }
        currentSize += len;
        // Bulk writes always call reportProgress, which sends onProgressBegin the first time. For
        // example, two 10000-byte writes send begin on the first; the second brings the count to
        // 20000, past 16384, so onProgress(20000) is sent and the next report is due at 36384.
        reportProgress();
    }

    @Override
    public void close() throws IOException {

        if (out != null) {
            out.close();
        }
        // Sends any missing begin and end calls, each at most once, even if nothing was written.
        // Their return values are ignored, so a status of 2 cannot abort here.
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
    }

    /**
     * check for aborting based on progress
     * 
     * @throws ArchiveException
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
