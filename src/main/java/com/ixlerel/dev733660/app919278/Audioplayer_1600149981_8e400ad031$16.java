package com.ixlerel.dev733660.app919278;

/** Receives the loader result for the selected item. */
final class Audioplayer_1600149981_8e400ad031$16 implements AudioLoader.Callback {
    // Associated item
    final Audioplayer_1600149981_8e400ad031 audioplayer;
    final AudioItem item;

    Audioplayer_1600149981_8e400ad031$16(Audioplayer_1600149981_8e400ad031 audioplayer, AudioItem item) {
        this.audioplayer = audioplayer;
        this.item = item;
    }

    /** Handles the result from the loader */
    @Override
    public final void onLoaded(LoadResult result) {
        Audioplayer_1600149981_8e400ad031.handleAudioResult(audioplayer, item, result);
    }

    /** Keeps the message for status codes -1 and -3 */
    @Override
    public final void onStatus(String message, int code) {
        // Other codes leave the earlier message in place, so the last -1 or -3 message wins.
        if (code == -3
                || code == -1) {
            audioplayer.statusMessage = message;
        }
    }
}
