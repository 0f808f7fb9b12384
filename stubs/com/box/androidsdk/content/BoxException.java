/* Stand-in for the Box SDK's error (see BoxApiFolder). */
package com.box.androidsdk.content;

public class BoxException extends Exception {
    public BoxException(String message, Throwable cause) {
        super(message, cause);
    }
}
