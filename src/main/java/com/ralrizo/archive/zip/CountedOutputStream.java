/*
 * Wraps an output stream and adds to length only after the write under it returns, so a failed
 * write is not counted. Byte arrays reach the three-argument write through FilterOutputStream, so
 * each byte is counted once.
 */
package com.ralrizo.archive.zip;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Counts the bytes written through it; closes the stream under it only when told to.
 */
class CountedOutputStream extends FilterOutputStream {

    private final boolean closeOutput;
    private long length;

    CountedOutputStream(OutputStream out, boolean closeOutput) {
        super(out);
        this.closeOutput = closeOutput;
    }

    long getLength() {
        return length;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        length++;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        length += len;
    }

    @Override
    public void close() throws IOException {
        if (closeOutput) {
            out.close();
        } else {
            // Flushing instead leaves the stream under it open and holding every counted byte, so
            // the caller can keep writing to it.
            out.flush();
        }
    }
}
