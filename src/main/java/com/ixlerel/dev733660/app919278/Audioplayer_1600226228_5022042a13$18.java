package com.ixlerel.dev733660.app919278;

/**
 * This fills the same fields as the callback in $17, but with no track info. Only title and
 * description come from the item, and the rest are blank.
 */
final class Audioplayer_1600226228_5022042a13$18 implements Runnable {
    final Audioplayer_1600153469_4a228e3a78 this$0;
    final AudioItem val$a;

    Audioplayer_1600226228_5022042a13$18(Audioplayer_1600153469_4a228e3a78 audioplayer_1600226228_5022042a13, AudioItem audioItem) {
        this.this$0 = audioplayer_1600226228_5022042a13;
        this.val$a = audioItem;
    }

    @Override
    public final void run() {
        this.this$0.removeDialog(3);
        this.this$0.pendingInfoItem = null;
        this.this$0.trackInfoTitle = this.val$a.title;
        this.this$0.trackInfoArtist = "";
        this.this$0.trackInfoAlbum = "";
        this.this$0.trackInfoYear = "";
        this.this$0.trackInfoShoutcast = "";
        this.this$0.trackInfoDescription = this.val$a.description;
        this.this$0.trackInfoScrollY = 0;
        this.this$0.showingTrackInfo = true;
        this.this$0.showDialog(2);
    }
}
