package com.ixlerel.dev733660.app919278;

import android.widget.Toast;

final class Audioplayer_1600226228_5022042a13$19 implements Runnable {
    final Audioplayer_1600153469_4a228e3a78 this$0;

    Audioplayer_1600226228_5022042a13$19(Audioplayer_1600153469_4a228e3a78 audioplayer_1600226228_5022042a13) {
        this.this$0 = audioplayer_1600226228_5022042a13;
    }

    @Override
    public final void run() {
        this.this$0.removeDialog(3);
        // Dialog 3 is removed before the toast is shown. The duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(this.this$0, R.string.unable_to_get_track_info, 1).show();
    }
}
