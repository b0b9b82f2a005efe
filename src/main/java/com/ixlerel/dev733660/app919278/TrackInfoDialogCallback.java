package com.ixlerel.dev733660.app919278;

final class TrackInfoDialogCallback implements DialogCallback {

    final Audioplayer_1600157749_c2fb02c26b owner;
    final AudioItem item;

    TrackInfoDialogCallback(Audioplayer_1600157749_c2fb02c26b owner, AudioItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void setTrackInfo(TrackInfo trackInfo) {
        // Dialog 3 is closed and the task stopped before the owner's fields change. A null
        // trackInfo clears the title, subtitle and info; trackInfo2 is always cleared.
        owner.removeDialog(3);

        owner.stopTask();

        owner.trackId = item.id;
        if (trackInfo != null) {
            owner.trackTitle = trackInfo.title;
            owner.trackSubtitle = trackInfo.subtitle;
            owner.trackInfo1 = trackInfo.info;
        } else {
            owner.trackTitle = "";
            owner.trackSubtitle = "";
            owner.trackInfo1 = "";
        }
        owner.trackInfo2 = "";
        owner.mediaContentTypeId = item.contentTypeId;

        // Runs only after every track field is set, so the metadata reflects this item.
        owner.updateCurrentTrackMetadata();

        owner.contentLoading = true;
        owner.enableSimpleMediaControl();
        owner.showDialog(2);
    }
}
