package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Mobile Ads SDK's interstitial, which is not served here. It contacts
 * nothing and shows nothing: loadAd reports loaded (or, after failNextLoad, failed) on the main
 * looper, as the SDK does once its request returns; show reports opened at once and closed
 * DISPLAY_MS later, as if the user closed the ad then.
 */
public final class InterstitialAd {
    /** How long a shown ad stays open. */
    public static final long DISPLAY_MS = 5000;
    /** The code a failed load reports: no ad to fill the request. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private static boolean failNextLoad;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** Makes the next load of any ad fail with ERROR_CODE_NO_FILL (for tests). */
    public static void failNextLoad() {
        failNextLoad = true;
    }

    /**
     * The id is ignored, so loads work without one, whereas the SDK's loadAd throws
     * IllegalStateException when no ad unit id was set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        final boolean fail = failNextLoad;
        failNextLoad = false;
        loading = true;
        // With no listener set, this callback throws NullPointerException on the main looper; the
        // SDK simply skips it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                loaded = !fail;
                if (fail) {
                    adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                } else {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad once; without one it does nothing. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                adListener.onAdOpened();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adListener.onAdClosed();
            }
        }, DISPLAY_MS);
    }
}
