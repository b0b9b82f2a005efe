package com.ixlerel.dev733660.app919278;

/**
 * Fills the player's info fields from the fetched track info. It removes dialog 3 and then shows
 * dialog 2.
 */
final class Audioplayer_1600147137_0be5b0033e$17
  implements TaskCallback<FetchResult>
{
  final Audioplayer_1600153469_4a228e3a78 player;
  final AudioItem item;

  Audioplayer_1600147137_0be5b0033e$17(Audioplayer_1600153469_4a228e3a78 activity, AudioItem item)
  {
    this.player = activity;
    this.item = item;
  }
  
  @Override
  public final void onTaskComplete(FetchResult trackInfo)
  {
    this.player.removeDialog(3);
    
    this.player.pendingInfoItem = null;
    this.player.trackInfoTitle = this.item.title;
    // Without track info, artist, album and year become empty strings, not null. The shoutcast field is
    // always cleared.
    if (trackInfo != null)
    {
      this.player.trackInfoArtist = trackInfo.artist;
      this.player.trackInfoAlbum = trackInfo.album;
      this.player.trackInfoYear = trackInfo.year;
    }
    else
    {
      this.player.trackInfoArtist = "";
      this.player.trackInfoAlbum = "";
      this.player.trackInfoYear = "";
    }
    this.player.trackInfoShoutcast = "";
    this.player.trackInfoDescription = this.item.uri;
    this.player.trackInfoScrollY = 0;
    // showingTrackInfo is set only after every info field has been filled.
    this.player.showingTrackInfo = true;
    this.player.showDialog(2);
  }

  @Override
  public final void onTaskError(Exception e)
  {
    onTaskComplete(null);
  }
}
