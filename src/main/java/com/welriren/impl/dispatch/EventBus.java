/*
 * One static single-thread executor for the whole process. Work runs one item at a time, so
 * reports posted by EventDispatcher never overlap, and a slow one delays those behind it.
 */
package com.welriren.impl.dispatch;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs posted work on one background thread, in the order posted.
 */
public final class EventBus {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void post(Runnable runnable) {
        executor.execute(runnable);
    }
}
