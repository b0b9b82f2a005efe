/*
 * Tests the third audio page, opened from the home entry "Melodies", through its row context menu,
 * its track-info lookup and its handoff from the playlist manager. Each test calls open itself, so
 * the manager's saved state or metadata can be set up before the page is created; the @Before only
 * makes tracks last two seconds. Row menu choices go straight to onContextItemSelected as
 * RoboMenuItems, and deliver passes any service intents they started to the AudioService and runs
 * the main looper. rowTitles joins the visible row titles so a whole list can be checked in one
 * string.
 */
package com.ixlerel.dev733660.app919278;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixlerel.dev733660.app919278.AudioService.PlaybackState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The "Melodies" page where it goes its own ways: its row menu, its track-info lookups, its playlist manager. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h720dp")
public class Audioplayer_1600231860_ca6e589fb3Test {
    /**
     * This prefix names both the manager's preferences file and its broadcast actions.
     */
    private static final String MANAGER = "com.ixlerel.dev733660.app919278.Audioplayer_1600231860_ca6e589fb3.PlaylistManager";

    private Audioplayer_1600231860_ca6e589fb3 page;
    private AudioService service;

    @Before
    public void tracksLastTwoSeconds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @Test
    public void opensFromHomeListsTheTracksAndPlaysOne() throws Exception {
        open();
        // Three rows, the last a stream, joined by single spaces.
        assertEquals("Sunrise Rainfall Night radio", rowTitles());
        list().findViewHolderForAdapterPosition(1).itemView.performClick();
        deliver();
        assertEquals(PlaybackState.Playing, service.getState());
        assertEquals("Rainfall", ((TextView) page.findViewById(R.id.track_title)).getText().toString());
    }

    /** Pause in a row's menu acts on the row that plays, not on another row. */
    @Test
    public void rowPauseActsOnlyOnTheCurrentRow() throws Exception {
        open();
        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        deliver();
        // The pause action on row 1, which is not playing, leaves playback alone; the same action
        // on row 0, the playing row, pauses it.
        rowMenu(16, 1);
        assertEquals(PlaybackState.Playing, service.getState());
        rowMenu(16, 0);
        assertEquals(PlaybackState.Paused, service.getState());
    }

    /** Sharing a row names its track, and adds the address only for a track played from a URL. */
    @Test
    public void rowShareAddsTheUrlOfAStream() throws Exception {
        open();
        // Each share starts an activity whose EXTRA_TEXT sharedText reads, so every share is read
        // right after it is made.
        rowMenu(4, 2);
        assertEquals("Listening to Night radio http://127.0.0.1:18002/", sharedText());
        rowMenu(4, 0);
        assertEquals("Listening to Sunrise", sharedText());
    }

    /** Track info of an asset shows the tags read from the file. */
    @Test
    public void trackInfoOfAnAssetShowsItsTags() throws Exception {
        // Set before open so that every file-descriptor source maps to one key whatever its
        // offset, and the tags below apply to any asset track.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("asset"), MediaMetadataRetriever.METADATA_KEY_ARTIST, "The Larks");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("asset"), MediaMetadataRetriever.METADATA_KEY_YEAR, "1999");
        open();
        rowMenu(6, 0);
        // The lookup finishes on another thread and reports through the looper, so the test polls
        // for up to ten seconds, idling every 10 ms, until showingTrackInfo becomes true.
        for (long end = System.currentTimeMillis() + 10000; !page.showingTrackInfo && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(getMainLooper()).idle();
        }
        Dialog info = ShadowDialog.getLatestDialog();
        // No title tag was added, so "Sunrise" comes from the playlist's own title for row 0.
        assertEquals("Sunrise", ((TextView) info.findViewById(R.id.title_text)).getText().toString());
        assertEquals("The Larks", ((TextView) info.findViewById(R.id.artist_text)).getText().toString());
        assertEquals("1999", ((TextView) info.findViewById(R.id.year_text)).getText().toString());
    }

    /** While its manager loads, the page builds no list; the manager's playlist comes with PLAYLIST_LOADED. */
    @Test
    public void aLoadingManagerHandsThePlaylistOver() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Saved before open, so the page finds the manager LOADING as it starts; commit writes
        // before it returns.
        app.getSharedPreferences(MANAGER, Context.MODE_PRIVATE).edit().putString("STATUS", "LOADING").commit();
        // A one-track playlist titled "Saved", so the test can tell it apart from the page's own
        // three rows.
        Playlist loaded = new Playlist.PlaylistBuilder("Audioplayer_1600231860_ca6e589fb3/playlist_11", null)
                .addTracks(new String[]{"track2.ogg"}, new String[]{"Saved"}, new String[]{""}, new String[]{"file"}).build();
        Audioplayer_1600231860_ca6e589fb3_PlaylistManager.setCurrentPlaylist(loaded);
        open();
        // While the manager is loading the page shows no rows instead of building them from its
        // resources.
        assertEquals("", rowTitles());
        // The broadcast carries no playlist, so the page must fetch the manager's current playlist
        // set above.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(MANAGER + ".broadcast.PLAYLIST_LOADED"));
        shadowOf(getMainLooper()).idle();
        assertEquals("Saved", rowTitles());
        // The manager's own playlist, not a rebuilt one, is what reaches the service.
        assertEquals(loaded, service.getPlaylist());
    }

    private void open() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Finds the home entry by its literal text, not by a string resource.
        Start.tap(home, "Melodies");
        page = (Audioplayer_1600231860_ca6e589fb3) Start.show(shadowOf(home).getNextStartedActivity());
        service = Start.audioService;
    }

    private RecyclerView list() {
        return page.findViewById(R.id.recycler);
    }

    private String rowTitles() {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list().getChildCount(); i++) {
            // Every title but the first gets a space before it, and an empty list gives "".
            titles.append(i > 0 ? " " : "").append(((TextView) list().getChildAt(i).findViewById(R.id.title)).getText());
        }
        return titles.toString();
    }

    /** Picks an entry of a row's context menu: the group is the action, the item id the row. */
    private void rowMenu(int group, int row) {
        RoboMenuItem item = new RoboMenuItem(row);
        item.setGroupId(group);
        page.onContextItemSelected(item);
        deliver();
    }

    private String sharedText() {
        // Takes the next started activity, so two shares in a row are read in order.
        return shadowOf(page).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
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
