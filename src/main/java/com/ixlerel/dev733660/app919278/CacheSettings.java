/*
 * Fixed answers to two cache questions: the on-disk file check and the restart of queued downloads
 * are both always on.
 */
package com.ixlerel.dev733660.app919278;

/**
 * How the audio pages keep their cache entries in step with the cache. The app offers no
 * settings screen for these, so they are fixed.
 */
public final class CacheSettings {

    /** Whether a cached file is checked on disk before its entry counts as downloaded. */
    public static boolean isFileCheckEnabled() {
        return true;
    }

    /** Whether downloads left queued are started again. */
    public static boolean isResumeEnabled() {
        return true;
    }
}
