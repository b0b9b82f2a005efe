/*
 * Opens the track-info dialog without fetched data. It closes dialog 3, clears the pending item,
 * fills the title and description from the item, blanks every fetched field and resets the scroll
 * before showing dialog 2.
 */
package com.ixlerel.dev733660.app919278;

final class Audioplayer_1600149524_a535664237$18 implements Runnable {
    final AudioItem item;
    final Audioplayer_1600153469_4a228e3a78 activity;

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        this.activity.pendingInfoItem = null;
        this.activity.trackInfoTitle = this.item.uri;
        this.activity.trackInfoArtist = "";
        this.activity.trackInfoAlbum = "";
        this.activity.trackInfoYear = "";
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = this.item.description;
        this.activity.trackInfoScrollY = 0;
        // showingTrackInfo is set before showDialog(2), as in the track-info callback.
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
    }

    Audioplayer_1600149524_a535664237$18(Audioplayer_1600153469_4a228e3a78 activity, AudioItem audioItem) {
        this.activity = activity;
        this.item = audioItem;
    }
}
