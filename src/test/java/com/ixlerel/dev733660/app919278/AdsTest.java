package com.ixlerel.dev733660.app919278;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private Application app;
    private AdMobInterstitial admob;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        admob = (AdMobInterstitial) AdConfig.getInstance().interstitials[0];
    }

    @After
    public void tearDown() {
        AdConfig.getInstance().providerEnabled.clear();
    }

    private void openPage() {
        Robolectric.buildActivity(Custompage_1626159254_ff32966bc1.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertNoAudioIntent() {
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null;
                intent = shadowOf(app).getNextStartedService()) {
            assertFalse(intent.toString(), AudioService.class.getName().equals(intent.getComponent().getClassName()));
        }
    }

    @Test
    public void aFailedLoadLeavesTheAudioAloneAndTellsTheBase() {
        InterstitialAd.failNextLoad();
        openPage();
        assertEquals("Interstitial failed to load: admob", ShadowLog.getLogsForTag("InterstitialHelperBase").get(0).msg);
        assertFalse(admob.isLoaded());
        openPage();
        assertNoAudioIntent();
        assertNull(InterstitialHelperBase.pausedAudioItem);
    }

    @Test
    public void aDisabledProviderIsNeverLoaded() {
        AdConfig.getInstance().providerEnabled.put("admob", false);
        assertNull(AdConfig.getInstance().getInterstitial());
        openPage();
        openPage();
        assertNull(admob.interstitialAd);
        assertNoAudioIntent();
    }
}
