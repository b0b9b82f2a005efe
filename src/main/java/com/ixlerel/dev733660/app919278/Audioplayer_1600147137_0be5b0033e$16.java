package com.ixlerel.dev733660.app919278;

/**
 * Receives load callbacks for one AudioItem on behalf of the player.
 */
final class Audioplayer_1600147137_0be5b0033e$16
  implements AudioResolver.ItemListener
{
  final Audioplayer_1600147137_0be5b0033e player;
  final AudioItem item;

  Audioplayer_1600147137_0be5b0033e$16(Audioplayer_1600147137_0be5b0033e paramAudioplayer_1600147137_0be5b0033e, AudioItem paramAudioItem)
  {
    this.player = paramAudioplayer_1600147137_0be5b0033e;
    this.item = paramAudioItem;
  }
  
  @Override
  public final void onLoaded(AudioResult paramAudioResult)
  {
    Audioplayer_1600147137_0be5b0033e.access$3300(this.player, this.item, paramAudioResult);
  }
  
  @Override
  public final void onStatusChanged(String paramString, int paramInt)
  {
    // Only status codes -3 and -1 store their message in loadError. Other codes leave it
    // unchanged.
    if ((paramInt == -3) || (paramInt == -1)) {
      this.player.loadError = paramString;
    }
  }
}
