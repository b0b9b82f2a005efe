/*
 * Closes dialog 3 and shows a long toast saying track info could not be got, leaving the player's
 * track-info fields untouched.
 */
package com.ixlerel.dev733660.app919278;

import android.widget.Toast;

final class Audioplayer_1600231860_ca6e589fb3$19
implements Runnable
{
    final Audioplayer_1600231860_ca6e589fb3 player;
    
    Audioplayer_1600231860_ca6e589fb3$19(Audioplayer_1600231860_ca6e589fb3 player)
    {
        this.player = player;
    }
    
    @Override
    public void run()
    {
        player.removeDialog(3);
        Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
