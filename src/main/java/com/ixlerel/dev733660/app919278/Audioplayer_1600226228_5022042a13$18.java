package com.ixlerel.dev733660.app919278;

/**
 * This fills the same fields as the callback in $17, but with no track info. Only title and
 * description come from the item, and the rest are blank.
 */
final class Audioplayer_1600226228_5022042a13$18 implements Runnable {
    final Audioplayer_1600226228_5022042a13 this$0;
    final AudioItem val$a;

    Audioplayer_1600226228_5022042a13$18(Audioplayer_1600226228_5022042a13 audioplayer_1600226228_5022042a13, AudioItem audioItem) {
        this.this$0 = audioplayer_1600226228_5022042a13;
        this.val$a = audioItem;
    }

    @Override
    public final void run() {
        this.this$0.removeDialog(3);
        Audioplayer_1600226228_5022042a13.access$5300(this.this$0);
        Audioplayer_1600226228_5022042a13.access$5500(this.this$0);
        this.this$0.infoTitle = this.val$a.title;
        this.this$0.infoArtist = "";
        this.this$0.infoAlbum = "";
        this.this$0.infoGenre = "";
        this.this$0.infoComment = "";
        this.this$0.infoDescription = this.val$a.description;
        Audioplayer_1600226228_5022042a13.access$5100(this.this$0);
        this.this$0.showingTrackInfo = true;
        this.this$0.showDialog(2);
    }
}
