package com.ixlerel.dev733660.app919278;

/**
 * Listener for a lookup on one item. A result shows the track info. An error keeps the item's uri
 * in lastBadHtml and shows the item alone.
 */
final class Audioplayer_1600233934_cd420701a5$16
implements TaskCallback<LoadResult> {
    final Audioplayer_1600233934_cd420701a5 activity;
    final AudioItem item;

    Audioplayer_1600233934_cd420701a5$16(Audioplayer_1600233934_cd420701a5 activity, AudioItem audioItem) {
        this.activity = activity;
        this.item = audioItem;
    }

    @Override
	public final void onTaskComplete(LoadResult audioResult) {
        this.activity.showTrackInfo(this.item, audioResult, null);
    }

    @Override
	public final void onTaskError(Exception error) {
        this.activity.lastBadHtml = this.item.uri;
        this.activity.showTrackInfo(this.item, null, null);
    }


}
