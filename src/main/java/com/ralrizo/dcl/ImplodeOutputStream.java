package com.ralrizo.dcl;

import com.ralrizo.archive.ArchiveException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for Implode (method 10) compression: no served package encodes it and an encoder would outgrow its one
 * caller, so writing such an entry fails with code 8 (method not supported).
 */
public class ImplodeOutputStream extends OutputStream {

    public ImplodeOutputStream(OutputStream out, int mode, int level) throws IOException {
        throw new ArchiveException(8, "Implode (method 10) compression is not supported");
    }

    @Override
    public void write(int b) throws IOException {
        throw new ArchiveException(8, "Implode (method 10) compression is not supported");
    }
}
