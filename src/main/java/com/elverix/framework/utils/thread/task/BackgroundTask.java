/*
 * Wraps a unit of work that start hands to a shared cached thread pool; the value doInBackground
 * returns is posted to the main thread through ThreadUtils thread 2 and given to the callback. The
 * static factories only wrap a Runnable or hand the task back.
 */
package com.elverix.framework.utils.thread.task;

import com.elverix.framework.utils.thread.executor.ThreadUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on a pooled thread and hands its result to the callback on the main thread.
 * The factory methods and build() only return the task; start() or execute() runs it.
 */
public abstract class BackgroundTask<T> {

    /**
     * A cached pool makes a new thread when none is idle, so tasks started together run in
     * parallel.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private TaskCallback<T> callback;

    protected abstract T doInBackground();

    public static BackgroundTask<Object> fromRunnable(final Runnable runnable) {
        return new BackgroundTask<Object>() {
            @Override
            protected Object doInBackground() {
                runnable.run();
                // Runnable-based tasks always deliver null to the callback.
                return null;
            }
        };
    }

    public static BackgroundTask<Object> create(Runnable runnable) {
        return fromRunnable(runnable);
    }

    public static BackgroundTask<Object> submit(Runnable runnable) {
        return fromRunnable(runnable);
    }

    public static <T> BackgroundTask<T> create(BackgroundTask<T> task) {
        return task;
    }

    public static <T> BackgroundTask<T> from(BackgroundTask<T> task) {
        return task;
    }

    public static <T> BackgroundTask<T> fromTask(BackgroundTask<T> task) {
        return task;
    }

    public static <T> BackgroundTask<T> submit(BackgroundTask<T> task) {
        return task;
    }

    public BackgroundTask<T> setCallback(TaskCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    public BackgroundTask<T> build() {
        return this;
    }

    public BackgroundTask<T> start() {
        // Each call submits the work again, so starting one task twice runs doInBackground twice.
        // If doInBackground throws, deliver is never reached and no callback runs.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                deliver(doInBackground());
            }
        });
        return this;
    }

    public BackgroundTask<T> execute() {
        return start();
    }

    private void deliver(final T result) {
        // The callback is read only when the work ends, so one set after start but before
        // completion is still called; with none set the result is dropped.
        if (callback == null) {
            return;
        }
        ThreadUtils.post(2, new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
