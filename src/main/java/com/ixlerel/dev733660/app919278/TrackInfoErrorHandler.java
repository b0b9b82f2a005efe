/*
 * Runnable that removes dialog 3 and shows a long toast saying track info is unavailable; it
 * touches dialogs, so it must run on the main thread.
 */
package com.ixlerel.dev733660.app919278;

import android.widget.Toast;

final class TrackInfoErrorHandler implements Runnable {
	final Audioplayer_1600153469_4a228e3a78 audioplayer;

	TrackInfoErrorHandler(Audioplayer_1600153469_4a228e3a78 activity) {
		audioplayer = activity;
	}

	@Override
	public final void run() {
		audioplayer.removeDialog(3);
		Toast.makeText(audioplayer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
