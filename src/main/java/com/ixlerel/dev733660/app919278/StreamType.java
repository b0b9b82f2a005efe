/*
 * Names the three ways a track is played and maps the lower-case entries of a page's track-types
 * array onto them.
 */
package com.ixlerel.dev733660.app919278;

import java.util.Locale;

/**
 * How a track is played. A page's track-types string-array names it in lower case, one entry per
 * track: "file" is a file in the playlist's asset folder, "stream" an audio file at a URL, "live" a
 * live stream at a URL.
 */
public enum StreamType {
    FILE, STREAM, LIVE;

    boolean isLiveStream() {
        return this == LIVE;
    }

    /** The type that a track-types array entry names; throws for a name that is none of these. */
    static StreamType fromTrackType(String trackType) {
        // Surrounding spaces are dropped and the text is upper-cased with Locale.US. That way
        // "live" becomes LIVE even where the device locale would upper-case i differently.
        return valueOf(trackType.trim().toUpperCase(Locale.US));
    }
}
