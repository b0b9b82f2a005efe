/*
 * Picks and attaches at most one banner per call from the shared list in AdConfig.
 */
package com.ixlerel.dev733660.app919278;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Fills a page's ad slot with a banner.
 */
public final class AdLoader {

    /**
     * Attaches the enabled banner of highest priority that can show in the container; with none,
     * the slot stays empty.
     */
    public static void loadAd(Activity activity, LinearLayout container, AdConfig.Slot slot) {
        AdBannerBase best = null;
        for (AdBannerBase banner : AdConfig.getInstance().banners) {
            if (banner.isEnabled() && banner.canShow(activity, container)
                    && (best == null || banner.getPriority() > best.getPriority())) {
                best = banner;
            }
        }
        if (best != null) {
            best.attach(activity, container, slot.ordinal());
        }
    }
}
