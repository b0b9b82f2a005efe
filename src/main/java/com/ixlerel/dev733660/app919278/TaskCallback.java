/*
 * Two-way outcome of a background lookup, delivered on the main thread.
 */
package com.ixlerel.dev733660.app919278;

/**
 * Receives the outcome of a TrackInfoTask on the main thread: its result, or the exception that
 * stopped it. A cancelled task calls neither.
 */
public interface TaskCallback<T> {
    void onTaskComplete(T result);

    void onTaskError(Exception error);
}
