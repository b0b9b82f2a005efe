/*
 * Removes dialog 3 and shows a long toast with the unable_to_get_track_info message.
 */
package com.ixlerel.dev733660.app919278;

import android.widget.Toast;

final class Audioplayer_1626233457_dc66efff73$19 implements Runnable {
  final Audioplayer_1600233934_cd420701a5 activity;

  Audioplayer_1626233457_dc66efff73$19(Audioplayer_1600233934_cd420701a5 activity) {
    this.activity = activity;
  }

  @Override
  final public void run() {
    this.activity.removeDialog(3);
    // Only dialog 3 is removed; no info dialog is shown.
    Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
