/*
 * Shows the track-info dialog using only the item's title and description: it closes dialog 3,
 * clears the pending item, blanks the artist, album, year and shoutcast fields, resets the scroll
 * and opens dialog 2, the same end state as a failed detail fetch.
 */
package com.ixlerel.dev733660.app919278;

final class Audioplayer_1600231860_ca6e589fb3$18
implements Runnable
{
    final Audioplayer_1600231860_ca6e589fb3 player;
    final AudioItem item;
    
    Audioplayer_1600231860_ca6e589fb3$18(Audioplayer_1600231860_ca6e589fb3 player, AudioItem item)
    {
        this.player = player;
        this.item = item;
    }
    
    @Override
    public void run()
    {
        player.removeDialog(3);
        player.pendingTrackItem = null;
        player.trackInfoTitle = item.title;
        player.trackInfoArtist = "";
        player.trackInfoAlbum = "";
        player.trackInfoYear = "";
        player.trackInfoShoutcast = "";
        player.trackInfoDescription = item.description;
        player.trackInfoScrollY = 0;
        player.showingTrackInfo = true;
        player.showDialog(2);
    }
}
