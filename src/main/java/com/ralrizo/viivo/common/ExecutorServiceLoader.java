package com.ralrizo.viivo.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.Loader;

import java.util.concurrent.ExecutorService;

/**
 * A loader that runs loadInBackground on the given executor and delivers its result, which may be
 * null, on the main thread, or to onCanceled when the load was cancelled. The result is kept and
 * delivered again when the loader restarts.
 */
public abstract class ExecutorServiceLoader<T> extends Loader<T> {
    private final ExecutorService executor;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private T result;
    private boolean hasResult;
    private int generation;

    protected ExecutorServiceLoader(Context context, ExecutorService executor) {
        super(context);
        this.executor = executor;
    }

    protected abstract T loadInBackground();

    @Override
    protected void onStartLoading() {
        if (hasResult) {
            deliverResult(result);
        }
        if (!hasResult || takeContentChanged()) {
            forceLoad();
        }
    }

    @Override
    protected void onForceLoad() {
        final int run = ++generation;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final T data = loadInBackground();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (run != generation) {
                            onCanceled(data);
                        } else if (!isReset()) {
                            result = data;
                            hasResult = true;
                            if (isStarted()) {
                                deliverResult(data);
                            }
                        }
                    }
                });
            }
        });
    }

    /** Cancels the running load; its result goes to onCanceled. */
    @Override
    protected boolean onCancelLoad() {
        generation++;
        return true;
    }

    /** Receives the result of a cancelled load. */
    protected void onCanceled(T data) {
    }

    @Override
    protected void onReset() {
        generation++;
        result = null;
        hasResult = false;
    }
}
