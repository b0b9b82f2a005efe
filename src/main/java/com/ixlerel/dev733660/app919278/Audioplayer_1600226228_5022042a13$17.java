package com.ixlerel.dev733660.app919278;

final class Audioplayer_1600226228_5022042a13$17 implements TaskCallback<FetchResult> {
    final Audioplayer_1600153469_4a228e3a78 activity;
    final AudioItem item;

    Audioplayer_1600226228_5022042a13$17(Audioplayer_1600153469_4a228e3a78 activity, AudioItem audioItem) {
        this.activity = activity;
        this.item = audioItem;
    }

    @Override
    public final void onTaskComplete(FetchResult trackInfo) {
        this.activity.removeDialog(3);
        this.activity.pendingInfoItem = null;
        this.activity.trackInfoTitle = this.item.title;
        // A null trackInfo blanks artist, album and year, so values from an earlier track are not
        // shown.
        if (trackInfo != null) {
            this.activity.trackInfoArtist = trackInfo.artist;
            this.activity.trackInfoAlbum = trackInfo.album;
            this.activity.trackInfoYear = trackInfo.year;
        } else {
            this.activity.trackInfoArtist = "";
            this.activity.trackInfoAlbum = "";
            this.activity.trackInfoYear = "";
        }
        // The shoutcast field is always cleared. Title and description always come from the item,
        // never from trackInfo.
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = this.item.description;
        this.activity.trackInfoScrollY = 0;
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
    }

    @Override
    public final void onTaskError(Exception error) {
        onTaskComplete(null);
    }
}
