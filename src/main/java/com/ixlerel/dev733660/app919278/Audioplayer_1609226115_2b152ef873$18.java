/*
 * Fills the owner's track-info fields from the item alone, giving its title and description, with
 * every fetched detail left blank. It then swaps dialog 3 for dialog 2, as the fetch callback does
 * when it gets no result.
 */
package com.ixlerel.dev733660.app919278;

final class Audioplayer_1609226115_2b152ef873$18
    implements Runnable
{

    final Audioplayer_1600153469_4a228e3a78 owner;
    final AudioItem item;

    @Override
    public final void run()
    {
        owner.removeDialog(3);
        owner.pendingInfoItem = null;
        // Artist, album, year and shoutcast are always blank here.
        owner.trackInfoTitle = item.title;
        owner.trackInfoArtist = "";
        owner.trackInfoAlbum = "";
        owner.trackInfoYear = "";
        owner.trackInfoShoutcast = "";
        owner.trackInfoDescription = item.description;
        owner.trackInfoScrollY = 0;
        owner.showingTrackInfo = true;
        owner.showDialog(2);
    }

    Audioplayer_1609226115_2b152ef873$18(Audioplayer_1600153469_4a228e3a78 activity, AudioItem audioitem)
    {
        owner = activity;
        item = audioitem;
    }
}
