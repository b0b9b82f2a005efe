/*
 * Runnable that shows dialog 2 using only the item's title and uri, clearing artist, album, year
 * and shoutcast and resetting the scroll position. It writes the same fields that
 * TrackInfoDialogHandler writes for a null fetch result.
 */
package com.ixlerel.dev733660.app919278;

final class TrackInfoUpdater implements Runnable {
	final Audioplayer_1600153469_4a228e3a78 audioplayer;
	final AudioItem item;

	TrackInfoUpdater(Audioplayer_1600153469_4a228e3a78 activity, AudioItem audioItem) {
		audioplayer = activity;
		item = audioItem;
	}

	@Override
	public final void run() {
		audioplayer.removeDialog(3);
		audioplayer.pendingInfoItem = null;
		audioplayer.trackInfoTitle = item.title;
		audioplayer.trackInfoArtist = "";
		audioplayer.trackInfoAlbum = "";
		audioplayer.trackInfoYear = "";
		audioplayer.trackInfoShoutcast = "";
		audioplayer.trackInfoDescription = item.uri;
		audioplayer.trackInfoScrollY = 0;
		audioplayer.showingTrackInfo = true;
		audioplayer.showDialog(2);
	}
}
