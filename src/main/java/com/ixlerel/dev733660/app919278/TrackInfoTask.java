/*
 * The subclass's load runs on the AsyncTask background thread. Any exception it throws is stored
 * and the task returns null. Back on the main thread, onPostExecute chooses the error or result
 * callback from that stored field.
 */
package com.ixlerel.dev733660.app919278;

import android.os.AsyncTask;

/**
 * Common base of the track-info lookups. It runs load on a background thread with the first
 * parameter of execute and hands the result, or the exception load threw, to the callback.
 */
public abstract class TrackInfoTask<P, R> extends AsyncTask<P, Void, R> {
    private final TaskCallback<R> callback;
    /**
     * Set only on the background thread and read in onPostExecute; an AsyncTask runs once per
     * instance, so it is never reset.
     */
    private Exception error;

    TrackInfoTask(TaskCallback<R> callback) {
        this.callback = callback;
    }

    abstract R load(P source) throws Exception;

    @Override
    protected final R doInBackground(P... params) {
        try {
            // Only the first parameter is used; execute() with no parameters makes params[0]
            // throw, which is caught and reported through onTaskError.
            return load(params[0]);
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(R result) {
        if (error != null) {
            callback.onTaskError(error);
        } else {
            callback.onTaskComplete(result);
        }
    }
}
