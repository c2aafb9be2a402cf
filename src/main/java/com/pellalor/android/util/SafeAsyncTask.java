/*
 * Background task helper: execute wraps this Callable in a FutureTask and runs it on a shared
 * thread pool. When the future completes, its done hook posts finish to the main thread, and
 * finish picks the callback.
 */
package com.pellalor.android.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Runs call() off the main thread, then on the main thread onSuccess with its result, or
 * onException with what it (or onSuccess) threw, and last onFinally. After cancel only onFinally
 * runs.
 */
public abstract class SafeAsyncTask<ResultT> implements Callable<ResultT> {
    /**
     * One cached pool for all tasks; threads are created as needed and reused.
     */
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Bound to the main looper, whatever thread builds the task.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FutureTask<ResultT> future;

    public void execute() {
        future = new FutureTask<ResultT>(this) {
            @Override
            protected void done() {
                // Called once the call returns, throws or is cancelled.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        };
        EXECUTOR.execute(future);
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        // False when execute has not run yet or the future has already ended.
        return future != null && future.cancel(mayInterruptIfRunning);
    }

    private void finish() {
        try {
            // A cancelled task calls neither onSuccess nor onException; the finally block still
            // runs onFinally.
            if (future.isCancelled()) {
                return;
            }
            ResultT result;
            try {
                result = future.get();
            } catch (ExecutionException e) {
                // Checked and runtime exceptions from call go to onException.
                if (e.getCause() instanceof Exception) {
                    onException((Exception) e.getCause());
                    return;
                }
                // An Error from call is rethrown on the main thread after onFinally has run.
                throw (Error) e.getCause();
            } catch (InterruptedException e) {
                onException(e);
                return;
            }
            try {
                onSuccess(result);
            } catch (Exception e) {
                // An exception thrown by onSuccess lands here too, so onException can follow an
                // onSuccess that ran only in part.
                onException(e);
            }
        } finally {
            onFinally();
        }
    }

    protected void onSuccess(ResultT result) throws Exception {
    }

    protected void onException(Exception e) throws RuntimeException {
        Ln.d(e);
    }

    protected void onFinally() throws RuntimeException {
    }
}
