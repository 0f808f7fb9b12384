/*
 * Wraps an input stream and rewrites CR and LF bytes as they are read. When detection is on, the
 * first single-byte read fills an 8192-byte look-ahead buffer and passes it to ContentType; any
 * type other than 1 switches translation off for the rest of the stream. Bytes come from that
 * buffer first and then straight from the source. Modes 1, 2 and 3 turn every line ending into CR
 * LF, CR or LF. Between calls, lastChar and endDOSLine carry what is needed to collapse a CR LF
 * pair and to emit the second byte of a CR LF ending.
 */
package com.ralrizo.archive;

import java.io.IOException;
import java.io.InputStream;

public class LineTranslateInputStream extends InputStream {

    /**
     * line translate type
     * 
     * @see LineTranslate
     */
    protected int translate = 0;

    protected InputStream in;

    /**
     * Holds the untranslated byte from the previous read, so the LF of a CR LF pair can be
     * recognised and dropped.
     */
    private int lastChar = -1;
    /**
     * Set after mode 1 returns a CR, so the next read returns LF without consuming input.
     */
    protected boolean endDOSLine = false;
    /**
     * The buffer stays null when detect is false; cachePos and cacheLen both stay 0 then, so read
     * never indexes into it.
     */
    protected byte[] cache = null;
    protected int cachePos = 0;
    protected int cacheLen = 0;
    protected boolean detect;
    protected boolean eos = false;

    /**
     * Construct a line translate stream based on the passed in input stream.
     * 
     * @param in
     *            the in
     * @param translate
     *            line translate type
     */
    public LineTranslateInputStream(InputStream in, int translate) {
        this(in, translate, true);
    }

    /**
     * Construct a line translate stream based on the passed in input stream.
     * 
     * @param _in
     *            the in
     * @param translate
     *            line translate type
     * @param detect
     *            whether or not the line translate type should include detection
     */
    public LineTranslateInputStream(InputStream _in, int translate, boolean detect) {
        in = _in;

        // Type 4 becomes the default type, and types 5 to 9 disable translation; any other value
        // is kept as given.
        switch (translate) {
        case 4:
            translate = LineTranslate.getDefault();
            break;
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
            translate = 0;
            break;
        }

        this.translate = translate;
        this.detect = detect;
    }

    @Override
    public int read() throws IOException {

        int ret;

        // Runs only on the first call. Filling stops only when the buffer is full or the input
        // ends, and reaching the end sets eos so later reads return -1 once the buffer is drained.
        if (detect) {
            detect = false;

            cache = new byte[8192];
            cacheLen = 0;
            cachePos = 0;

            for (;;) {
                int len = in.read(cache, cacheLen, cache.length - cacheLen);
                if (len == -1) {
                    eos = true;
                    break;
                }
                cacheLen += len;
                if (cacheLen == cache.length) {
                    break;
                }
            }

            ContentType type = new ContentType(cacheLen);
            type.detect(cache, 0, cacheLen);
            if (type.getType() != 1) {
                translate = 0;
            }
        }

        if (endDOSLine) {
            endDOSLine = false;
            ret = 0x0A;
        } else {

            if (cachePos < cacheLen) {
                ret = cache[cachePos++] & 0xff;
            } else if (eos) {
                return -1;
            } else {
                ret = in.read();
                if (ret == -1) {
                    eos = true;
                    return -1;
                }
            }

            if (translate != 0) {

                // The LF of a CR LF pair is skipped and the next byte is used instead, so the pair
                // yields one line ending. For example, in mode 3 the input CR LF 'a' reads back as
                // LF 'a'.
                if (lastChar == 0x0D && ret == 0x0A) {

                    if (cachePos < cacheLen) {
                        ret = cache[cachePos++] & 0xff;
                    } else {
                        ret = in.read();
                        if (ret == -1) {
                            eos = true;
                            return -1;
                        }
                    }
                }

                lastChar = ret;

                if (ret == 0x0D || ret == 0x0A) {
                    switch (translate) {
                    case 1:
                        ret = 0x0D;
                        endDOSLine = true;
                        break;
                    case 2:
                        ret = 0x0D;
                        break;
                    case 3:
                        ret = 0x0A;
                        break;
                    }
                }
            }
        }

        return ret;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {

        int ret;

        // optimized read from underlying stream with no translation
        if (translate == 0 && cachePos == cacheLen) {
            ret = in.read(b, off, len);
        } else {
            for (int i = 0; i < len; i++) {
                int x = read();
                if (x == -1) {
                    return (i == 0) ? -1 : i;
                }
                b[off + i] = (byte) x;
            }
            ret = len;
        }

        return ret;
    }

    @Override
    public int available() throws IOException {
        return in.available();
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
