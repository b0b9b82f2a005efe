/*
 * Loads and shows a Google Mobile Ads interstitial for one ad unit id, and pauses the app's
 * AudioService while the ad is on screen. load builds a request with test devices, plus a
 * non-personalized flag when there is no consent, then creates a fresh InterstitialAd with a
 * listener; show displays it only after it reports loaded. Static state shared through
 * InterstitialHelperBase (currentContext, audioPaused, audioServiceExists, pausedAudioItem and the
 * paused receiver) is set in show and cleared in the listener's onAdClosed. A close or a failed
 * load drops the ad and reports back through onClosed or onLoadFailed.
 */
package com.ixlerel.dev733660.app919278;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AdMobInterstitial extends InterstitialHelperBase {
    /* interstitial */
    String adUnitId;
    /**
     * Null until load runs, and set back to null on close, on a failed load and in destroy;
     * isLoaded and show depend on this.
     */
    InterstitialAd interstitialAd;

    public AdMobInterstitial(String unitID) {
        adUnitId = unitID;
    }

    /**
     * Adds every id in devices to builder and returns that same builder, so calls can be chained;
     * a null builder is returned unchanged.
     */
    private static AdRequest.Builder addTestDevices(AdRequest.Builder builder, List<String> devices) {
        if (builder != null && !devices.isEmpty()) {
            for (int i = 0; i < devices.size(); i++) {
                builder.addTestDevice(devices.get(i));
            }
        }
        return builder;
    }

    @Override
    public String getProviderName() {
        return "admob";
    }

    @Override
    protected boolean load(Activity activity) {
        if (activity == null) {
            return true;
        }
        if (!isEnabled()) {
            return true;
        }
        // Only an in-flight request blocks a new load; an ad that has already finished loading is
        // replaced by the new InterstitialAd below.
        if (interstitialAd != null && interstitialAd.isLoading()) {
            return true;
        }

        Context context = activity.getApplicationContext();
        // Without consent, the request asks for non-personalized ads (npa=1).
        boolean personalizedAds = ((AndromoApplication) context).personalizedAds;

        AdRequest.Builder builder = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        String[] testDeviceIds = new String[]{"C3A07D917FB812C0D983BB0E8D5D9AF5", "54ECB63777CA3A9837821C6F65597541", "39AC1E0681DF6192A1296E1C7D59C841", "EE6ADD045A3DB3B101625D6445959A80", "62D023E4E59CB4BA182D1FE9D285D0E5", "227AC149C3E11155016989EEA03C7765", "40D0E80D3564CD8BAB1502DD480FCC84", "E478379C828DDE4B9ED70FA2DF3EA108", "C51A0605F37ACDBBE2B50644DF698F1B"};
        List<String> testDeviceIdsBuilt = new ArrayList<>();
        if (!"".isEmpty()) {
            testDeviceIdsBuilt = Arrays.asList(("".split("\\s*,\\s*")));
        }
        builder = addTestDevices(builder, Arrays.asList(testDeviceIds));
        builder = addTestDevices(builder, testDeviceIdsBuilt);
        if (!personalizedAds) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        AdRequest request = builder.build();

        // Each load builds a new InterstitialAd on the application context rather than the
        // activity, so the ad object does not keep the activity alive.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if ("${andromo.ads.interstitial.andromo.admob.pool.id}".equals(adUnitId)) {
                    // Pool unit id check; nothing is done with the result.
                }
            }

            @Override
            public void onAdOpened() {
                if ("${andromo.ads.interstitial.andromo.admob.pool.id}".equals(adUnitId)) {
                    // Pool unit id check; nothing is done with the result.
                }
            }

            @Override
            public void onAdClosed() {
                // Dropping the ad makes isLoaded false, so the next load starts a new request.
                interstitialAd = null;
                Context current = InterstitialHelperBase.currentContext;
                // Audio is resumed only if show found a running audio service and the context is
                // still set.
                if (current != null && InterstitialHelperBase.audioServiceExists) {
                    InterstitialHelperBase.unregisterPausedReceiver();
                    if (InterstitialHelperBase.pausedAudioItem != null) {
                        // Asks AudioService to resume the item that was paused, then clears it so
                        // a later close does not resume it again.
                        Intent intent = new Intent("com.ixlerel.dev733660.app919278.audio.action.PLAY_IF_PAUSED",
                                null, current, AudioService.class);
                        intent.putExtra(InterstitialHelperBase.EXTRA_AUDIO_ITEM,
                                InterstitialHelperBase.pausedAudioItem);
                        current.startService(intent);
                        InterstitialHelperBase.pausedAudioItem = null;
                    } else {
                        // Nothing was paused, so only the paused flag is reset.
                        InterstitialHelperBase.audioPaused = false;
                    }
                }
                // Cleared on every close, whether or not audio was handled, before the base class
                // is told the ad closed.
                InterstitialHelperBase.currentContext = null;
                AdMobInterstitial.this.onClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if ("${andromo.ads.interstitial.andromo.admob.pool.id}".equals(adUnitId)) {
                    // Pool unit id check; nothing is done with the result.
                }
                // A failed load leaves no ad behind, so isLoaded stays false until the next load.
                interstitialAd = null;
                AdMobInterstitial.this.onLoadFailed();
            }
        });
        interstitialAd.loadAd(request);
        return true;
    }

    @Override
    protected boolean isEnabled() {
        AdConfig config = AdConfig.getInstance();
        // A provider missing from the map counts as enabled; only an explicit false disables it.
        // For example, a map with no "admob" key returns true.
        Boolean value = config.providerEnabled.get("admob");
        if (value == null)
            return true;
        return value;
    }

    @Override
    protected boolean show(Activity activity) {
        if (!isEnabled()) return false;

        new StringBuilder("showInterstitial - AdMob unitID").append(adUnitId);
        // Shared state is changed only when an ad is actually loaded; otherwise show returns false
        // and touches nothing.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            broadcastManager = LocalBroadcastManager.getInstance(activity);
            currentContext = activity;
            // The receiver is registered and audioPaused is set before the pause request is sent.
            registerPausedReceiver();
            audioPaused = true;
            // startService returns null when no matching service exists, which is how a missing
            // AudioService is detected.
            audioServiceExists = (activity.startService(new Intent("com.ixlerel.dev733660.app919278.audio.action.PAUSE_IF_PLAYING",
                    null, activity, AudioService.class)) != null);
            new StringBuilder("Audio service exists: ").append(audioServiceExists);
            // Rolls back the shared state set above, because there is no service to resume later.
            if (!audioServiceExists) {
                Log.e("InterstitialHelperBase", "No audio service, so no point listening for PAUSED broadcast!");
                currentContext = null;
                audioPaused = false;
                unregisterPausedReceiver();
            }

            // Show the ad.
            interstitialAd.show();
            // Returns true once the ad is shown, even if audio could not be paused.
            return true;
        }
        return false;
    }

    @Override
    protected int getAdType() {
        return AdType.ADMOB;
    }

    @Override
    protected boolean isLoaded() {
        return (interstitialAd != null && interstitialAd.isLoaded());
    }

    @Override
    protected void destroy() {
        // Only the reference is dropped; a later load creates a new ad.
        if (interstitialAd != null) {
            interstitialAd = null;
        }
    }
}
