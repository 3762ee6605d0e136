/*
 * Subclasses supply doInBackground, and the result goes straight to the callback on the main
 * looper, so the callback must not be null.
 */
package com.welriren.impl.model.task;

import com.welriren.impl.core.BaseAsyncTask;

/**
 * A background task that hands its result to a TaskCallback.
 */
public abstract class TaskBase extends BaseAsyncTask {

    private final TaskCallback callback;

    protected TaskBase(TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(Object result) {
        this.callback.onResult(result);
    }
}
