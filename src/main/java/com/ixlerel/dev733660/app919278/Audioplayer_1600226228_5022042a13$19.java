/*
 * Removes dialog 3 from the held activity and then shows the unable_to_get_track_info string as a
 * long toast.
 */
package com.ixlerel.dev733660.app919278;

import android.widget.Toast;

final class Audioplayer_1600226228_5022042a13$19 implements Runnable {
    final Audioplayer_1600153469_4a228e3a78 activity;

    Audioplayer_1600226228_5022042a13$19(Audioplayer_1600153469_4a228e3a78 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        // Dialog 3 is removed before the toast is shown.
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
