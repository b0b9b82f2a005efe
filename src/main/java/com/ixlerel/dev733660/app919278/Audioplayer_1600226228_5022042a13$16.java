package com.ixlerel.dev733660.app919278;

/**
 * This listener keeps the AudioItem val$a it was built with, so onResult passes it on together
 * with the result.
 */
final class Audioplayer_1600226228_5022042a13$16 implements TaskCallback<LoadResult> {
    final Audioplayer_1600153469_4a228e3a78 this$0;
    final AudioItem val$a;

    Audioplayer_1600226228_5022042a13$16(Audioplayer_1600153469_4a228e3a78 audioplayer_1600226228_5022042a13, AudioItem audioItem) {
        this.this$0 = audioplayer_1600226228_5022042a13;
        this.val$a = audioItem;
    }

    @Override
    public final void onTaskComplete(LoadResult result) {
        this.this$0.showTrackInfo(this.val$a, result);
    }

    @Override
    public final void onTaskError(Exception error) {
        this.this$0.lastBadHtml = this.val$a.uri;
        this.this$0.showTrackInfo(this.val$a, null);
    }
}
