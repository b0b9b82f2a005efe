/*
 * Exercises the fourth audio page, "Tunes". It covers listing and playing, the time that blinks
 * while paused, the track-info lookup for an asset and for an unreachable live stream, and the
 * page's playlist manager when cancelled. Tracks last a minute to the media shadow, so no track
 * ends during the blink sampling. Row menu actions go through onContextItemSelected, and deliver
 * passes the page's service intents to the AudioService before running the main looper. The
 * manager test instead drives the IntentService through a Robolectric controller and uses the page
 * only as a context.
 */
package com.ixlerel.dev733660.app919278;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixlerel.dev733660.app919278.AudioService.PlaybackState;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The audio page "Tunes" as the home screen opens it, with the AudioService it binds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h720dp")
public class Audioplayer_1600233934_cd420701a5Test {
    private Audioplayer_1600233934_cd420701a5 page;
    private AudioService service;

    @Before
    public void openPage() throws Exception {
        // 60 000 ms is long enough that four 500 ms idles never reach the end of a track.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Start.tap(home, home.getString(R.string.Audioplayer_1600233934_cd420701a5_activity_title));
        page = (Audioplayer_1600233934_cd420701a5) Start.show(shadowOf(home).getNextStartedActivity());
        service = Start.audioService;
    }

    @Test
    public void listsItsTracksAndPlaysATappedOne() {
        String[] titles = page.getResources().getStringArray(R.array.Audioplayer_1600233934_cd420701a5_track_titles);
        RecyclerView list = page.findViewById(R.id.recycler);
        assertEquals(titles.length, list.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        deliver();
        assertEquals(PlaybackState.Playing, service.getState());
        assertEquals("Dawn", ((TextView) page.findViewById(R.id.track_title)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.pause).getVisibility());
    }

    /** The current time blinks while paused and stays shown while playing. */
    @Test
    public void theTimeBlinksOnlyWhilePaused() {
        RecyclerView list = page.findViewById(R.id.recycler);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        deliver();
        // While playing, all four samples see the time shown.
        assertEquals(Collections.singleton(View.VISIBLE), timeVisibilities());
        page.findViewById(R.id.pause).performClick();
        deliver();
        // While paused, the sampled set holds both visible and invisible, so the view toggled
        // within two seconds.
        assertEquals(new HashSet<>(Arrays.asList(View.VISIBLE, View.INVISIBLE)), timeVisibilities());
        page.findViewById(R.id.play).performClick();
        deliver();
        assertEquals(PlaybackState.Playing, service.getState());
        // After play, the blinking has to stop with the view visible, not left invisible.
        assertEquals(Collections.singleton(View.VISIBLE), timeVisibilities());
    }

    /** Track info shows an asset's tags; a live stream whose status page fails is not asked again. */
    @Test
    public void trackInfoShowsTagsAndSkipsAFailedStream() throws Exception {
        // Every file-descriptor source maps to the key "asset", so each asset row gets this artist
        // tag.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset");
        ShadowMediaMetadataRetriever.addMetadata("asset", MediaMetadataRetriever.METADATA_KEY_ARTIST, "Espeak");
        showTrackInfo(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Espeak", ((TextView) dialog.findViewById(R.id.artist_text)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.artist_text).getVisibility());
        // A tag with no value has its line hidden instead of shown empty.
        assertEquals(View.GONE, dialog.findViewById(R.id.album_text).getVisibility());

        // Nothing serves the live track's port here.
        showTrackInfo(0);
        // The address whose status page failed is kept in lastBadHtml.
        assertEquals("http://127.0.0.1:18003/", page.lastBadHtml);
        // For the same stream a second time the page starts no lookup, so trackInfoTask is null
        // and showTrackInfo skips its wait, yet the info still shows.
        showTrackInfo(0);
        assertNull(page.trackInfoTask);
        assertTrue(page.showingTrackInfo);
    }

    /** The page's playlist manager, once cancelled, answers a queued expand with one CANCELLED_EXPANDING error. */
    @Test
    public void aCancelledManagerReportsAQueuedExpandCancelledOnce() {
        String prefix = "com.ixlerel.dev733660.app919278.Audioplayer_1600233934_cd420701a5.PlaylistManager.";
        List<Intent> errors = new ArrayList<>();
        // Adding the default category lets the filter match error intents that carry it as well as
        // those with none.
        IntentFilter filter = new IntentFilter(prefix + "broadcast.ERROR");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // LocalBroadcastManager keeps one instance per application, so a receiver registered with
        // the page as context hears the manager's broadcasts.
        LocalBroadcastManager.getInstance(page).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                errors.add(intent);
            }
        }, filter);
        // An empty playlist is made current so that the manager has a playlist to expand.
        Audioplayer_1600233934_cd420701a5_PlaylistManager.setCurrentPlaylist(new Playlist.PlaylistBuilder("Audioplayer_1600233934_cd420701a5/playlist_12", null).build());
        // create builds the service without handling the EXPAND intent; that waits for
        // handleIntent.
        IntentServiceController<Audioplayer_1600233934_cd420701a5_PlaylistManager> manager = Robolectric.buildIntentService(
                Audioplayer_1600233934_cd420701a5_PlaylistManager.class, new Intent(prefix + "action.EXPAND")).create();
        // CANCEL reaches onStartCommand before the queued EXPAND runs, as when a cancel arrives
        // while work is waiting.
        manager.get().onStartCommand(new Intent(prefix + "action.CANCEL"), 0, 1);
        manager.handleIntent();
        shadowOf(getMainLooper()).idle();
        // Exactly one ERROR broadcast arrives, and the status saved for the page records the
        // cancelled expand.
        assertEquals(1, errors.size());
        assertEquals(PlaylistStatus.CANCELLED_EXPANDING, Audioplayer_1600233934_cd420701a5_PlaylistManager.readStatus(page));
    }

    /** Chooses Track info in a row's context menu and waits for the lookup. */
    private void showTrackInfo(int row) throws Exception {
        RoboMenuItem item = new RoboMenuItem(row);
        item.setGroupId(6);
        page.onContextItemSelected(item);
        // Waits only when a lookup was started; a stream that failed before leaves no task.
        if (page.trackInfoTask != null) {
            page.trackInfoTask.get(10, TimeUnit.SECONDS);
        }
        shadowOf(getMainLooper()).idle();
    }

    /** The visibilities the current time takes over two blink periods. */
    private Set<Integer> timeVisibilities() {
        Set<Integer> seen = new HashSet<>();
        // Four samples 500 ms apart span two seconds, which at one second per blink period lets
        // both states appear.
        for (int i = 0; i < 4; i++) {
            seen.add(page.findViewById(R.id.time_current).getVisibility());
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        return seen;
    }

    /** Hands the AudioService the intents the page started, as the system does. */
    private void deliver() {
        // Takes recorded starts until none remain; starts aimed at other services are used up and
        // ignored.
        for (Intent intent; (intent = shadowOf(page).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(AudioService.class.getName())) {
                service.onStartCommand(intent, 0, 1);
            }
        }
        // Idling after the intents lets the service and page finish their posted work before
        // checks.
        shadowOf(getMainLooper()).idle();
    }
}
