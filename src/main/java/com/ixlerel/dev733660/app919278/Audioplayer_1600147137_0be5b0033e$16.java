/*
 * Load-task callback that shows one item's track info on the player. Success passes the result on.
 * An error first stores the item's uri in lastBadHtml, then shows the info with a null result.
 */
package com.ixlerel.dev733660.app919278;

final class Audioplayer_1600147137_0be5b0033e$16
  implements TaskCallback<LoadResult>
{
  final Audioplayer_1600153469_4a228e3a78 player;
  final AudioItem item;

  Audioplayer_1600147137_0be5b0033e$16(Audioplayer_1600153469_4a228e3a78 activity, AudioItem item)
  {
    this.player = activity;
    this.item = item;
  }
  
  @Override
  public final void onTaskComplete(LoadResult result)
  {
    this.player.showTrackInfo(this.item, result);
  }
  
  @Override
  public final void onTaskError(Exception e)
  {
    this.player.lastBadHtml = this.item.uri;
    this.player.showTrackInfo(this.item, null);
  }
}
