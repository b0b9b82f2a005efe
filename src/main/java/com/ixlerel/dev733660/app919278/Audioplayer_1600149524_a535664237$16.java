/*
 * Callback for a LoadResult task on an audio item. On success it shows the item's track info with
 * the result. On error it records the item's uri in lastBadHtml and shows the track info with a
 * null result.
 */
package com.ixlerel.dev733660.app919278;

final class Audioplayer_1600149524_a535664237$16 implements TaskCallback<LoadResult> {
    final AudioItem item;
    final Audioplayer_1600153469_4a228e3a78 activity;

    @Override
    public final void onTaskError(Exception error) {
        this.activity.lastBadHtml = this.item.uri;
        this.activity.showTrackInfo(this.item, null);
    }

    @Override
    public final void onTaskComplete(LoadResult loadResult) {
        this.activity.showTrackInfo(this.item, loadResult);
    }

    Audioplayer_1600149524_a535664237$16(Audioplayer_1600153469_4a228e3a78 activity, AudioItem audioItem) {
        this.activity = activity;
        this.item = audioItem;
    }
}
