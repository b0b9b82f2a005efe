/*
 * Interstitial that never acts: every boolean method returns false without using the activity, the
 * ad type is AdType.DISABLED, and destroy is empty since nothing is ever loaded.
 */
package com.ixlerel.dev733660.app919278;

import android.app.Activity;

/**
 * Dummy Interstitial Ad that is disabled
 */
public final class DisabledInterstitialC extends InterstitialHelperBase {
    @Override
    protected boolean load(Activity activity) {
        return false;
    }

    @Override
    protected boolean isEnabled() {
        return false;
    }

    @Override
    protected boolean show(Activity activity) {
        return false;
    }

    @Override
    protected int getAdType() {
        return AdType.DISABLED;
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected void destroy() {

    }
}
