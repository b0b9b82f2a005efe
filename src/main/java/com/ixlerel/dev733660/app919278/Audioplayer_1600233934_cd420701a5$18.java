/*
 * Opens the track-info dialog for one item without fetched data, setting the same fields the fetch
 * callback sets for a null result.
 */
package com.ixlerel.dev733660.app919278;

final class Audioplayer_1600233934_cd420701a5$18
implements Runnable {
    final Audioplayer_1600233934_cd420701a5 activity;
    final AudioItem item;

    Audioplayer_1600233934_cd420701a5$18(Audioplayer_1600233934_cd420701a5 activity, AudioItem audioItem) {
        this.activity = activity;
        this.item = audioItem;
    }

    /**
     * Shows the dialog with only the item's title and description and every other field blank.
     */
    @Override
	public final void run() {
        this.activity.removeDialog(3);
        this.activity.pendingTrackItem = null;
        this.activity.trackInfoTitle = this.item.title;
        this.activity.trackInfoArtist = "";
        this.activity.trackInfoAlbum = "";
        this.activity.trackInfoYear = "";
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = this.item.description;
        // Resetting the scroll keeps dialog 2 from opening at the scroll position of a previous
        // item.
        this.activity.trackInfoScrollY = 0;
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
    }


}
