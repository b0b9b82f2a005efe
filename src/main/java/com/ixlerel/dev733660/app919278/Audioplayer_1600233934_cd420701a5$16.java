package com.ixlerel.dev733660.app919278;

/**
 * Listener for a lookup on one item. A result shows the track info. Errors with code -3 or -1 keep
 * the response text in lastBadHtml, and other codes are ignored.
 */
final class Audioplayer_1600233934_cd420701a5$16
implements AudioCallbacks.ItemListener {
    final Audioplayer_1600233934_cd420701a5 activity;
    final AudioItem item;

    Audioplayer_1600233934_cd420701a5$16(Audioplayer_1600233934_cd420701a5 activity, AudioItem audioItem) {
        this.activity = activity;
        this.item = audioItem;
    }

    @Override
	public final void onResult(AudioResult audioResult) {
        this.activity.showTrackInfo(this.item, audioResult);
    }

    @Override
	public final void onError(String response, int code) {
        if (code == -3 || code == -1) {
            this.activity.lastBadHtml = response;
        }
    }


}
