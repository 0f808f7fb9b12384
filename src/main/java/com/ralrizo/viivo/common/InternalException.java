package com.ralrizo.viivo.common;

/** An unexpected error, wrapped to travel unchecked. */
public class InternalException extends RuntimeException {
    public InternalException(Throwable cause) {
        super(cause);
    }
}
