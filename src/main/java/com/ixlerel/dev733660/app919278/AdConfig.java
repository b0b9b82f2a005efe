/*
 * Holds one shared set of ad providers. The banner array is fixed and is what AdLoader scans. The
 * interstitial array starts empty and stays empty until AndromoApplication.onCreate calls
 * createInterstitials with a Context. After that, getInterstitial returns the first usable entry
 * in array order.
 */
package com.ixlerel.dev733660.app919278;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's ad settings: its banner and interstitial providers and which ad providers are on.
 */
public final class AdConfig {

    /**
     * Where on a page a banner goes.
     */
    public enum Slot {
        CONTENT
    }

    private static final AdConfig instance = new AdConfig();

    /**
     * Ad providers by name; a missing name counts as enabled.
     */
    public final Map<String, Boolean> providerEnabled = new HashMap<>();

    /**
     * AdLoader scans the banners in this order; the order only matters when two enabled banners
     * report equal priority.
     */
    final AdBannerBase[] banners = {new DisabledBannerA(), new DisabledBannerB(), new DisabledBannerC(), new DisabledBannerD()};

    /**
     * Made when the app starts (AndromoApplication), since AdMob's unit id is a resource.
     */
    InterstitialHelperBase[] interstitials = {};

    /**
     * Each call replaces the whole array. AdMobInterstitial comes first, so getInterstitial
     * prefers it whenever its ad type is not DISABLED and it is enabled.
     */
    void createInterstitials(Context context) {
        interstitials = new InterstitialHelperBase[]{new AdMobInterstitial(context.getString(R.string.admob_interstitial_unit_id)),
                new DisabledInterstitialA(), new DisabledInterstitialB(), new DisabledInterstitialC()};
    }

    /**
     * The first interstitial provider that has an ad type and is enabled, or null.
     */
    InterstitialHelperBase getInterstitial() {
        for (InterstitialHelperBase interstitial : interstitials) {
            if (interstitial.getAdType() != AdType.DISABLED && interstitial.isEnabled()) {
                return interstitial;
            }
        }
        return null;
    }

    public static AdConfig getInstance() {
        return instance;
    }
}
