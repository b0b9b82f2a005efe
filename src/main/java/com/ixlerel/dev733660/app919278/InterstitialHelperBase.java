/*
 * Subclasses supply load, show and the state queries. The static fields and the single paused-item
 * receiver hold the audio state that every provider shares. broadcastManager must be set before
 * registerPausedReceiver or unregisterPausedReceiver is called, since both use it directly.
 */
package com.ixlerel.dev733660.app919278;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

/**
 * An interstitial ad provider. AdConfig holds the providers and picks the enabled one; a page that
 * opens shows its loaded ad, or has it load one for a later page (AndromoActivity). While an ad
 * shows, the provider pauses the app's audio through AudioService and resumes the paused item when
 * the ad closes; one ad shows at a time, so that state is kept here for all providers.
 */
public abstract class InterstitialHelperBase {
    private static final String TAG = "InterstitialHelperBase";
    /** Sent by AudioService (local broadcast) when PAUSE_IF_PLAYING paused an item. */
    static final String ACTION_PAUSED = "com.ixlerel.dev733660.app919278.broadcast.PAUSED";
    /**
     * The key under which AudioService puts the paused item, as a Parcelable, into the
     * ACTION_PAUSED intent.
     */
    static final String EXTRA_AUDIO_ITEM = "com.ixlerel.dev733660.app919278.extra.AUDIO_ITEM";

    /** The activity an ad shows over, from show until the ad closes. */
    static Context currentContext;
    static boolean audioServiceExists;
    /** The item AudioService paused for the ad showing, to resume when it closes. */
    static AudioItem pausedAudioItem;
    static boolean audioPaused;
    static LocalBroadcastManager broadcastManager;

    private static final BroadcastReceiver pausedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Overwrites any earlier item; nothing in this class clears it.
            pausedAudioItem = intent.getParcelableExtra(EXTRA_AUDIO_ITEM);
        }
    };

    /**
     * The provider's key in AdConfig.providerEnabled.
     */
    public String getProviderName() {
        // Each subclass's key is its own simple class name, so renaming a subclass changes its
        // key, and an anonymous subclass gives the empty string.
        return getClass().getSimpleName();
    }

    /**
     * Starts loading an ad unless the provider is off or a load is running.
     */
    protected abstract boolean load(Activity activity);

    protected abstract boolean isEnabled();

    /**
     * Shows the loaded ad over the activity; false when there is none.
     */
    protected abstract boolean show(Activity activity);

    /**
     * One of the AdType constants.
     */
    protected abstract int getAdType();

    protected abstract boolean isLoaded();

    protected abstract void destroy();

    /**
     * Called when a shown ad closed. The next page that opens loads the next ad.
     */
    protected void onClosed() {
    }

    /**
     * Called when a load failed. The next page that opens tries again.
     */
    protected void onLoadFailed() {
        // Logs the provider's key, so failed loads of different providers can be told apart in the
        // log.
        Log.w(TAG, "Interstitial failed to load: " + getProviderName());
    }

    /**
     * Listens on broadcastManager for the item AudioService pauses for the ad.
     */
    static void registerPausedReceiver() {
        // All providers share this one static receiver, so every ACTION_PAUSED broadcast lands in
        // the single pausedAudioItem.
        broadcastManager.registerReceiver(pausedReceiver, new IntentFilter(ACTION_PAUSED));
    }

    /**
     * Stops listening for the paused item.
     */
    static void unregisterPausedReceiver() {
        broadcastManager.unregisterReceiver(pausedReceiver);
    }
}
