/*
 * Hands out 1, 2, 3 and so on from one shared atomic counter, so concurrent calls get different
 * values; the count starts again in each process.
 */
package com.ixlerel.dev733660.app919278;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Request codes that differ within a run, so each PendingIntent stays distinct.
 */
public final class IdGenerator {
    private static final AtomicInteger last = new AtomicInteger();

    public static int next() {
        return last.incrementAndGet();
    }
}
