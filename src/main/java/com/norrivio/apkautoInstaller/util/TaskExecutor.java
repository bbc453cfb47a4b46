package com.norrivio.apkautoInstaller.util;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

public class TaskExecutor {

    /**
     * Invoking this method will cause the passed {@code task} to
     * be executed without parameters on the shared
     * {@code AsyncTask#THREAD_POOL_EXECUTOR} in case of <i>HONEYCOMB</i> and later, or with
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
     * be executed, with the given {@code params} on either the shared
     * {@code AsyncTask#THREAD_POOL_EXECUTOR} in case of <i>HONEYCOMB</i>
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
        // Honeycomb is the first level with executeOnExecutor; older platforms fall back
        // to execute().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The platform's shared pool runs tasks side by side and reuses its idle threads, so
            // tasks do not queue behind each other and no call leaves threads behind.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            task.execute(params);
        }
    }

}
