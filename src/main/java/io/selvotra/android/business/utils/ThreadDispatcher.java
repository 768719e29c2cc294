/*
 * Routes runnables to the main thread or to one of two background threads, each with its own
 * queue. The constructor starts both threads, but their handlers exist only after their loopers
 * are ready. Until then, posts retry from the main thread every 100 ms.
 */
package io.selvotra.android.business.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

public class ThreadDispatcher {
    private static ThreadDispatcher instance;

    private final Handler mainHandler;
    /**
     * Set on the background thread itself in onLooperPrepared, so it may still be null just after
     * construction; requestHandler works the same way.
     */
    private Handler bgHandler;
    private Handler requestHandler;

    public ThreadDispatcher() {
        mainHandler = new Handler(Looper.getMainLooper());

        // background handler
        new HandlerThread("BgHandler", Process.THREAD_PRIORITY_BACKGROUND) {
            @Override
            protected void onLooperPrepared() {
                super.onLooperPrepared();

                bgHandler = new Handler(getLooper());
            }
        }.start();

        // handler for requests
        new HandlerThread("RequestHandler", Process.THREAD_PRIORITY_BACKGROUND) {
            @Override
            protected void onLooperPrepared() {
                super.onLooperPrepared();

                requestHandler = new Handler(getLooper());
            }
        }.start();
    }

    public static ThreadDispatcher getInstance() {
        if (instance == null) {
            instance = new ThreadDispatcher();
        }

        return instance;
    }

    /**
     * Requests run one at a time on their own thread, separate from background work. A task posted
     * before the handler exists is retried, so it may run after a task that was posted later, once
     * the handler was ready.
     */
    public void postRequest(final Runnable runnable) {
        if (requestHandler != null) {
            requestHandler.post(runnable);

            return;
        }

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                postRequest(runnable);
            }
        }, 100L);
    }

    public void postBackground(final Runnable runnable) {
        if (bgHandler != null) {
            bgHandler.post(runnable);

            return;
        }

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                postBackground(runnable);
            }
        }, 100L);
    }

    /**
     * The delay does not start while the handler is missing, so the total wait can exceed it by
     * the retry time.
     */
    public void postBackgroundDelayed(final Runnable runnable, final long delay) {
        if (bgHandler != null) {
            bgHandler.postDelayed(runnable, delay);

            return;
        }

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                postBackgroundDelayed(runnable, delay);
            }
        }, 100L);
    }

    public void postMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void postMainDelayed(Runnable runnable, long delay) {
        mainHandler.postDelayed(runnable, delay);
    }
}
