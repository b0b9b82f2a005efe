/*
 * Closes dialog 3 and shows a long toast saying the track info could not be fetched.
 */
package com.ixlerel.dev733660.app919278;

import android.widget.Toast;

final class Audioplayer_1600149524_a535664237$19 implements Runnable {
    final Audioplayer_1600153469_4a228e3a78 activity;

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    Audioplayer_1600149524_a535664237$19(Audioplayer_1600153469_4a228e3a78 activity) {
        this.activity = activity;
    }
}
