package com.ralrizo.deflate;

import com.ralrizo.archive.ArchiveException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Raw deflate output (ZIP method 8). Deflate64 (method 9) output is not supported.
 */
public class DeflateOutputStream extends DeflaterOutputStream {

    /**
     * @param level the ZIP level: 1 fastest, 9 best, others normal
     * @param f204Ver true for deflate, false for deflate64
     */
    public DeflateOutputStream(OutputStream out, int level, boolean f204Ver) throws IOException {
        super(out, new Deflater(level >= 1 && level <= 9 ? level : Deflater.DEFAULT_COMPRESSION, true));
        if (!f204Ver) {
            throw new ArchiveException(8, "Deflate64 compression not supported");
        }
    }

    @Override
    public void close() throws IOException {
        finish();
        def.end();
        out.close();
    }
}
