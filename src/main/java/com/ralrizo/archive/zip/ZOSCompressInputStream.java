package com.ralrizo.archive.zip;

import com.ralrizo.archive.ArchiveException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for z/OS compression (method 16) decompression: no served package decodes it and a decoder would outgrow its one
 * caller, so opening such an entry fails with code 8 (method not supported).
 */
public class ZOSCompressInputStream extends InputStream {

    public ZOSCompressInputStream(InputStream in) throws IOException {
        throw new ArchiveException(8, "z/OS compression (method 16) decompression is not supported");
    }

    @Override
    public int read() throws IOException {
        throw new ArchiveException(8, "z/OS compression (method 16) decompression is not supported");
    }
}
