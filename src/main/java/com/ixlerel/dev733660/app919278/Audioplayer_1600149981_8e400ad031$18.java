package com.ixlerel.dev733660.app919278;

/**
 * Shows the track dialog with only title and url, clearing the other track fields.
 */
final class Audioplayer_1600149981_8e400ad031$18 implements Runnable {

    final Audioplayer_1600149981_8e400ad031 audioplayer;
    final AudioItem item;

    Audioplayer_1600149981_8e400ad031$18(Audioplayer_1600149981_8e400ad031 audioplayer, AudioItem item) {
        this.audioplayer = audioplayer;
        this.item = item;
    }

    @Override
    public final void run() {
        audioplayer.removeDialog(3);
        Audioplayer_1600149981_8e400ad031.clearDialogState(audioplayer);
        // The display is refreshed before the track fields below change.
        Audioplayer_1600149981_8e400ad031.updateDisplay(audioplayer);
        audioplayer.trackTitle = item.title;
        audioplayer.trackArtist = "";
        audioplayer.trackAlbum = "";
        audioplayer.trackGenre = "";
        audioplayer.trackComment = "";
        audioplayer.trackUrl = item.url;
        Audioplayer_1600149981_8e400ad031.resetPlayerState(audioplayer);
        audioplayer.trackDialogShown = true;
        audioplayer.showDialog(2);
    }

}
