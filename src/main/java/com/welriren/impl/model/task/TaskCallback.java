/*
 * result is exactly what doInBackground returned, null included, and is not cast.
 */
package com.welriren.impl.model.task;

/**
 * Receives a TaskBase's result on the main looper.
 */
public interface TaskCallback {

    void onResult(Object result);
}
