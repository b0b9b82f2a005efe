/*
 * Holds only the activity, so one instance serves any item. It reports the failure with the
 * unable_to_get_track_info string resource.
 */
package com.ixlerel.dev733660.app919278;

import android.widget.Toast;

final class Audioplayer_1600233934_cd420701a5$19
implements Runnable {
    final Audioplayer_1600233934_cd420701a5 activity;

    Audioplayer_1600233934_cd420701a5$19(Audioplayer_1600233934_cd420701a5 activity) {
        this.activity = activity;
    }

    /**
     * Failure path: dismisses dialog 3 and shows a long toast.
     */
    @Override
	public final void run() {
        this.activity.removeDialog(3);
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }


}
