package com.ixlerel.dev733660.app919278;

/**
 * Same outcome as the track-info callback when no info is available: every tag field starts empty
 * and only the file name and description come from the item.
 */
final class Audioplayer_1600149524_a535664237$18 implements Runnable {
    final AudioItem item;
    final Audioplayer_1600149524_a535664237 activity;

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Audioplayer_1600149524_a535664237.access$5300(this.activity);
        Audioplayer_1600149524_a535664237.access$5500(this.activity);
        this.activity.trackFileName = this.item.fileName;
        this.activity.trackTitle = "";
        this.activity.trackArtist = "";
        this.activity.trackAlbum = "";
        this.activity.trackComment = "";
        this.activity.trackDescription = this.item.description;
        Audioplayer_1600149524_a535664237.access$5100(this.activity);
        // The pending flag is set before showDialog(2), as in the track-info callback.
        this.activity.trackDialogPending = true;
        this.activity.showDialog(2);
    }

    Audioplayer_1600149524_a535664237$18(Audioplayer_1600149524_a535664237 audioplayer_1600149524_a535664237, AudioItem audioItem) {
        this.activity = audioplayer_1600149524_a535664237;
        this.item = audioItem;
    }
}
