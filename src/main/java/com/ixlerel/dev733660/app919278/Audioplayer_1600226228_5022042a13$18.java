/*
 * Shows the track info dialog for an item using only the item's own data: it removes dialog 3 and
 * clears the pending item, takes title and description from the item, blanks artist, album, year
 * and shoutcast, resets scrolling and shows dialog 2.
 */
package com.ixlerel.dev733660.app919278;

final class Audioplayer_1600226228_5022042a13$18 implements Runnable {
    final Audioplayer_1600153469_4a228e3a78 activity;
    final AudioItem item;

    Audioplayer_1600226228_5022042a13$18(Audioplayer_1600153469_4a228e3a78 activity, AudioItem audioItem) {
        this.activity = activity;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        this.activity.pendingInfoItem = null;
        this.activity.trackInfoTitle = this.item.title;
        this.activity.trackInfoArtist = "";
        this.activity.trackInfoAlbum = "";
        this.activity.trackInfoYear = "";
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = this.item.description;
        this.activity.trackInfoScrollY = 0;
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
    }
}
