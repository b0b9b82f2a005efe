package com.ixlerel.dev733660.app919278;

/** Shows the track dialog once the track info has been retrieved. */
final class Audioplayer_1600149981_8e400ad031$17 implements TaskCallback<FetchResult> {
    final Audioplayer_1600153469_4a228e3a78 audioplayer;
    final AudioItem item;

    Audioplayer_1600149981_8e400ad031$17(Audioplayer_1600153469_4a228e3a78 audioplayer, AudioItem item) {
        this.audioplayer = audioplayer;
        this.item = item;
    }

    @Override
    public final void onTaskComplete(FetchResult trackInfo) {

        // Dialog 3 is removed before dialog 2 is shown.
        audioplayer.removeDialog(3);

        audioplayer.pendingInfoItem = null;

        audioplayer.trackInfoTitle = item.title;
        // A null trackInfo clears the fields, so the dialog never shows data from a previous
        // track.
        if (trackInfo != null) {
            audioplayer.trackInfoArtist = trackInfo.artist;
            audioplayer.trackInfoAlbum = trackInfo.album;
            audioplayer.trackInfoYear = trackInfo.year;
        } else {
            audioplayer.trackInfoArtist = "";
            audioplayer.trackInfoAlbum = "";
            audioplayer.trackInfoYear = "";
        }
        // The shoutcast field is always cleared here.
        audioplayer.trackInfoShoutcast = "";
        audioplayer.trackInfoDescription = item.uri;
        audioplayer.trackInfoScrollY = 0;
        // Set before showDialog(2) so it sees the dialog as shown.
        audioplayer.showingTrackInfo = true;
        audioplayer.showDialog(2);
    }

    @Override
    public final void onTaskError(Exception error) {
        onTaskComplete(null);
    }
}
