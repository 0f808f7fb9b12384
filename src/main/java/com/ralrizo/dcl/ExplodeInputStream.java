package com.ralrizo.dcl;

import com.ralrizo.archive.ArchiveException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for Implode (method 10) decompression: no served package decodes it and a decoder would outgrow its one
 * caller, so opening such an entry fails with code 8 (method not supported).
 */
public class ExplodeInputStream extends InputStream {

    public ExplodeInputStream(InputStream in) throws IOException {
        throw new ArchiveException(8, "Implode (method 10) decompression is not supported");
    }

    @Override
    public int read() throws IOException {
        throw new ArchiveException(8, "Implode (method 10) decompression is not supported");
    }
}
