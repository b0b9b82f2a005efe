/*
 * Builds AdConfig's interstitial providers at start, with a Context for resource lookup, before
 * any page's onCreate asks for one.
 */
package com.ixlerel.dev733660.app919278;

import android.app.Application;

/**
 * The application. Holds the user's ad choice and makes the interstitial providers at start.
 */
public class AndromoApplication extends Application {

    /**
     * Whether ads may be personalized; false, the default, asks for non-personalized ads.
     */
    public boolean personalizedAds;

    @Override
    public void onCreate() {
        super.onCreate();
        AdConfig.getInstance().createInterstitials(this);
    }
}
