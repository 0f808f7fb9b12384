package com.ralrizo.viivo.common;

import android.content.Context;

import java.util.concurrent.ExecutorService;

/** A loader whose background job yields a result or an exception. */
public abstract class ResultOrExceptionLoader<R, E extends Exception> extends ExecutorServiceLoader<ResultOrException<R, E>> {
    protected ResultOrExceptionLoader(Context context, ExecutorService executor) {
        super(context, executor);
    }
}
