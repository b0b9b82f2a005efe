/*
 * One thread calls cancel and another polls isCancelled. The flag never resets, so a signal serves
 * one job only.
 */
package com.ixlerel.dev733660.app919278;

/**
 * A cancel flag set on one thread and polled on another.
 */
public class CancelSignal implements CacheCancelHandle {
    /**
     * Volatile, so the polling thread sees a cancel written on the other thread without any lock.
     */
    private volatile boolean cancelled;

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
