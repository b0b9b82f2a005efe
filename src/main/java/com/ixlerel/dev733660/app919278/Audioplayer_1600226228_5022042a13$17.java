package com.ixlerel.dev733660.app919278;

final class Audioplayer_1600226228_5022042a13$17 implements TaskCallback<FetchResult> {
    final Audioplayer_1600153469_4a228e3a78 this$0;
    final AudioItem val$a;

    Audioplayer_1600226228_5022042a13$17(Audioplayer_1600153469_4a228e3a78 audioplayer_1600226228_5022042a13, AudioItem audioItem) {
        this.this$0 = audioplayer_1600226228_5022042a13;
        this.val$a = audioItem;
    }

    @Override
    public final void onTaskComplete(FetchResult trackInfo) {
        this.this$0.removeDialog(3);
        this.this$0.pendingInfoItem = null;
        this.this$0.trackInfoTitle = this.val$a.title;
        // A null trackInfo blanks artist, album and genre, so values from an earlier track are not
        // shown.
        if (trackInfo != null) {
            this.this$0.trackInfoArtist = trackInfo.artist;
            this.this$0.trackInfoAlbum = trackInfo.album;
            this.this$0.trackInfoYear = trackInfo.year;
        } else {
            this.this$0.trackInfoArtist = "";
            this.this$0.trackInfoAlbum = "";
            this.this$0.trackInfoYear = "";
        }
        // The comment is cleared on every call. Title and description always come from the item,
        // never from trackInfo.
        this.this$0.trackInfoShoutcast = "";
        this.this$0.trackInfoDescription = this.val$a.description;
        this.this$0.trackInfoScrollY = 0;
        this.this$0.showingTrackInfo = true;
        this.this$0.showDialog(2);
    }

    @Override
    public final void onTaskError(Exception error) {
        onTaskComplete(null);
    }
}
