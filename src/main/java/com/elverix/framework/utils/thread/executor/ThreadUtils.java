/*
 * Routes Runnables to Handlers keyed by a small thread number. getHandler creates each Handler on
 * first use under the class lock, and remove strips a Runnable from every Handler created so far.
 * The two background HandlerThreads are started once and stay for the life of the process.
 */
package com.elverix.framework.utils.thread.executor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Posts work to one of three threads: 1 = a background thread, 2 = the main thread, 3 = a second
 * background thread. Each is a Looper thread, so a posted Runnable can be removed again.
 */
public class ThreadUtils {

    private static Handler backgroundHandler;
    private static Handler mainHandler;
    private static Handler secondHandler;

    /**
     * Any number other than 2 or 3, such as 0, 1 or -5, selects the first background thread.
     */
    private static synchronized Handler getHandler(int thread) {
        if (thread == 2) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            return mainHandler;
        }
        if (thread == 3) {
            if (secondHandler == null) {
                secondHandler = newHandler("thread-3");
            }
            return secondHandler;
        }
        if (backgroundHandler == null) {
            backgroundHandler = newHandler("thread-1");
        }
        return backgroundHandler;
    }

    private static Handler newHandler(String name) {
        HandlerThread thread = new HandlerThread(name);
        // The thread must be started before getLooper, which waits until its Looper is ready.
        thread.start();
        return new Handler(thread.getLooper());
    }

    public static void post(int thread, Runnable runnable) {
        getHandler(thread).post(runnable);
    }

    /**
     * The delay is in milliseconds on the uptime clock, counted from this call.
     */
    public static void post(int thread, Runnable runnable, long delay) {
        getHandler(thread).postDelayed(runnable, delay);
    }

    public static void postDelayed(int thread, Runnable runnable, long delay) {
        post(thread, runnable, delay);
    }

    public static void execute(int thread, Runnable runnable) {
        post(thread, runnable);
    }

    public static void runOnThread(int thread, Runnable runnable) {
        post(thread, runnable);
    }

    public static void runOnThread(int thread, Runnable runnable, long delay) {
        post(thread, runnable, delay);
    }

    public static void runDelayed(int thread, Runnable runnable, long delay) {
        post(thread, runnable, delay);
    }

    public static void remove(Runnable runnable) {
        // A Handler that has not been created yet holds no posted work, so it is skipped.
        for (Handler handler : new Handler[]{backgroundHandler, mainHandler, secondHandler}) {
            if (handler != null) {
                handler.removeCallbacks(runnable);
            }
        }
    }

    public static void removeTask(Runnable runnable) {
        remove(runnable);
    }
}
