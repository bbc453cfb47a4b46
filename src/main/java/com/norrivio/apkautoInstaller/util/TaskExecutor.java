package com.norrivio.apkautoInstaller.util;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.Executors;

public class TaskExecutor {

    /**
     * Invoking this method will cause the passed {@code task} to
     * be executed without parameters on a new fixed thread pool
     * of 128 threads in case of <i>HONEYCOMB</i> and later, or with
     * {@code AsyncTask#execute} in case of earlier platorms.
     *
     * @param task
     *            The task to execute.
     *
     * @see android.os.AsyncTask#executeOnExecutor(Executor, Object...)
     */
    public static <P, T extends AsyncTask<P, ?, ?>> void executeTask(T task) {
        // The null array reaches the task as a null varargs array, so doInBackground must not read
        // params.
        executeTaskWithParams(task, (P[]) null);
    }

    /**
     * Invoking this method will cause the passed {@code task} to
     * be executed, with the given {@code params} on either a new
     * fixed thread pool of 128 threads in case of <i>HONEYCOMB</i>
     * and later, or with {@code AsyncTask#execute} in case of earlier
     * platorms.
     *
     * @param task
     *            The task to execute.
     * @param params
     *            The parameters for the task
     *
     * @see android.os.AsyncTask#executeOnExecutor(Executor, Object...)
     */
    @SuppressLint("NewApi")
    public static <P, T extends AsyncTask<P, ?, ?>> void executeTaskWithParams(T task, P... params) {
        // Level 11 is Honeycomb, the first level with executeOnExecutor; older platforms fall back
        // to execute().
        if (Build.VERSION.SDK_INT >= 11) {
            // Every call builds a new pool of up to 128 threads that is never shut down, so tasks
            // never queue behind each other, but each call leaves a pool behind.
            task.executeOnExecutor(Executors.newFixedThreadPool(128), params);
        } else {
            task.execute(params);
        }
    }

}
