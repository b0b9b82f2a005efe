/*
 * Runnable for the failure case: it removes dialog 3 and shows a long toast with the
 * unable-to-get-track-info message, changing no track-info fields.
 */
package com.ixlerel.dev733660.app919278;

import android.widget.Toast;

final class AudioplayerActivity$19
    implements Runnable
{

    final Audioplayer_1600154489_d62e2597cb audioplayer;

    AudioplayerActivity$19(Audioplayer_1600154489_d62e2597cb activity)
    {
        audioplayer = activity;
    }

    @Override
    public final void run()
    {
        audioplayer.removeDialog(3);
        Toast.makeText(audioplayer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
