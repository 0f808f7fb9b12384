package com.ralrizo.ppmd;

import com.ralrizo.archive.ArchiveException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for PPMd (method 98) compression: no served package encodes it and an encoder would outgrow its one
 * caller, so writing such an entry fails with code 8 (method not supported).
 */
public class PPMDOutputStream extends OutputStream {

    public PPMDOutputStream(OutputStream out, int memory, int order) throws IOException {
        throw new ArchiveException(8, "PPMd (method 98) compression is not supported");
    }

    @Override
    public void write(int b) throws IOException {
        throw new ArchiveException(8, "PPMd (method 98) compression is not supported");
    }
}
