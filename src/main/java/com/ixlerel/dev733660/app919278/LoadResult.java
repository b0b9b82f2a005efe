/*
 * An immutable snapshot of one fetch of a stream server's figures. Every field is final, and the
 * song title is never null.
 */
package com.ixlerel.dev733660.app919278;

/**
 * Figures of a live stream as its server's status page reports them.
 */
public class LoadResult {
    /**
     * An all-zero sentinel. Because callers compare by identity with empty(), a new LoadResult
     * with the same zeros does not count as empty.
     */
    private static final LoadResult EMPTY = new LoadResult(0, 0, 0, 0, 0, 0, "");

    public final int currentListeners;
    /** Non-zero while the stream is online. */
    public final int status;
    public final int peakListeners;
    public final int maxListeners;
    public final int uniqueListeners;
    public final int bitrate;
    private final String songTitle;

    LoadResult(int currentListeners, int status, int peakListeners, int maxListeners,
     int uniqueListeners, int bitrate, String songTitle) {
        this.currentListeners = currentListeners;
        this.status = status;
        this.peakListeners = peakListeners;
        this.maxListeners = maxListeners;
        this.uniqueListeners = uniqueListeners;
        this.bitrate = bitrate;
        // Null is turned into "" here, so callers of getSongTitle need no null check.
        this.songTitle = (songTitle != null) ? songTitle : "";
    }

    /**
     * The one result that stands for a stream that was not fetched; callers compare it by identity.
     */
    public static LoadResult empty() {
        return EMPTY;
    }

    /** The title now playing, "" when the server gives none. */
    public String getSongTitle() {
        return songTitle;
    }
}
