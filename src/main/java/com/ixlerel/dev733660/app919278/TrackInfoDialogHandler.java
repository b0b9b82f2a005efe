/*
 * Task callback that removes dialog 3, fills the player's track-info fields from a fetch result
 * and shows dialog 2. An error goes down the same path with a null result, which blanks artist,
 * album and year.
 */
package com.ixlerel.dev733660.app919278;

final class TrackInfoDialogHandler implements TaskCallback<FetchResult> {
	final Audioplayer_1600153469_4a228e3a78 audioplayer;
	final AudioItem item;

	TrackInfoDialogHandler(Audioplayer_1600153469_4a228e3a78 activity, AudioItem audioItem) {
		audioplayer = activity;
		item = audioItem;
	}

	@Override
	public final void onTaskComplete(FetchResult info) {
		audioplayer.removeDialog(3);
		audioplayer.pendingInfoItem = null;
		audioplayer.trackInfoTitle = item.title;
		// Title and uri always come from the item, so the dialog has content even when the fetch
		// returned nothing.
		if (info != null) {
			audioplayer.trackInfoArtist = info.artist;
			audioplayer.trackInfoAlbum = info.album;
			audioplayer.trackInfoYear = info.year;
		} else {
			audioplayer.trackInfoArtist = "";
			audioplayer.trackInfoAlbum = "";
			audioplayer.trackInfoYear = "";
		}
		audioplayer.trackInfoShoutcast = "";
		audioplayer.trackInfoDescription = item.uri;
		audioplayer.trackInfoScrollY = 0;
		audioplayer.showingTrackInfo = true;
		audioplayer.showDialog(2);
	}

	@Override
	public final void onTaskError(Exception error) {
		onTaskComplete(null);
	}
}
