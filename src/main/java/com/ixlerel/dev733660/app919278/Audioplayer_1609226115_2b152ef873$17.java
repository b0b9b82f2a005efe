/*
 * Callback for a fetch task on one track. On completion it removes dialog 3, clears the pending
 * item, fills the owner's track-info fields from the item and the fetched artist, album and year,
 * and then shows dialog 2. An error is handled as a completion with no result, so the dialog still
 * opens, showing the title and description with blank details.
 */
package com.ixlerel.dev733660.app919278;

final class Audioplayer_1609226115_2b152ef873$17
    implements TaskCallback<FetchResult>
{

    final Audioplayer_1600153469_4a228e3a78 owner;
    final AudioItem item;

    @Override
    public final void onTaskComplete(FetchResult trackinfo)
    {
        owner.removeDialog(3);
        owner.pendingInfoItem = null;
        owner.trackInfoTitle = item.title;
        // Without track info, artist, album and year are set to empty strings rather than null.
        // The shoutcast field is always cleared.
        if(trackinfo != null)
        {
            owner.trackInfoArtist = trackinfo.artist;
            owner.trackInfoAlbum = trackinfo.album;
            owner.trackInfoYear = trackinfo.year;
        } else
        {
            owner.trackInfoArtist = "";
            owner.trackInfoAlbum = "";
            owner.trackInfoYear = "";
        }
        owner.trackInfoShoutcast = "";
        owner.trackInfoDescription = item.description;
        owner.trackInfoScrollY = 0;
        owner.showingTrackInfo = true;
        owner.showDialog(2);
    }

    @Override
    public final void onTaskError(Exception exception)
    {
        // Reuses the null-result path, so a failed fetch still shows the dialog.
        onTaskComplete(null);
    }

    Audioplayer_1609226115_2b152ef873$17(Audioplayer_1600153469_4a228e3a78 activity, AudioItem audioitem)
    {
        owner = activity;
        item = audioitem;
    }
}
