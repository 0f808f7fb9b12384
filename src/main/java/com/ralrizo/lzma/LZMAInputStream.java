package com.ralrizo.lzma;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * LZMA data of a ZIP entry (method 14): the five property bytes, then the raw LZMA stream, which
 * org.tukaani.xz decodes.
 */
public class LZMAInputStream extends FilterInputStream {

    /**
     * @param size the uncompressed size, or -1 when an end marker ends the data
     */
    public LZMAInputStream(InputStream in, long size) throws IOException {
        super(open(in, size));
    }

    private static InputStream open(InputStream in, long size) throws IOException {
        DataInputStream data = new DataInputStream(in);
        byte props = data.readByte();
        int dictSize = 0;
        for (int i = 0; i < 4; i++) {
            dictSize |= data.readUnsignedByte() << (8 * i);
        }
        return new org.tukaani.xz.LZMAInputStream(in, size, props, dictSize);
    }
}
