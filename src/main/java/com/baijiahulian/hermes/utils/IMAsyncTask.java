/*
 * Runs a task's doInBackground on an executor and then, through a handler on the main looper, its
 * onPostExecute with the result. Cancelling sets a flag that is checked before the background work
 * starts and again before the result is delivered. If doInBackground throws a RuntimeException,
 * the exception is logged and onPostExecute is not called.
 */
package com.baijiahulian.hermes.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * A small AsyncTask: doInBackground runs on the executor given (or a shared one), and
 * onPostExecute on the main thread, unless the task was cancelled.
 */
public abstract class IMAsyncTask<Params, Progress, Result> {

    /**
     * The cached pool is shared by every task started with execute. It creates threads as needed
     * and reuses idle ones.
     */
    private static final Executor DEFAULT_EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * The flag is volatile because cancel may set it on one thread while the worker and main
     * threads read it.
     */
    private volatile boolean cancelled = false;
    private Future<?> future;

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final IMAsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(DEFAULT_EXECUTOR, params);
    }

    @SafeVarargs
    public final IMAsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, final Params... params) {
        FutureTask<Void> task = new FutureTask<>(new Runnable() {
            @Override
            public void run() {
                // A task cancelled before its turn on the executor does no work.
                if (cancelled) {
                    return;
                }
                final Result result;
                try {
                    result = doInBackground(params);
                } catch (RuntimeException e) {
                    LogHelper.error(IMAsyncTask.class, e);
                    return;
                }
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        // A cancel that lands after doInBackground has finished, but before the
                        // posted runnable runs, still stops delivery of the result.
                        if (!cancelled) {
                            onPostExecute(result);
                        }
                    }
                });
            }
        }, null);
        // future is assigned before the task is submitted, so a cancel made after
        // executeOnExecutor returns can reach it. A cancel made before that returns false, but it
        // still sets the flag.
        future = task;
        executor.execute(task);
        return this;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        return future != null && future.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return cancelled;
    }
}
