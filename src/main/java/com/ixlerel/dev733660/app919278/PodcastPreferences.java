/*
 * Reads the user's chosen StreamType from the default shared preferences.
 */
package com.ixlerel.dev733660.app919278;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The user's audio preferences, in the app's default shared preferences.
 */
public final class PodcastPreferences {

    /** How tracks are played: the name of a StreamType under "stream_type", STREAM by default. */
    public static StreamType getStreamType(Context context) {
        // The stored string goes to valueOf as is, so it must match a constant name exactly, such
        // as "LIVE"; any other text throws IllegalArgumentException.
        return StreamType.valueOf(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("stream_type", StreamType.STREAM.name()));
    }
}
