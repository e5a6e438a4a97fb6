package com.brasalor.util;

import app.net.MainThread;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread, pauses a worker thread, and posts events on the EventBus.
 */
public class ThreadUtils {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static void execute(Callable<?> callable) {
        executor.submit(callable);
    }

    public static void runInBackground(Runnable runnable) {
        execute(runnable);
    }

    /**
     * Interruption is swallowed; the method just returns.
     */
    public static void sleep(long millis) {
        MainThread.sleep((int) millis);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void postEvent(Object event) {
        post(event);
    }
}
