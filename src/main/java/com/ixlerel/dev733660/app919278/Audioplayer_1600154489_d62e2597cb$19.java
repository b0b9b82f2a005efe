/*
 * Runnable that removes dialog 3, then shows a long toast with the unable_to_get_track_info
 * string, using the player as the toast's context.
 */
package com.ixlerel.dev733660.app919278;

import android.widget.Toast;

final class Audioplayer_1600154489_d62e2597cb$19 implements Runnable
{
    final Audioplayer_1600154489_d62e2597cb player;

    Audioplayer_1600154489_d62e2597cb$19(Audioplayer_1600154489_d62e2597cb player)
    {
        this.player = player;
    }

    @Override
    public final void run()
    {
        this.player.removeDialog(3);
        // Dialog 3 is removed first.
        Toast.makeText(this.player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
