/*
 * Runnable that closes dialog 3 and then shows the unable_to_get_track_info string as a long
 * toast, using the player as context.
 */
package com.ixlerel.dev733660.app919278;

import android.widget.Toast;

final class Audioplayer_1600147137_0be5b0033e$19
  implements Runnable
{
  final Audioplayer_1600153469_4a228e3a78 player;

  Audioplayer_1600147137_0be5b0033e$19(Audioplayer_1600153469_4a228e3a78 activity)
  {
    this.player = activity;
  }
  
  @Override
  public final void run()
  {
    this.player.removeDialog(3);
    
    // Dialog 3 is closed first.
    Toast.makeText(this.player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
