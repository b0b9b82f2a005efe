package com.ixlerel.dev733660.app919278;

final class TrackInfoUpdater implements Runnable {
	final Audioplayer_1600151378_a114a1d551 audioplayer;
	final AudioItem item;

	TrackInfoUpdater(Audioplayer_1600151378_a114a1d551 activity, AudioItem audioItem) {
		audioplayer = activity;
		item = audioItem;
	}

	@Override
	public final void run() {
		audioplayer.removeDialog(3);
		Audioplayer_1600151378_a114a1d551.access$5300(audioplayer);
		Audioplayer_1600151378_a114a1d551.access$5500(audioplayer);
		audioplayer.trackTitle = item.title;
		audioplayer.trackArtist = "";
		audioplayer.trackAlbum = "";
		audioplayer.trackYear = "";
		audioplayer.trackComment = "";
		audioplayer.trackPath = item.path;
		Audioplayer_1600151378_a114a1d551.access$5100(audioplayer);
		audioplayer.hasTrackInfo = true;
		audioplayer.showDialog(2);
	}
}
