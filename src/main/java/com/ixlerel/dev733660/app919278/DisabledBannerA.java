/*
 * Banner that never runs: isEnabled, canShow and attach always return false, and getPriority is
 * zero, so it never touches the activity or the views it is given.
 */
package com.ixlerel.dev733660.app919278;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Dummy banner ad that is disabled
 */
public final class DisabledBannerA extends AdBannerBase {
    @Override
    protected boolean isEnabled() {
        return false;
    }

    @Override
    protected boolean canShow(Activity activity, View container) {
        return false;
    }

    @Override
    public boolean attach(Activity activity, ViewGroup container, int slotOrdinal) {
        return false;
    }

    @Override
    protected int getPriority() {
        return 0;
    }
}
