/*
 * Callback for a track-info load: on success it hands the result to the player's showTrackInfo for
 * this item; on error it stores the item's uri in lastBadHtml and shows track info with no result.
 */
package com.ixlerel.dev733660.app919278;

final class Audioplayer_1600231860_ca6e589fb3$16
implements TaskCallback<LoadResult>
{
    final Audioplayer_1600231860_ca6e589fb3 player;
    final AudioItem item;
    
    Audioplayer_1600231860_ca6e589fb3$16(Audioplayer_1600231860_ca6e589fb3 player, AudioItem item)
    {
        this.player = player;
        this.item = item;
    }
    
    @Override
    public void onTaskComplete(LoadResult result)
    {
        player.showTrackInfo(item, result, null);
    }
    
    @Override
    public void onTaskError(Exception error)
    {
        player.lastBadHtml = item.uri;
        player.showTrackInfo(item, null, null);
    }
}
