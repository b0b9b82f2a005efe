package com.ixlerel.dev733660.app919278;

import android.widget.Toast;

final class Audioplayer_1600147137_0be5b0033e$19
  implements Runnable
{
  final Audioplayer_1600153469_4a228e3a78 player;

  Audioplayer_1600147137_0be5b0033e$19(Audioplayer_1600153469_4a228e3a78 paramAudioplayer_1600147137_0be5b0033e)
  {
    this.player = paramAudioplayer_1600147137_0be5b0033e;
  }
  
  @Override
  public final void run()
  {
    this.player.removeDialog(3);
    
    // Dialog 3 is closed first. Duration 1 is Toast.LENGTH_LONG.
    Toast.makeText(this.player, R.string.unable_to_get_track_info, 1).show();
  }
}
