package com.ralrizo.viivo.common;

/** The result of a background job, or the exception that ended it. */
public class ResultOrException<R, E extends Exception> {
    public final R result;
    public final E exception;

    public ResultOrException(R result) {
        this.result = result;
        this.exception = null;
    }

    public ResultOrException(E exception) {
        this.result = null;
        this.exception = exception;
    }
}
