package com.ixlerel.dev733660.app919278;

/**
 * This listener keeps the AudioItem item it was built with, so onTaskComplete passes it on together
 * with the result.
 */
final class Audioplayer_1600226228_5022042a13$16 implements TaskCallback<LoadResult> {
    final Audioplayer_1600153469_4a228e3a78 activity;
    final AudioItem item;

    Audioplayer_1600226228_5022042a13$16(Audioplayer_1600153469_4a228e3a78 activity, AudioItem audioItem) {
        this.activity = activity;
        this.item = audioItem;
    }

    @Override
    public final void onTaskComplete(LoadResult result) {
        this.activity.showTrackInfo(this.item, result);
    }

    @Override
    public final void onTaskError(Exception error) {
        this.activity.lastBadHtml = this.item.uri;
        this.activity.showTrackInfo(this.item, null);
    }
}
