package com.ixlerel.dev733660.app919278;

final class TrackInfoDialogHandler implements DialogCallback {
	final Audioplayer_1600151378_a114a1d551 audioplayer;
	final AudioItem item;

	TrackInfoDialogHandler(Audioplayer_1600151378_a114a1d551 activity, AudioItem audioItem) {
		audioplayer = activity;
		item = audioItem;
	}

	@Override
	public final void onTrackInfo(TrackInfo info) {
		audioplayer.removeDialog(3);
		Audioplayer_1600151378_a114a1d551.access$5300(audioplayer);
		audioplayer.trackTitle = item.title;
		if (info != null) {
			audioplayer.trackArtist = info.artist;
			audioplayer.trackAlbum = info.album;
			audioplayer.trackYear = info.year;
		} else {
			audioplayer.trackArtist = "";
			audioplayer.trackAlbum = "";
			audioplayer.trackYear = "";
		}
		audioplayer.trackComment = "";
		audioplayer.trackPath = item.path;
		Audioplayer_1600151378_a114a1d551.access$5100(audioplayer);
		audioplayer.hasTrackInfo = true;
		Audioplayer_1600151378_a114a1d551.access$5500(audioplayer);
		audioplayer.showDialog(2);
	}
}
