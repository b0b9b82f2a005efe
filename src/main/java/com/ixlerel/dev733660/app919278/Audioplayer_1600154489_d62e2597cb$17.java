/*
 * Callback for a FetchResult about one audio item. It removes dialog 3, clears pendingItem, fills
 * the player's track info fields from the item and the result, resets the scroll position to 0 and
 * shows dialog 2.
 */
package com.ixlerel.dev733660.app919278;

final class Audioplayer_1600154489_d62e2597cb$17 implements TaskCallback<FetchResult>
{
    final AudioItem item;
    final Audioplayer_1600154489_d62e2597cb player;

    Audioplayer_1600154489_d62e2597cb$17(Audioplayer_1600154489_d62e2597cb player, AudioItem audioItem)
    {
        this.player = player;
        this.item = audioItem;
    }

    @Override
    public final void onTaskComplete(FetchResult result)
    {
        this.player.removeDialog(3);
        this.player.pendingItem = null;
        this.player.trackInfoTitle = this.item.title;
        if (result != null) {
            this.player.trackInfoArtist = result.artist;
            this.player.trackInfoAlbum = result.album;
            this.player.trackInfoYear = result.year;
        } else {
            // With no result, artist, album and year become empty strings, so values from an
            // earlier track are not shown.
            this.player.trackInfoArtist = "";
            this.player.trackInfoAlbum = "";
            this.player.trackInfoYear = "";
        }
        this.player.trackInfoShoutcast = "";
        this.player.trackInfoDescription = this.item.description;
        this.player.trackInfoScrollY = 0;
        this.player.showingTrackInfo = true;
        this.player.showDialog(2);
    }

    @Override
    public final void onTaskError(Exception error)
    {
        // An error takes the same path as a completed task with no result.
        onTaskComplete(null);
    }
}
