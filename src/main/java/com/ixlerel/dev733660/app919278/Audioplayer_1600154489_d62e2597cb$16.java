/*
 * Callback for a task that produces a LoadResult for one audio item. On success it passes the
 * result to the player's showTrackInfo. On error it stores the item's uri in lastBadHtml and calls
 * showTrackInfo with a null result.
 */
package com.ixlerel.dev733660.app919278;

final class Audioplayer_1600154489_d62e2597cb$16 implements TaskCallback<LoadResult>
{
    final AudioItem item;
    final Audioplayer_1600154489_d62e2597cb player;

    Audioplayer_1600154489_d62e2597cb$16(Audioplayer_1600154489_d62e2597cb player, AudioItem audioItem)
    {
        this.player = player;
        this.item = audioItem;
    }

    @Override
    public final void onTaskComplete(LoadResult result)
    {
        this.player.showTrackInfo(this.item, result, null);
    }

    @Override
    public final void onTaskError(Exception error)
    {
        this.player.lastBadHtml = this.item.uri;
        this.player.showTrackInfo(this.item, null, null);
    }
}
