package com.ixlerel.dev733660.app919278;

/**
 * This listener keeps the AudioItem val$a it was built with, so onResult passes it on together
 * with the result.
 */
final class Audioplayer_1600226228_5022042a13$16 implements AudioCallbacks.ItemListener {
    final Audioplayer_1600226228_5022042a13 this$0;
    final AudioItem val$a;

    Audioplayer_1600226228_5022042a13$16(Audioplayer_1600226228_5022042a13 audioplayer_1600226228_5022042a13, AudioItem audioItem) {
        this.this$0 = audioplayer_1600226228_5022042a13;
        this.val$a = audioItem;
    }

    @Override
    public final void onResult(AudioResult result) {
        Audioplayer_1600226228_5022042a13.access$3300(this.this$0, this.val$a, result);
    }

    @Override
    public final void onStatus(String requestingItemId, int status) {
        switch (status) {
            // Only statuses -3 and -1 record the requesting item in pendingItemId. Every other
            // status is ignored.
            case -3:
            case -1:
                this.this$0.pendingItemId = requestingItemId;
                return;
            default:
                return;
        }
    }
}
