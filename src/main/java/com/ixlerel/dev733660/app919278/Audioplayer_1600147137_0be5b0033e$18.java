/*
 * Runnable that opens dialog 2 with fallback info for one item. It closes dialog 3, clears
 * pendingInfoItem and keeps only the item's title and uri. It empties the artist, album, year and
 * shoutcast fields and resets the scroll to the top, setting showingTrackInfo before the dialog is
 * shown.
 */
package com.ixlerel.dev733660.app919278;

final class Audioplayer_1600147137_0be5b0033e$18
  implements Runnable
{
  final Audioplayer_1600153469_4a228e3a78 player;
  final AudioItem item;

  Audioplayer_1600147137_0be5b0033e$18(Audioplayer_1600153469_4a228e3a78 activity, AudioItem item)
  {
    this.player = activity;
    this.item = item;
  }
  
  @Override
  public final void run()
  {
    this.player.removeDialog(3);
    
    this.player.pendingInfoItem = null;
    
    this.player.trackInfoTitle = this.item.title;
    this.player.trackInfoArtist = "";
    this.player.trackInfoAlbum = "";
    this.player.trackInfoYear = "";
    this.player.trackInfoShoutcast = "";
    this.player.trackInfoDescription = this.item.uri;
    this.player.trackInfoScrollY = 0;
    this.player.showingTrackInfo = true;
    this.player.showDialog(2);
  }
}
