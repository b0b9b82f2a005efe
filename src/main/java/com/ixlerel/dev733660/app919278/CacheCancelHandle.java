/*
 * Pairs a cancel request with a query for whether one was made.
 */
package com.ixlerel.dev733660.app919278;

/**
 * Lets another thread ask a running load or save of an AudioCacheMap to stop.
 */
public interface CacheCancelHandle {
    void cancel();

    boolean isCancelled();
}
