package com.ixlerel.dev733660.app919278;

/**
 * Runs when track info is available. Null info is treated as empty tags.
 */
final class Audioplayer_1600149524_a535664237$17 implements DialogCallback {
    final AudioItem item;
    final Audioplayer_1600149524_a535664237 activity;

    @Override
    public final void onResult(TrackInfo trackInfo) {
        // Dialog 3 is removed before dialog 2 is shown, so the two are not on screen together.
        this.activity.removeDialog(3);
        Audioplayer_1600149524_a535664237.access$5300(this.activity);
        this.activity.trackFileName = this.item.fileName;
        if (trackInfo != null) {
            this.activity.trackTitle = trackInfo.title;
            this.activity.trackArtist = trackInfo.artist;
            this.activity.trackAlbum = trackInfo.album;
        } else {
            // Empty strings rather than null, so the dialog fields are never null when no info was
            // returned.
            this.activity.trackTitle = "";
            this.activity.trackArtist = "";
            this.activity.trackAlbum = "";
        }
        this.activity.trackComment = "";
        this.activity.trackDescription = this.item.description;
        Audioplayer_1600149524_a535664237.access$5100(this.activity);
        // The pending flag is set before showDialog(2) so that it is already true while dialog 2
        // is being created.
        this.activity.trackDialogPending = true;
        Audioplayer_1600149524_a535664237.access$5500(this.activity);
        this.activity.showDialog(2);
    }

    Audioplayer_1600149524_a535664237$17(Audioplayer_1600149524_a535664237 audioplayer_1600149524_a535664237, AudioItem audioItem) {
        this.activity = audioplayer_1600149524_a535664237;
        this.item = audioItem;
    }
}
