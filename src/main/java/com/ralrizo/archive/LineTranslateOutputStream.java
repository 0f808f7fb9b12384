package com.ralrizo.archive;

import java.io.IOException;
import java.io.OutputStream;

public class LineTranslateOutputStream extends OutputStream {

    /**
     * line translate type
     * 
     * @see LineTranslate
     */
    protected int translate = 0;

    protected byte lastChar;
    /**
     * binary bytes to use for translation
     */
    protected byte[] lineEnd;
    /**
     * underlying output stream
     */
    protected OutputStream out;
    protected byte[] cache;
    protected int cacheLen;

    /**
     * Construct a line translate stream based on the passed in output stream.
     * 
     * @param _out
     *            the out
     * @param translate
     *            line translate type
     * @param contentType
     *            the content type of the written data
     * @see LineTranslate
     */
    public LineTranslateOutputStream(OutputStream _out, int translate, int contentType) {
        this(_out, (contentType == 2) ? 0 : translate, contentType == 0);
    }

    /**
     * Construct a line translate stream based on the passed in output stream.
     * 
     * @param _out
     *            the out
     * @param translate
     *            the type of line to translate to
     * @param detect
     *            whether or not the line translate type should include detection
     */
    public LineTranslateOutputStream(OutputStream _out, int translate, boolean detect) {
        out = _out;

        if (translate == 4) {
            translate = LineTranslate.getDefault();
        }

        lineEnd = null;
        switch (translate) {
        case 1:
            lineEnd = new byte[] { 0x0D, 0x0A }; // CR LF
            break;
        case 2:
            lineEnd = new byte[] { 0x0D }; // CR
            break;
        case 3:
            lineEnd = new byte[] { 0x0A }; // LF
            break;
        case 10:
            break;
        default:
            detect = false;
            translate = 0;
            break;
        }

        this.translate = translate;

        if (detect) {
            cache = new byte[8192];
            cacheLen = 0;
        }
    }

    @Override
    public void write(int b) throws IOException {

        byte[] temp = new byte[1];
        temp[0] = (byte) b;

        write(temp, 0, temp.length);

    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        if (cache != null) {
            int copyLen = Math.min(len, cache.length - cacheLen);
            System.arraycopy(b, off, cache, cacheLen, copyLen);

            cacheLen += copyLen;

            if (cacheLen != cache.length) {
                return;
            }

            off += copyLen;
            len -= copyLen;

            ContentType type = new ContentType();
            type.detect(cache, 0, cacheLen);
            if (type.getType() != 1) {
                translate = 0;
            }

            convert(cache, 0, cacheLen);

            cache = null;
        }
        convert(b, off, len);
    }

    @Override
    public void close() throws IOException {

        if (cache != null) {
            ContentType type = new ContentType();
            type.detect(cache, 0, cacheLen);
            if (type.getType() != 1) {
                translate = 0;
            }

            convert(cache, 0, cacheLen);

            cache = null;
        }
        out.close();
    }

    /**
     * convert written line to the translate type
     * 
     * @param b
     *            the byte array containing the data to write
     * @param off
     *            the offset to start the data
     * @param len
     *            the amount of data to write
     * @throws IOException
     */
    protected void convert(byte[] b, int off, int len) throws IOException {

        if (translate == 0) {
            out.write(b, off, len);
        } else {
            int copyStart = 0, copyLen = 0;

            for (int i = 0; i < len; i++) {
                byte t = b[off + i];
                if (lastChar == 0x0D && t == 0x0A) {
                    copyStart++; // will ignore LF in CR LF sequence
                    lastChar = 0;
                } else if (t == 0x0D || t == 0x0A) {
                    lastChar = t;
                    if (copyLen > 0) {
                        out.write(b, off + copyStart, copyLen);
                        copyLen = 0;
                    }
                    if (lineEnd != null) {
                        out.write(lineEnd);
                    }
                    copyStart = i + 1;
                } else {
                    lastChar = t;
                    copyLen++;
                }
            }
            if (copyLen > 0) {
                out.write(b, off + copyStart, copyLen);
            }
        }
    }
}
