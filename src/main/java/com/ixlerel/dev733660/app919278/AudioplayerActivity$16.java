/*
 * Callback for a task that loads a LoadResult for one audio item; both outcomes end in
 * showTrackInfo for that item.
 */
package com.ixlerel.dev733660.app919278;

final class AudioplayerActivity$16 implements TaskCallback<LoadResult>
{
    final Audioplayer_1600154489_d62e2597cb audioplayer;
    final AudioItem item;

    AudioplayerActivity$16(Audioplayer_1600154489_d62e2597cb activity, AudioItem audioItem)
    {
        audioplayer = activity;
        item = audioItem;
    }

    @Override
    public final void onTaskComplete(LoadResult audioresult)
    {
        audioplayer.showTrackInfo(item, audioresult, null);
    }

    @Override
    public final void onTaskError(Exception error)
    {
        // On error, the item's uri is stored in lastBadHtml, and track info is shown with a null
        // result.
        audioplayer.lastBadHtml = item.uri;
        audioplayer.showTrackInfo(item, null, null);
    }
}
