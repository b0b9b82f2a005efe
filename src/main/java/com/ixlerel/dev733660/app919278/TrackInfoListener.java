/*
 * Task callback that passes a load result to showTrackInfo. On error it first records the item's
 * uri in lastBadHtml, then shows the info with a null result.
 */
package com.ixlerel.dev733660.app919278;

final class TrackInfoListener implements TaskCallback<LoadResult> {
	final Audioplayer_1600153469_4a228e3a78 audioplayer;
	final AudioItem item;

	TrackInfoListener(Audioplayer_1600153469_4a228e3a78 activity, AudioItem audioItem) {
		audioplayer = activity;
		item = audioItem;
	}

	@Override
	public final void onTaskComplete(LoadResult result) {
		audioplayer.showTrackInfo(item, result);
	}

	@Override
	public final void onTaskError(Exception error) {
		audioplayer.lastBadHtml = item.uri;
		audioplayer.showTrackInfo(item, null);
	}
}
