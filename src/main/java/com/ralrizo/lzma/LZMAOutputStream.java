/*
 * Collects the encoder settings in an LZMA2Options and builds the encoder once, on the first write
 * or on close; setter calls after that change only the options, not the running encoder. The
 * header is written here because the tukaani encoder, made with this constructor, writes raw LZMA
 * with no header.
 */
package com.ralrizo.lzma;

import org.tukaani.xz.LZMA2Options;

import java.io.IOException;
import java.io.OutputStream;

/**
 * LZMA data for a ZIP entry (method 14): the five property bytes, then the raw LZMA stream that
 * org.tukaani.xz encodes. The settings take effect at the first write.
 */
public class LZMAOutputStream extends OutputStream {

    private final OutputStream out;
    private final LZMA2Options options = new LZMA2Options();
    private boolean endMarker;
    private OutputStream encoder;

    public LZMAOutputStream(OutputStream out) throws IOException {
        this.out = out;
    }

    public void SetDictionarySize(int size) throws IOException {
        // Sizes below the library minimum are raised to it.
        options.setDictSize(Math.max(LZMA2Options.DICT_SIZE_MIN, size));
    }

    public void SetNumFastBytes(int count) throws IOException {
        // Counts above the library maximum are cut to it.
        options.setNiceLen(Math.min(LZMA2Options.NICE_LEN_MAX, count));
    }

    /** Selects the match finder; binary tree 4 serves them all. */
    public void SetMatchFinder(int finder) throws IOException {
        options.setMatchFinder(LZMA2Options.MF_BT4);
    }

    public void SetEndMarkerMode(boolean endMarker) {
        this.endMarker = endMarker;
    }

    public void SetLcLpPb(int lc, int lp, int pb) throws IOException {
        options.setLcLp(lc, lp);
        options.setPb(pb);
    }

    private OutputStream encoder() throws IOException {
        if (encoder == null) {
            int dictSize = options.getDictSize();
            // The properties byte packs the three settings: lc 3, lp 0 and pb 2 give (2 * 5 + 0) *
            // 9 + 3 = 93.
            out.write((options.getPb() * 5 + options.getLp()) * 9 + options.getLc());
            for (int i = 0; i < 4; i++) {
                // Writes the dictionary size little-endian; write keeps only the low 8 bits of
                // each shifted value.
                out.write(dictSize >>> (8 * i));
            }
            encoder = new org.tukaani.xz.LZMAOutputStream(out, options, endMarker);
        }
        return encoder;
    }

    @Override
    public void write(int b) throws IOException {
        encoder().write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        encoder().write(b, off, len);
    }

    @Override
    public void close() throws IOException {
        // Because this goes through encoder(), closing with nothing written still emits the header
        // and an empty LZMA stream.
        encoder().close();
    }
}
