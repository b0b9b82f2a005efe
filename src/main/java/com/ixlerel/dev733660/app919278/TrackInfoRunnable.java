package com.ixlerel.dev733660.app919278;

final class TrackInfoRunnable implements Runnable
{
    final Audioplayer_1600157749_c2fb02c26b owner;
    final AudioItem item;

    TrackInfoRunnable(Audioplayer_1600157749_c2fb02c26b owner, AudioItem item)
    {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void run()
    {
        // Follows the same sequence as TrackInfoDialogCallback but has no info, so all text fields
        // are cleared. Here enableSimpleMediaControl runs before the metadata update.
        owner.removeDialog(3);
        owner.stopTask();
        owner.enableSimpleMediaControl();
        owner.trackId = item.id;
        owner.trackTitle = "";
        owner.trackSubtitle = "";
        owner.trackInfo1 = "";
        owner.trackInfo2 = "";
        owner.mediaContentTypeId = item.contentTypeId;

        owner.updateCurrentTrackMetadata();
        owner.contentLoading = true;
        owner.showDialog(2);
    }
}
