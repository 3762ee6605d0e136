/*
 * Each execute sends one Runnable to the shared pool. When doInBackground returns, its result is
 * posted to a Handler on the main looper, so onPostExecute always runs on the main thread after
 * doInBackground. Calling execute before initPool fails, because pool is still null.
 */
package com.welriren.impl.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on the shared pool and hands its result to onPostExecute on the main
 * looper. The pool is made by initPool, which AdManager.init calls.
 */
public abstract class BaseAsyncTask {

    private static ExecutorService pool;

    public static synchronized void initPool() {
        if (pool == null) {
            // At most four tasks run at once; any more wait in the pool's queue.
            pool = Executors.newFixedThreadPool(4);
        }
    }

    protected abstract Object doInBackground();

    protected void onPostExecute(Object result) {
    }

    public void execute() {
        // Bound to the main looper rather than the calling thread's, so execute can be called from
        // any thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        pool.execute(new Runnable() {
            @Override
            public void run() {
                // If doInBackground throws, the runnable ends there and onPostExecute is never
                // posted.
                final Object result = doInBackground();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
    }
}
