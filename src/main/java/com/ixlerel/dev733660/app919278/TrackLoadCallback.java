package com.ixlerel.dev733660.app919278;

final class TrackLoadCallback implements
        AudioCallbacks.ItemListener {

    final Audioplayer_1600157749_c2fb02c26b owner;
    final AudioItem item;

    TrackLoadCallback(Audioplayer_1600157749_c2fb02c26b owner, AudioItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onItemLoaded(AudioResult result) {
        // Forwards the result together with the item this callback was created for.
        owner.loadTrackFinished(item, result);
    }

    @Override
    public final void onItemStatus(String url, int err) {
        // Only codes -3 and -1 record the URL. Other codes leave loadingTrackUrl unchanged.
        if (err == -3 || err == -1) {
            owner.loadingTrackUrl = url;
        }
    }

}
