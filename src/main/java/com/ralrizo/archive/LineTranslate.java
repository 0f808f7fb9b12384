package com.ralrizo.archive;

/**
 * Line ending translations: 1 CR LF (DOS), 2 CR, 3 LF (Unix).
 */
public final class LineTranslate {

    private LineTranslate() {
    }

    /**
     * The translation that gives this platform's line ending.
     */
    public static int getDefault() {
        String separator = System.getProperty("line.separator", "\n");
        if ("\r\n".equals(separator)) {
            return 1;
        }
        return "\r".equals(separator) ? 2 : 3;
    }
}
