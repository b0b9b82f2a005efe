/*
 * Callback for a load task on one track. On success it hands the item and result to the owner's
 * showTrackInfo. On error it records the item's uri in the owner's lastBadHtml and calls
 * showTrackInfo with a null result.
 */
package com.ixlerel.dev733660.app919278;

final class Audioplayer_1609226115_2b152ef873$16
    implements TaskCallback<LoadResult>
{

    final Audioplayer_1600153469_4a228e3a78 owner;
    final AudioItem item;

    @Override
    public final void onTaskComplete(LoadResult audioresult)
    {
        owner.showTrackInfo(item, audioresult);
    }

    @Override
    public final void onTaskError(Exception exception)
    {
        owner.lastBadHtml = item.uri;
        owner.showTrackInfo(item, null);
    }

    Audioplayer_1609226115_2b152ef873$16(Audioplayer_1600153469_4a228e3a78 activity, AudioItem audioitem)
    {
        owner = activity;
        item = audioitem;
    }
}
