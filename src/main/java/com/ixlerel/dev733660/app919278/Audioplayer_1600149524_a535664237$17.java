/*
 * Callback for a track-info fetch. It closes dialog 3, clears the pending item and fills the
 * activity's track-info fields from the item and the result, then opens dialog 2.
 */
package com.ixlerel.dev733660.app919278;

final class Audioplayer_1600149524_a535664237$17 implements TaskCallback<FetchResult> {
    final AudioItem item;
    final Audioplayer_1600153469_4a228e3a78 activity;

    @Override
    public final void onTaskComplete(FetchResult trackInfo) {
        this.activity.removeDialog(3);
        this.activity.pendingInfoItem = null;
        this.activity.trackInfoTitle = this.item.uri;
        // With no result, the artist, album and year fields become empty strings, so values from a
        // previous item are not shown.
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
        // showingTrackInfo is set before showDialog(2) so that it is already true while dialog 2
        // is being created.
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
    }

    @Override
    public final void onTaskError(Exception error) {
        // An error takes the null-result path, so dialog 2 still opens, showing the uri and
        // description with blank fetched fields.
        onTaskComplete(null);
    }

    Audioplayer_1600149524_a535664237$17(Audioplayer_1600153469_4a228e3a78 activity, AudioItem audioItem) {
        this.activity = activity;
        this.item = audioItem;
    }
}
