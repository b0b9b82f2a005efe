package com.ixlerel.dev733660.app919278;

import android.widget.Toast;

final class Audioplayer_1609226115_2b152ef873$19
    implements Runnable
{

    final Audioplayer_1600153469_4a228e3a78 owner;

    @Override
    public final void run()
    {
        owner.removeDialog(3);
        // Dialog 3 is removed first so it does not stay on screen
        // behind the message.
        Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    Audioplayer_1609226115_2b152ef873$19(Audioplayer_1600153469_4a228e3a78 activity)
    {
        owner = activity;
    }
}
