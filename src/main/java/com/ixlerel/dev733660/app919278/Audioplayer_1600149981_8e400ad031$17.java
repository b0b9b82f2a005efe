package com.ixlerel.dev733660.app919278;

/** Shows the track dialog once the track info has been retrieved. */
final class Audioplayer_1600149981_8e400ad031$17 implements DialogCallback {
    // Associated item
    final Audioplayer_1600149981_8e400ad031 audioplayer;
    final AudioItem item;

    Audioplayer_1600149981_8e400ad031$17(Audioplayer_1600149981_8e400ad031 audioplayer, AudioItem item) {
        this.audioplayer = audioplayer;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {

        // Dialog 3 is removed before dialog 2 is shown.
        audioplayer.removeDialog(3);

        Audioplayer_1600149981_8e400ad031.clearDialogState(audioplayer);

        audioplayer.trackTitle = item.title;
        // A null trackInfo clears the fields, so the dialog never shows data from a previous
        // track.
        if (trackInfo != null) {
            audioplayer.trackArtist = trackInfo.artist;
            audioplayer.trackAlbum = trackInfo.album;
            audioplayer.trackGenre = trackInfo.genre;
        } else {
            audioplayer.trackArtist = "";
            audioplayer.trackAlbum = "";
            audioplayer.trackGenre = "";
        }
        // The comment is always cleared here.
        audioplayer.trackComment = "";
        audioplayer.trackUrl = item.url;
        Audioplayer_1600149981_8e400ad031.resetPlayerState(audioplayer);
        // Set before updateDisplay and showDialog(2) so both see the dialog as shown.
        audioplayer.trackDialogShown = true;
        Audioplayer_1600149981_8e400ad031.updateDisplay(audioplayer);
        audioplayer.showDialog(2);
    }
}
