/*
 * Runnable that shows track info for one item without any fetched data; it sets the same fields as
 * the FetchResult callback's null case and then opens dialog 2.
 */
package com.ixlerel.dev733660.app919278;

final class AudioplayerActivity$18
    implements Runnable
{
    final Audioplayer_1600154489_d62e2597cb audioplayer;
    final AudioItem item;

    AudioplayerActivity$18(Audioplayer_1600154489_d62e2597cb activity, AudioItem audioItem)
    {
        audioplayer = activity;
        item = audioItem;
    }

    @Override
    public final void run()
    {
        audioplayer.removeDialog(3);
        audioplayer.pendingItem = null;
        audioplayer.trackInfoTitle = item.title;
        // Artist, album, year and shoutcast are blanked; only title and description come from the
        // item.
        audioplayer.trackInfoArtist = "";
        audioplayer.trackInfoAlbum = "";
        audioplayer.trackInfoYear = "";
        audioplayer.trackInfoShoutcast = "";
        audioplayer.trackInfoDescription = item.description;
        audioplayer.trackInfoScrollY = 0;
        audioplayer.showingTrackInfo = true;
        audioplayer.showDialog(2);
    }
}
