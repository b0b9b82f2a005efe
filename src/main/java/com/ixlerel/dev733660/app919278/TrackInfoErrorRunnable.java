/*
 * Closes dialog 3 and shows a long toast saying track info could not be fetched, using the owner
 * activity as the toast's context.
 */
package com.ixlerel.dev733660.app919278;

import android.widget.Toast;

final class TrackInfoErrorRunnable implements Runnable {

    final Audioplayer_1600231860_ca6e589fb3 owner;

    TrackInfoErrorRunnable(Audioplayer_1600231860_ca6e589fb3 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.removeDialog(3);
        Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
