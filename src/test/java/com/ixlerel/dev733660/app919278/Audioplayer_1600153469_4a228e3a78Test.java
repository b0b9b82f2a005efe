/*
 * Drives the first audio page end to end under Robolectric. Setup opens it from the home screen
 * through Start, and each test then taps rows, buttons or menu items and checks both the
 * AudioService state and the views. Robolectric only records the service intents the page starts,
 * so every user action goes through tapRow or click. Those call deliver, which passes the intents
 * to the service's onStartCommand and then runs the main looper so the UI updates. The MediaPlayer
 * shadow gives every track TRACK_MS, so playOn can run a track past its end by advancing the
 * looper clock, and assertPlaying is the shared check that state, title and play/pause buttons
 * agree.
 */
package com.ixlerel.dev733660.app919278;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixlerel.dev733660.app919278.AudioService.PlaybackState;
import com.ixlerel.dev733660.app919278.Playlist.RepeatMode;
import com.ixlerel.dev733660.app919278.Playlist.ShuffleMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The audio page as the home screen opens it, with the AudioService it binds; tall enough for all rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h720dp")
public class Audioplayer_1600153469_4a228e3a78Test {
    /** Every track lasts this long to the MediaPlayer shadow. */
    private static final int TRACK_MS = 2000;

    private Audioplayer_1600153469_4a228e3a78 page;
    private AudioService service;

    @Before
    public void openPage() throws Exception {
        // Set before the page opens so every track the service prepares lasts 2000 ms with no
        // preparation delay; the seek bar maximum and the timing in playOn both depend on it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The home activity only records the start it makes, so the recorded intent is handed to
        // Start.show, whose result is cast to this page.
        Start.tap(home, home.getString(R.string.Audioplayer_1600153469_4a228e3a78_activity_title));
        page = (Audioplayer_1600153469_4a228e3a78) Start.show(shadowOf(home).getNextStartedActivity());
        // The service comes from Start, not from the page, and deliver feeds intents to this same
        // instance.
        service = Start.audioService;
    }

    @Test
    public void listShowsThePlaylistTitles() {
        String[] titles = page.getResources().getStringArray(R.array.Audioplayer_1600153469_4a228e3a78_track_titles);
        RecyclerView list = page.findViewById(R.id.recycler);
        // Counts laid-out children, so a screen too short to lay out every row would fail here
        // even with a correct adapter.
        assertEquals(titles.length, list.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
    }

    @Test
    public void tappingARowPlaysItsTrackAndShowsPause() {
        tapRow(2);
        assertEquals(PlaybackState.Playing, service.getState());
        // Row 2 is "Noon"; the other tests assume row 0 "Live radio", row 1 "Morning" and row 3
        // "Evening".
        assertEquals("Noon", service.getCurrentItem().title);
        assertPlaying("Noon");
    }

    @Test
    public void controlsGoThroughTheService() {
        tapRow(1);
        click(R.id.pause);
        assertEquals(PlaybackState.Paused, service.getState());
        assertEquals(View.VISIBLE, page.findViewById(R.id.play).getVisibility());
        click(R.id.play);
        assertEquals(PlaybackState.Playing, service.getState());
        assertPlaying("Morning");
        click(R.id.next);
        assertPlaying("Noon");
        // Two prevs from "Noon" step back through "Morning" to row 0.
        click(R.id.prev);
        click(R.id.prev);
        assertPlaying("Live radio");
        // Stop is an options-menu item, so it is clicked through the activity shadow; deliver
        // follows so any service intent it started is handled before the state check.
        shadowOf(page).clickMenuItem(R.id.stop);
        deliver();
        assertEquals(PlaybackState.Stopped, service.getState());
        assertEquals(View.VISIBLE, page.findViewById(R.id.play).getVisibility());
        // After a stop the title view is emptied rather than left showing the last track.
        assertEquals("", text(R.id.track_title));
    }

    @Test
    public void movingTheSeekBarSeeks() {
        tapRow(3);
        SeekBar seekBar = page.findViewById(R.id.seekbar);
        assertEquals(TRACK_MS, seekBar.getMax());
        // Calls the listener directly with fromUser true, as a drag would; the bar's own progress
        // is left unchanged.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 1500, true);
        shadowOf(getMainLooper()).idle();
        assertEquals(1500, service.getCurrentPosition());
        // 1500 ms shows as "0:01", so the label truncates to whole seconds.
        assertEquals("0:01", text(R.id.time_current));
    }

    @Test
    public void modeMenusSetTheServiceTheIndicatorsAndThePreferences() {
        // The modes are read from this fixed preferences file, which the page is expected to
        // write.
        SharedPreferences prefs = page.getSharedPreferences("com.ixlerel.dev733660.app919278.AudioActivity", Context.MODE_PRIVATE);
        ImageView repeat = page.findViewById(R.id.indicator_repeat);
        ImageView shuffle = page.findViewById(R.id.indicator_shuffle);
        ImageView play = page.findViewById(R.id.play);
        // An active indicator shares the play button's color filter; shuffle starts inactive, so
        // its filter differs here.
        assertNotEquals(play.getColorFilter(), shuffle.getColorFilter());

        shadowOf(page).clickMenuItem(R.id.repeat_mode_single);
        assertEquals(RepeatMode.ONE_TRACK, service.getRepeatMode());
        // Modes are stored as enum names, repeat under REPEAT_MODE and shuffle under
        // PLAYLIST_MODE.
        assertEquals("ONE_TRACK", prefs.getString("REPEAT_MODE", null));
        // Repeat-one and repeat-all are told apart by the drawable resource, and active versus
        // inactive by the color filter.
        assertEquals(R.drawable.ic_repeat_one_black_24dp, shadowOf(repeat.getDrawable()).getCreatedFromResId());
        shadowOf(page).clickMenuItem(R.id.repeat_mode_all);
        assertEquals(RepeatMode.ALL_TRACKS, service.getRepeatMode());
        assertEquals("ALL_TRACKS", prefs.getString("REPEAT_MODE", null));
        assertEquals(R.drawable.ic_repeat_black_24dp, shadowOf(repeat.getDrawable()).getCreatedFromResId());
        assertEquals(play.getColorFilter(), repeat.getColorFilter());

        shadowOf(page).clickMenuItem(R.id.shuffle_mode_on);
        assertEquals(ShuffleMode.SHUFFLE, service.getShuffleMode());
        assertEquals("SHUFFLE", prefs.getString("PLAYLIST_MODE", null));
        assertEquals(play.getColorFilter(), shuffle.getColorFilter());
        shadowOf(page).clickMenuItem(R.id.shuffle_mode_off);
        assertEquals(ShuffleMode.SEQUENTIAL, service.getShuffleMode());
        assertNotEquals(play.getColorFilter(), shuffle.getColorFilter());
    }

    /** Shuffle leaves the rows as they are; next plays every track once a round; off gives the list order back. */
    @Test
    public void shufflePlaysTheTappedRowThenEveryTrackOnceARound() {
        String[] titles = page.getResources().getStringArray(R.array.Audioplayer_1600153469_4a228e3a78_track_titles);
        // Tapping the shuffle indicator toggles the mode, just as the menu items do.
        click(R.id.indicator_shuffle);
        tapRow(1);
        assertPlaying("Morning");
        List<String> played = new ArrayList<>();
        // The update clause clicks next after each read, so the first title recorded is the tapped
        // row's, and 2n titles are recorded for n tracks.
        for (int i = 0; i < 2 * titles.length; i++, click(R.id.next)) {
            played.add(text(R.id.track_title));
        }
        List<String> all = Arrays.asList(titles);
        // Each half of n entries must cover all n titles as a set, so with distinct titles none
        // repeats within a round, whatever the shuffled order.
        assertEquals(new HashSet<>(all), new HashSet<>(played.subList(0, titles.length)));
        assertEquals(new HashSet<>(all), new HashSet<>(played.subList(titles.length, played.size())));

        click(R.id.indicator_shuffle);
        // Reusing the list check shows that shuffle never reordered the rows.
        listShowsThePlaylistTitles();
        // With shuffle off, next steps to the following list index and wraps: current 3 in a
        // four-track list gives (3 + 1) % 4 = 0.
        int current = service.getPlaylist().getCurrentIndex();
        click(R.id.next);
        assertPlaying(titles[(current + 1) % titles.length]);
    }

    @Test
    public void theEndOfATrackFollowsTheRepeatMode() {
        // With repeat off, the end of row 2 moves on to row 3, and the end of the last row stops
        // playback instead of wrapping.
        shadowOf(page).clickMenuItem(R.id.repeat_mode_off);
        tapRow(2);
        playOn();
        assertPlaying("Evening");
        playOn();
        assertEquals(PlaybackState.Stopped, service.getState());

        // With repeat one, the ended track starts again, so "Evening" plays once more.
        shadowOf(page).clickMenuItem(R.id.repeat_mode_single);
        tapRow(3);
        playOn();
        assertPlaying("Evening");

        // With repeat all, the end of the last row wraps to index 0.
        shadowOf(page).clickMenuItem(R.id.repeat_mode_all);
        playOn();
        assertPlaying("Live radio");
        assertEquals(0, service.getPlaylist().getCurrentIndex());
    }

    private void tapRow(int position) {
        RecyclerView list = page.findViewById(R.id.recycler);
        // The view holder exists only for rows that are laid out, so a row that is off screen
        // would make this throw.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        deliver();
    }

    private void click(int id) {
        // Checking visibility first stops a test from clicking a hidden play or pause button,
        // which performClick would still fire.
        assertEquals(View.VISIBLE, page.findViewById(id).getVisibility());
        page.findViewById(id).performClick();
        deliver();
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
        // Runs the main looper after the intents so the service callbacks and page redraws are
        // done before any assertion.
        shadowOf(getMainLooper()).idle();
    }

    /** Lets the current track play past its end. */
    private void playOn() {
        // Advances the clock 2500 ms, half a second past TRACK_MS, so the shadow player completes
        // and the service acts on it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(TRACK_MS + 500));
    }

    private void assertPlaying(String title) {
        assertEquals(PlaybackState.Playing, service.getState());
        assertEquals(title, text(R.id.track_title));
        assertEquals(View.VISIBLE, page.findViewById(R.id.pause).getVisibility());
        // Play and pause share one place, so exactly one of them is visible.
        assertEquals(View.GONE, page.findViewById(R.id.play).getVisibility());
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
