package com.ixlerel.dev733660.app919278;

final class TrackInfoListener implements AudioLoader.Callback {
	final Audioplayer_1600151378_a114a1d551 audioplayer;
	final AudioItem item;

	TrackInfoListener(Audioplayer_1600151378_a114a1d551 activity, AudioItem audioItem) {
		audioplayer = activity;
		item = audioItem;
	}

	@Override
	public final void onLoaded(LoadResult result) {
		Audioplayer_1600151378_a114a1d551.access$3300(audioplayer, item, result);
	}

	@Override
	public final void onError(String url, int error) {
		// Only error codes -3 and -1 record the URL on the activity; every other error is ignored.
		if (error == ( -3) || error == (-1)) {
			audioplayer.failedUrl = url;
		} 
	}
}
