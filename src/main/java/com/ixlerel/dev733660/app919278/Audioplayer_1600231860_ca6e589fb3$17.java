/*
 * Callback for fetching track details: it closes dialog 3, clears the pending item, fills the
 * player's track-info fields from the result (empty strings when the result is null) together with
 * the item's title and description, resets the scroll and opens dialog 2. An error goes through
 * the same path with null, so the dialog still opens with blank details.
 */
package com.ixlerel.dev733660.app919278;

final class Audioplayer_1600231860_ca6e589fb3$17
implements TaskCallback<FetchResult>
{
    final Audioplayer_1600231860_ca6e589fb3 player;
    final AudioItem item;
    
    Audioplayer_1600231860_ca6e589fb3$17(Audioplayer_1600231860_ca6e589fb3 player, AudioItem item)
    {
        this.player = player;
        this.item = item;
    }
    
    @Override
    public void onTaskComplete(FetchResult info)
    {
        player.removeDialog(3);
        player.pendingTrackItem = null;
        player.trackInfoTitle = item.title;

        if (info != null)
        {
            player.trackInfoArtist = info.artist;
            player.trackInfoAlbum = info.album;
            player.trackInfoYear = info.year;
        }
        else
        {
            player.trackInfoArtist = "";
            player.trackInfoAlbum = "";
            player.trackInfoYear = "";
        }

        player.trackInfoShoutcast = "";
        player.trackInfoDescription = item.description;
        player.trackInfoScrollY = 0;
        player.showingTrackInfo = true;
        player.showDialog(2);
    }

    @Override
    public void onTaskError(Exception error)
    {
        onTaskComplete(null);
    }
}
