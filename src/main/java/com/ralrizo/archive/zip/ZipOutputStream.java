package com.ralrizo.archive.zip;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The output of a ZIP file: it tracks the offset of the next byte and the segment (disk) it goes
 * to. A single stream stays in its segment, so atomic writes need no care here.
 */
class ZipOutputStream extends FilterOutputStream {

    long offset;
    int segment;

    ZipOutputStream(OutputStream out) {
        super(out);
    }

    long getOffset() {
        return offset;
    }

    /** Moves the offset, as after rewriting bytes already counted. */
    void addOffset(long delta) {
        offset += delta;
    }

    int getSegment() {
        return segment;
    }

    /** Keeps the next writes in one segment until called with false. */
    void setAtomic(boolean atomic) {
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        offset++;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        offset += len;
    }
}
