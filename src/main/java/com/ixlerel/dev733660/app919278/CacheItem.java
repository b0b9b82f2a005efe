/*
 * Plain mutable fields with defaults, so a new item reads as NONE, not downloaded, with an empty
 * file name and progress 0.
 */
package com.ixlerel.dev733660.app919278;

/**
 * One entry of an AudioCacheMap: the state of a cached audio URL, its file name in the cache
 * directory, the keep flag and the download progress.
 */
public class CacheItem {
    public enum CacheState {
        NONE, READY, QUEUED, DOWNLOADING, DOWNLOADED, CANCELLED, ERROR, PLAYING, STREAMING, PAUSED, STOPPED
    }

    public CacheState state = CacheState.NONE;
    /**
     * Set once the file is downloaded and kept; cleared when it is deleted.
     */
    public boolean downloaded;
    public String fileName = "";
    public int progress;

    /**
     * Returned for URLs without an entry, so callers never get null.
     */
    public static CacheItem empty() {
        // A new instance on every call, so a caller changing it affects no other caller.
        return new CacheItem();
    }
}
