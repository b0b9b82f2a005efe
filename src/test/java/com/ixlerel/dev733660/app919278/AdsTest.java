/*
 * Checks, under Robolectric, how the interstitial ad set up by AdConfig interacts with audio
 * playback. A shown ad pauses the playing track through AudioService and resumes the same item
 * when it closes. A failed load or a disabled provider sends no audio intent at all. Robolectric
 * only queues started services, so the tests pull them off the started-service queue, hand
 * AudioService's intents to its onStartCommand themselves, and idle the main looper so posted work
 * runs.
 */
package com.ixlerel.dev733660.app919278;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.google.android.gms.ads.InterstitialAd;
import com.ixlerel.dev733660.app919278.AudioService.PlaybackState;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private Application app;
    private AdMobInterstitial admob;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The first configured interstitial is taken to be the AdMob one; the tests inspect its
        // load state and its ad object.
        admob = (AdMobInterstitial) AdConfig.getInstance().interstitials[0];
    }

    @After
    public void tearDown() {
        // Provider switches live in the AdConfig singleton, so a provider disabled by one test is
        // cleared here before the next.
        AdConfig.getInstance().providerEnabled.clear();
    }

    private void openPage() {
        Robolectric.buildActivity(Custompage_1626159254_ff32966bc1.class).setup();
        // Idling runs whatever the page posted to the main looper, so its ad handling has happened
        // before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertNoAudioIntent() {
        // Drains the whole started-service queue, so later checks see only services started after
        // this call.
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null;
                intent = shadowOf(app).getNextStartedService()) {
            assertFalse(intent.toString(), AudioService.class.getName().equals(intent.getComponent().getClassName()));
        }
    }

    /** Hands AudioService the intents started for it, as the system does, and returns them. */
    private List<Intent> deliver(AudioService service) {
        List<Intent> delivered = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            // Intents for other services are dropped; each AudioService intent is delivered with
            // flags 0 and start id 1.
            if (intent.getComponent().getClassName().equals(AudioService.class.getName())) {
                service.onStartCommand(intent, 0, 1);
                delivered.add(intent);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return delivered;
    }

    /** The page opened first loads the ad; the next page opened shows it over the playing track. */
    @Test
    @Config(qualifiers = "h720dp")
    public void anAdPausesThePlayingTrackAndResumesItWhenClosed() throws Exception {
        // Every track reports a 60000 ms duration and is prepared with no delay, so playback can
        // start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        String title = home.getString(R.string.Audioplayer_1600153469_4a228e3a78_activity_title);
        Start.tap(home, title);
        Audioplayer_1600153469_4a228e3a78 page = (Audioplayer_1600153469_4a228e3a78) Start.show(shadowOf(home).getNextStartedActivity());
        AudioService service = Start.audioService;
        RecyclerView list = page.findViewById(R.id.recycler);
        // Row 2 is the track checked later by its title, "Noon".
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        deliver(service);
        assertEquals(PlaybackState.Playing, service.getState());

        // The second opening of the page is the one that shows the ad loaded on the first visit.
        Start.tap(home, title);
        Robolectric.buildActivity(Audioplayer_1600153469_4a228e3a78.class, shadowOf(home).getNextStartedActivity()).setup();
        List<Intent> delivered = deliver(service);
        // The first intent the ad sends pauses the track, and only if it was playing.
        assertEquals("com.ixlerel.dev733660.app919278.audio.action.PAUSE_IF_PLAYING", delivered.get(0).getAction());
        assertEquals(PlaybackState.Paused, service.getState());

        // Advancing the main looper clock by DISPLAY_MS lets the shown ad close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(InterstitialAd.DISPLAY_MS));
        delivered = deliver(service);
        assertEquals("com.ixlerel.dev733660.app919278.audio.action.PLAY_IF_PAUSED", delivered.get(0).getAction());
        // The resume intent carries the item that was paused, not just an action.
        AudioItem item = delivered.get(0).getParcelableExtra("com.ixlerel.dev733660.app919278.extra.AUDIO_ITEM");
        assertEquals("Noon", item.title);
        assertEquals(PlaybackState.Playing, service.getState());
    }

    @Test
    public void aFailedLoadLeavesTheAudioAloneAndTellsTheBase() {
        // The next load fails, so the first page open logs the failure and the ad stays unloaded.
        InterstitialAd.failNextLoad();
        openPage();
        assertEquals("Interstitial failed to load: admob", ShadowLog.getLogsForTag("InterstitialHelperBase").get(0).msg);
        assertFalse(admob.isLoaded());
        // A second page opened with no loaded ad must neither pause the audio nor remember a
        // paused item.
        openPage();
        assertNoAudioIntent();
        assertNull(InterstitialHelperBase.pausedAudioItem);
    }

    @Test
    public void aDisabledProviderIsNeverLoaded() {
        // With admob switched off, AdConfig offers no interstitial, so neither page open creates
        // an ad object.
        AdConfig.getInstance().providerEnabled.put("admob", false);
        assertNull(AdConfig.getInstance().getInterstitial());
        openPage();
        openPage();
        assertNull(admob.interstitialAd);
        assertNoAudioIntent();
    }
}
