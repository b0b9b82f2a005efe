package com.ixlerel.dev733660.app919278;

/**
 * Fills the player's info fields from the fetched track info. It removes dialog 3 and then shows
 * dialog 2.
 */
final class Audioplayer_1600147137_0be5b0033e$17
  implements DialogCallback
{
  final Audioplayer_1600147137_0be5b0033e player;
  final AudioItem item;

  Audioplayer_1600147137_0be5b0033e$17(Audioplayer_1600147137_0be5b0033e paramAudioplayer_1600147137_0be5b0033e, AudioItem paramAudioItem)
  {
    this.player = paramAudioplayer_1600147137_0be5b0033e;
    this.item = paramAudioItem;
  }
  
  @Override
  public final void onTrackInfo(TrackInfo paramTrackInfo)
  {
    this.player.removeDialog(3);
    
    Audioplayer_1600147137_0be5b0033e.access$5300(this.player);
    this.player.infoTitle = this.item.title;
    // Without track info, artist, album and genre become empty strings, not null. The comment is
    // always cleared.
    if (paramTrackInfo != null)
    {
      this.player.infoArtist = paramTrackInfo.artist;
      this.player.infoAlbum = paramTrackInfo.album;
      this.player.infoGenre = paramTrackInfo.genre;
    }
    else
    {
      this.player.infoArtist = "";
      this.player.infoAlbum = "";
      this.player.infoGenre = "";
    }
    this.player.infoComment = "";
    this.player.infoSource = this.item.source;
    Audioplayer_1600147137_0be5b0033e.access$5100(this.player);
    // infoRequested is set only after every info field has been filled.
    this.player.infoRequested = true;
    Audioplayer_1600147137_0be5b0033e.access$5500(this.player);
    this.player.showDialog(2);
  }
}
