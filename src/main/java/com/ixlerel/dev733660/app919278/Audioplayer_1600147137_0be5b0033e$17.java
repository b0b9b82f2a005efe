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

  Audioplayer_1600147137_0be5b0033e$17(Audioplayer_1600153469_4a228e3a78 paramAudioplayer_1600147137_0be5b0033e, AudioItem paramAudioItem)
  {
    this.player = paramAudioplayer_1600147137_0be5b0033e;
    this.item = paramAudioItem;
  }
  
  @Override
  public final void onTaskComplete(FetchResult paramTrackInfo)
  {
    this.player.removeDialog(3);
    
    this.player.pendingInfoItem = null;
    this.player.trackInfoTitle = this.item.title;
    // Without track info, artist, album and genre become empty strings, not null. The comment is
    // always cleared.
    if (paramTrackInfo != null)
    {
      this.player.trackInfoArtist = paramTrackInfo.artist;
      this.player.trackInfoAlbum = paramTrackInfo.album;
      this.player.trackInfoYear = paramTrackInfo.year;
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
    // infoRequested is set only after every info field has been filled.
    this.player.showingTrackInfo = true;
    this.player.showDialog(2);
  }

  @Override
  public final void onTaskError(Exception paramException)
  {
    onTaskComplete(null);
  }
}
