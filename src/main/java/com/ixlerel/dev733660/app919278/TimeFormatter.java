/*
 * Turns millisecond positions into the m:ss text of the player.
 */
package com.ixlerel.dev733660.app919278;

import java.util.Locale;

/**
 * Formats playback times.
 */
public final class TimeFormatter {

    /** Milliseconds as minutes and seconds: 65000 is "1:05", 0 is "0:00". */
    public static String format(int ms) {
        // Only whole seconds count, and minutes are not folded into hours, so 3723000 ms is
        // "62:03".
        int seconds = ms / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
