/*
 * Stand-in for the Dropbox SDK (com.dropbox.client2), which is not served: its error.
 */
package com.dropbox.client2.exception;

public class DropboxException extends Exception {
    public DropboxException(String message) {
        super(message);
    }

    public DropboxException(Throwable cause) {
        super(cause);
    }
}
