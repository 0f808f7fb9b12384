package com.ralrizo.util;

import java.nio.charset.Charset;

/**
 * Code page 437, the default encoding of ZIP entry names and comments.
 */
public final class CP437 {

    private static final Charset CHARSET = Charset.forName("IBM437");

    private CP437() {
    }

    public static String decode(byte[] buffer, int off, int len) {
        return new String(buffer, off, len, CHARSET);
    }

    public static byte[] encode(String text) {
        return text.getBytes(CHARSET);
    }
}
