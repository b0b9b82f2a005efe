package com.ixlerel.dev733660.app919278;

/**
 * Loader callback tied to one item. It keeps the activity and item it was created with.
 */
final class Audioplayer_1600149524_a535664237$16 implements AudioLoader.Callback {
    final AudioItem item;
    final Audioplayer_1600149524_a535664237 activity;

    @Override
    public final void onStatus(String message, int code) {
        // Only codes -3 and -1 update the stored message; other codes are ignored.
        if ((code == -3) || (code == -1)) {
            this.activity.lastStatusMessage = message;
        }
    }

    @Override
    public final void onLoaded(LoadResult loadResult) {
        Audioplayer_1600149524_a535664237.access$3300(this.activity, this.item, loadResult);
    }

    Audioplayer_1600149524_a535664237$16(Audioplayer_1600149524_a535664237 audioplayer_1600149524_a535664237, AudioItem audioItem) {
        this.activity = audioplayer_1600149524_a535664237;
        this.item = audioItem;
    }
}
