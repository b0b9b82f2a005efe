package com.ixlerel.dev733660.app919278;

/** Receives the loader result for the selected item. */
final class Audioplayer_1600149981_8e400ad031$16 implements TaskCallback<LoadResult> {
    final Audioplayer_1600153469_4a228e3a78 audioplayer;
    final AudioItem item;

    Audioplayer_1600149981_8e400ad031$16(Audioplayer_1600153469_4a228e3a78 audioplayer, AudioItem item) {
        this.audioplayer = audioplayer;
        this.item = item;
    }

    /** Handles the result from the loader */
    @Override
    public final void onTaskComplete(LoadResult result) {
        audioplayer.showTrackInfo(item, result);
    }

    /** Keeps the failed uri, so it is not fetched again */
    @Override
    public final void onTaskError(Exception error) {
        audioplayer.lastBadHtml = item.uri;
        audioplayer.showTrackInfo(item, null);
    }
}
