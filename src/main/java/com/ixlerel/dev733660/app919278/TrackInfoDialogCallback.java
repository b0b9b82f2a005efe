package com.ixlerel.dev733660.app919278;

final class TrackInfoDialogCallback implements TaskCallback<FetchResult> {

    final Audioplayer_1600231860_ca6e589fb3 owner;
    final AudioItem item;

    TrackInfoDialogCallback(Audioplayer_1600231860_ca6e589fb3 owner, AudioItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onTaskComplete(FetchResult trackInfo) {
        // Dialog 3 is closed and the request cleared before the owner's fields change. A null
        // trackInfo clears artist, album and year; the stream figures are always cleared.
        owner.removeDialog(3);

        owner.pendingTrackItem = null;

        owner.trackInfoTitle = item.title;
        if (trackInfo != null) {
            owner.trackInfoArtist = trackInfo.artist;
            owner.trackInfoAlbum = trackInfo.album;
            owner.trackInfoYear = trackInfo.year;
        } else {
            owner.trackInfoArtist = "";
            owner.trackInfoAlbum = "";
            owner.trackInfoYear = "";
        }
        owner.trackInfoShoutcast = "";
        owner.trackInfoDescription = item.description;

        owner.trackInfoScrollY = 0;

        owner.showingTrackInfo = true;
        owner.showDialog(2);
    }

    @Override
    public final void onTaskError(Exception error) {
        onTaskComplete(null);
    }
}
