package com.ralrizo.ppmd;

import com.ralrizo.archive.ArchiveException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for PPMd (method 98) decompression: no served package decodes it and a decoder would outgrow its one
 * caller, so opening such an entry fails with code 8 (method not supported).
 */
public class PPMDInputStream extends InputStream {

    public PPMDInputStream(InputStream in, int memory, int order) throws IOException {
        throw new ArchiveException(8, "PPMd (method 98) decompression is not supported");
    }

    @Override
    public int read() throws IOException {
        throw new ArchiveException(8, "PPMd (method 98) decompression is not supported");
    }
}
