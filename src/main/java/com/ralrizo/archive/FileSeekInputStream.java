/*
 * Reads a file opened read-only through RandomAccessFile, and adds the random access that
 * SeekInputStream declares. Every call works on the one file pointer, so seek, skip and read all
 * move the same position, and length() minus that pointer gives what is left.
 */
package com.ralrizo.archive;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A SeekInputStream over a file.
 */
public class FileSeekInputStream extends SeekInputStream {

    private final RandomAccessFile file;

    public FileSeekInputStream(File file) throws IOException {
        this.file = new RandomAccessFile(file, "r");
    }

    @Override
    public int read() throws IOException {
        return file.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return file.read(b, off, len);
    }

    @Override
    public long skip(long n) throws IOException {
        // Clamps to what is left: with length 100, pointer 90 and n 50, it skips 10; a negative n,
        // or a pointer left past the end by seek, skips 0.
        long skipped = Math.max(0, Math.min(n, file.length() - file.getFilePointer()));
        file.seek(file.getFilePointer() + skipped);
        return skipped;
    }

    @Override
    public int available() throws IOException {
        // Capped because what is left of a file over 2 GiB would overflow an int.
        return (int) Math.min(Integer.MAX_VALUE, file.length() - file.getFilePointer());
    }

    @Override
    public long length() throws IOException {
        return file.length();
    }

    @Override
    public void readFully(byte[] b) throws IOException {
        file.readFully(b);
    }

    @Override
    public void seek(long offset) throws IOException {
        file.seek(offset);
    }

    @Override
    public void close() throws IOException {
        file.close();
    }
}
