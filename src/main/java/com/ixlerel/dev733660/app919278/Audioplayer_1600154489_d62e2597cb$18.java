/*
 * Runnable that shows track info for one audio item using only its title and description. It
 * removes dialog 3, clears pendingItem, blanks the artist, album, year and shoutcast fields,
 * resets the scroll to 0 and shows dialog 2.
 */
package com.ixlerel.dev733660.app919278;

final class Audioplayer_1600154489_d62e2597cb$18 implements Runnable
{
    final AudioItem item;
    final Audioplayer_1600154489_d62e2597cb player;

    Audioplayer_1600154489_d62e2597cb$18(Audioplayer_1600154489_d62e2597cb player, AudioItem audioItem)
    {
        this.player = player;
        this.item = audioItem;
    }

    @Override
    public final void run()
    {
        this.player.removeDialog(3);
        this.player.pendingItem = null;
        this.player.trackInfoTitle = this.item.title;
        this.player.trackInfoArtist = "";
        this.player.trackInfoAlbum = "";
        this.player.trackInfoYear = "";
        this.player.trackInfoShoutcast = "";
        this.player.trackInfoDescription = this.item.description;
        this.player.trackInfoScrollY = 0;
        this.player.showingTrackInfo = true;
        this.player.showDialog(2);
    }
}
