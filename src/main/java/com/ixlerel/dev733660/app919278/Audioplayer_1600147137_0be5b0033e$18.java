package com.ixlerel.dev733660.app919278;

/**
 * Produces the same fields as the track-info callback given no info: title and source come from
 * the item, and the rest are empty.
 */
final class Audioplayer_1600147137_0be5b0033e$18
  implements Runnable
{
  final Audioplayer_1600147137_0be5b0033e player;
  final AudioItem item;

  Audioplayer_1600147137_0be5b0033e$18(Audioplayer_1600147137_0be5b0033e paramAudioplayer_1600147137_0be5b0033e, AudioItem paramAudioItem)
  {
    this.player = paramAudioplayer_1600147137_0be5b0033e;
    this.item = paramAudioItem;
  }
  
  @Override
  public final void run()
  {
    this.player.removeDialog(3);
    
    Audioplayer_1600147137_0be5b0033e.access$5300(this.player);
    
    // Unlike the track-info callback, this runs before the info fields are set.
    Audioplayer_1600147137_0be5b0033e.access$5500(this.player);
    
    this.player.infoTitle = this.item.title;
    this.player.infoArtist = "";
    this.player.infoAlbum = "";
    this.player.infoGenre = "";
    this.player.infoComment = "";
    this.player.infoSource = this.item.source;
    Audioplayer_1600147137_0be5b0033e.access$5100(this.player);
    this.player.infoRequested = true;
    this.player.showDialog(2);
  }
}
