package com.ixlerel.dev733660.app919278;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The playback service. For now it holds only the hooks that the playlist managers call; it keeps
 * no queue yet, so there is nothing for a loaded or expanded playlist to refresh.
 */
public class AudioService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called on a manager's worker thread when a playlist was read fresh from its file. */
    static void onPlaylistLoaded(Playlist playlist) {
    }

    /** Called on a manager's worker thread with the playlist that was expanded (the one before). */
    static void onPlaylistExpanded(Playlist playlist) {
    }
}
