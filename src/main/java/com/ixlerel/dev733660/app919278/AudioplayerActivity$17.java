/*
 * Callback for a task that fetches a FetchResult for one item; it fills the activity's track-info
 * fields from the result and the item, then shows dialog 2.
 */
package com.ixlerel.dev733660.app919278;

final class AudioplayerActivity$17 implements TaskCallback<FetchResult>
{
    final Audioplayer_1600154489_d62e2597cb audioplayer;
    final AudioItem item;

    AudioplayerActivity$17(Audioplayer_1600154489_d62e2597cb activity, AudioItem audioItem)
    {
        audioplayer = activity;
        item = audioItem;
    }

    @Override
    public final void onTaskComplete(FetchResult trackinfo)
    {
        // Dialog 3 is removed and pendingItem is cleared before the fields are set.
        audioplayer.removeDialog(3);
        audioplayer.pendingItem = null;
        audioplayer.trackInfoTitle = item.title;
        // A null result, whether delivered as a success or passed from onTaskError, blanks artist,
        // album and year so no values from an earlier track remain.
        if (trackinfo != null)
        {
            audioplayer.trackInfoArtist = trackinfo.artist;
            audioplayer.trackInfoAlbum = trackinfo.album;
            audioplayer.trackInfoYear = trackinfo.year;
        } else
        {
            audioplayer.trackInfoArtist = "";
            audioplayer.trackInfoAlbum = "";
            audioplayer.trackInfoYear = "";
        }
        // Shoutcast text is always blank on this path, and the scroll position is reset to the
        // top.
        audioplayer.trackInfoShoutcast = "";
        audioplayer.trackInfoDescription = item.description;
        audioplayer.trackInfoScrollY = 0;
        audioplayer.showingTrackInfo = true;
        audioplayer.showDialog(2);
    }

    @Override
    public final void onTaskError(Exception error)
    {
        // Errors go through the null-result path, so the dialog still opens, showing only title
        // and description.
        onTaskComplete(null);
    }
}
