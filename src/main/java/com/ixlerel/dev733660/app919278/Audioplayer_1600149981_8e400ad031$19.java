/*
 * Removes dialog 3 and shows a long toast with the unable-to-get-track-info string; no track-info
 * fields change and dialog 2 is not opened.
 */
package com.ixlerel.dev733660.app919278;

import android.widget.Toast;

final class Audioplayer_1600149981_8e400ad031$19 implements Runnable {

    final Audioplayer_1600153469_4a228e3a78 audioplayer;

    Audioplayer_1600149981_8e400ad031$19(Audioplayer_1600153469_4a228e3a78 audioplayer) {
        this.audioplayer = audioplayer;
    }

    @Override
    public final void run() {
        audioplayer.removeDialog(3);
        Toast.makeText(audioplayer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

}
