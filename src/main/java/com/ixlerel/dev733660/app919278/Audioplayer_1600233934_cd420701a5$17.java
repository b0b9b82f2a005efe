/*
 * Handles a track-info fetch for one item. On success or error it closes dialog 3, clears the
 * pending item, fills the activity's track-info fields from the item and the FetchResult, and
 * opens dialog 2 scrolled to the top.
 */
package com.ixlerel.dev733660.app919278;

final class Audioplayer_1600233934_cd420701a5$17
implements TaskCallback<FetchResult> {
    final Audioplayer_1600233934_cd420701a5 activity;
    final AudioItem item;

    Audioplayer_1600233934_cd420701a5$17(Audioplayer_1600233934_cd420701a5 activity, AudioItem audioItem) {
        this.activity = activity;
        this.item = audioItem;
    }

    @Override
	public final void onTaskComplete(FetchResult trackInfo) {
        this.activity.removeDialog(3);
        this.activity.pendingTrackItem = null;
        this.activity.trackInfoTitle = this.item.title;
        // A null result, which onTaskError always passes, leaves the artist, album and year blank.
        if (trackInfo != null) {
            this.activity.trackInfoArtist = trackInfo.artist;
            this.activity.trackInfoAlbum = trackInfo.album;
            this.activity.trackInfoYear = trackInfo.year;
        } else {
            this.activity.trackInfoArtist = "";
            this.activity.trackInfoAlbum = "";
            this.activity.trackInfoYear = "";
        }
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = this.item.description;
        this.activity.trackInfoScrollY = 0;
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
    }

    @Override
	public final void onTaskError(Exception e) {
        // Errors reuse the success path, so dialog 2 still opens with the item's title and
        // description.
        onTaskComplete(null);
    }


}
