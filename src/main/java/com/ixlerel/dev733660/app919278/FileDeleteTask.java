/*
 * doInBackground deletes only the first path given to execute and returns the result of
 * File.delete. onPostExecute passes that boolean to the listener on the main thread, so false
 * covers both a missing file and a refused delete.
 */
package com.ixlerel.dev733660.app919278;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes one file off the main thread and reports the outcome on the main thread.
 */
public class FileDeleteTask extends AsyncTask<String, Void, Boolean> {
    public interface DeleteResultListener {
        void onDeleteResult(boolean success);
    }

    private final DeleteResultListener listener;

    public FileDeleteTask(DeleteResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... paths) {
        return new File(paths[0]).delete();
    }

    @Override
    protected void onPostExecute(Boolean success) {
        listener.onDeleteResult(success);
    }
}
