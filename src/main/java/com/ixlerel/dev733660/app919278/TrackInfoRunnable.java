/*
 * Shows the track info dialog for an item when no extra details are available, copying only its
 * title and description onto the owner.
 */
package com.ixlerel.dev733660.app919278;

final class TrackInfoRunnable implements Runnable
{
    final Audioplayer_1600231860_ca6e589fb3 owner;
    final AudioItem item;

    TrackInfoRunnable(Audioplayer_1600231860_ca6e589fb3 owner, AudioItem item)
    {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void run()
    {
        // Follows the same sequence as TrackInfoDialogCallback but has no info, so all text fields
        // are cleared.
        owner.removeDialog(3);
        owner.pendingTrackItem = null;
        owner.trackInfoTitle = item.title;
        owner.trackInfoArtist = "";
        owner.trackInfoAlbum = "";
        owner.trackInfoYear = "";
        owner.trackInfoShoutcast = "";
        owner.trackInfoDescription = item.description;

        // Scroll position is reset so the dialog opens at the top instead of where a previous
        // track left it.
        owner.trackInfoScrollY = 0;
        owner.showingTrackInfo = true;
        owner.showDialog(2);
    }
}
