/*
 * Broadcast receiver whose onReceive has an empty body, so any delivered intent is ignored.
 */
package com.ixlerel.dev733660.app919278;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
