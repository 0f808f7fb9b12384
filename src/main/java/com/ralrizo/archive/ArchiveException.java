package com.ralrizo.archive;

import java.io.IOException;

/**
 * An archive operation failed. The code tells why when it is known: 1 unsupported operation,
 * 2 aborted by the listener, 3 not an archive, 4 version not supported, 5 decryption or
 * authentication failed, 6 password needed, 7 recipient not found, 8 method not supported;
 * 0 otherwise.
 */
public class ArchiveException extends IOException {

    private int code;

    /** The operation was aborted by its listener. */
    public ArchiveException() {
        this(2, "Operation aborted");
    }

    public ArchiveException(int code) {
        this(code, "Archive error " + code);
    }

    public ArchiveException(String message) {
        this(0, message);
    }

    public ArchiveException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
