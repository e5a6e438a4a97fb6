/*
 * Runs code on the Android main thread through a Handler bound to the main looper, and keeps a
 * table of futures whose results go to their callbacks once done. A background thread started at
 * class load waits 100 ms and then checks that table once.
 */
package app.net;

import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 可用于在子线程添加需要在主线程执行的任务
 */
public class MainThread {

    /**
     * Maps each future to the callback that receives its value; Hashtable synchronizes each single
     * call.
     */
    private static final Hashtable<Future, MainThread.FutureCallback> pending;
    static {
        Executors.newFixedThreadPool(10);
        pending = new Hashtable<>();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                MainThread.sleep(100 /* milliseconds */);
                MainThread.pollResults();
            }
        });
        thread.start();
    }

    private static Handler mainHandler;

    static {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    static void pollResults() {
        checkPending();
    }

    /**
     * Delivers the results of finished futures to their callbacks and removes them.
     */
    private static void checkPending() {
        // Entries whose future is not done are kept; if get or accept throws, the entry also stays
        // in the table.
        for (Map.Entry<Future, MainThread.FutureCallback> entry : pending.entrySet()) {
            if (entry.getKey().isDone()) {
                try {
                    entry.getValue().accept(entry.getKey().get());
                    pending.remove(entry.getKey());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void post(Runnable command) {
        // Queues the task on the main looper, so it runs later rather than inline, even when
        // called from the main thread.
        mainHandler.post(command);
    }

    public static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Combines producing a value with consuming it.
     */
    public interface FutureCallback<T> extends Callable<T>, ValueConsumer<T> {
    }
}
