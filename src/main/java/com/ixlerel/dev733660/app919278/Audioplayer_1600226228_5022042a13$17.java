package com.ixlerel.dev733660.app919278;

final class Audioplayer_1600226228_5022042a13$17 implements DialogCallback {
    final Audioplayer_1600226228_5022042a13 this$0;
    final AudioItem val$a;

    Audioplayer_1600226228_5022042a13$17(Audioplayer_1600226228_5022042a13 audioplayer_1600226228_5022042a13, AudioItem audioItem) {
        this.this$0 = audioplayer_1600226228_5022042a13;
        this.val$a = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        this.this$0.removeDialog(3);
        Audioplayer_1600226228_5022042a13.access$5300(this.this$0);
        this.this$0.infoTitle = this.val$a.title;
        // A null trackInfo blanks artist, album and genre, so values from an earlier track are not
        // shown.
        if (trackInfo != null) {
            this.this$0.infoArtist = trackInfo.artist;
            this.this$0.infoAlbum = trackInfo.album;
            this.this$0.infoGenre = trackInfo.genre;
        } else {
            this.this$0.infoArtist = "";
            this.this$0.infoAlbum = "";
            this.this$0.infoGenre = "";
        }
        // The comment is cleared on every call. Title and description always come from the item,
        // never from trackInfo.
        this.this$0.infoComment = "";
        this.this$0.infoDescription = this.val$a.description;
        Audioplayer_1600226228_5022042a13.access$5100(this.this$0);
        this.this$0.showingTrackInfo = true;
        Audioplayer_1600226228_5022042a13.access$5500(this.this$0);
        this.this$0.showDialog(2);
    }
}
