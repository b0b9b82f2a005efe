/*
 * Integer constants matched against getAdType in AdConfig.getInterstitial; only DISABLED is tested
 * there.
 */
package com.ixlerel.dev733660.app919278;

/**
 * Interstitial provider types, as InterstitialHelperBase.getAdType returns them.
 */
public final class AdType {
    /** A provider that is off for good; AdConfig never picks it. */
    public static final int DISABLED = 0;
    public static final int ADMOB = 1;
}
