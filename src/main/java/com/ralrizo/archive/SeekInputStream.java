package com.ralrizo.archive;

import java.io.IOException;
import java.io.InputStream;

public abstract class SeekInputStream extends InputStream {

    /**
     * Return the length of the stream.
     * 
     * @return the length of the stream in bytes
     */
    public abstract long length() throws IOException;

    /**
     * Fill the buffer
     * 
     * @param b
     *            the byte array reference
     */
    public abstract void readFully(byte[] b) throws IOException;

    /**
     * Set the current position.
     * 
     * @param offset
     *            the number of bytes from the beginning
     */
    public abstract void seek(long offset) throws IOException;

}
