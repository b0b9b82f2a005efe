/*
 * Drives the audio page's playlist manager service with the intents that page sends. Each test
 * builds LOAD, EXPAND or CANCEL intents from the manager's action prefix and extras, runs them
 * through a Robolectric intent service, and then idles the main looper so the local broadcasts
 * reach the receiver registered in setUp. The Manager subclass replaces the page's string-array
 * resources with the arrays built here, which include an M3U file written to the app's files
 * directory. Assertions check both the last broadcast and the status the manager stored. The
 * manager's current playlist is static and outlives a single service run, so setUp resets it.
 */
package com.ixlerel.dev733660.app919278;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** Page 1600154489's playlist manager, driven with the intents that page sends. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
    /**
     * The prefix is taken from the manager itself, so action and broadcast names follow it. Extras
     * use a fixed prefix instead.
     */
    private static final String PREFIX = Audioplayer_1600154489_d62e2597cb_PlaylistManager.getActionPrefix();
    private static final String EXTRA = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.";
    private static final String FILENAME = "Audioplayer_1600154489_d62e2597cb_playlist.json";
    /**
     * One day in milliseconds. load() sends this as MAX_AGE_MILLISECS, and a saved file older than
     * this is expected to load as STALE.
     */
    private static final long DAY = 86400000L;
    private static final String ID = "Audioplayer_1600154489_d62e2597cb/playlist_7";

    /** The page's four track arrays (files, titles, descriptions, types) under resource ids 1 to 4. */
    private static String[][] trackArrays;

    /** The manager, with the test's track arrays in place of the page's string-array resources. */
    public static class Manager extends Audioplayer_1600154489_d62e2597cb_PlaylistManager {
        @Override
        public Resources getResources() {
            Resources app = super.getResources();
            // A new Resources that shares the app's assets, metrics and configuration, with only
            // getStringArray changed, so every other lookup behaves as the app's own.
            return new Resources(app.getAssets(), app.getDisplayMetrics(), app.getConfiguration()) {
                @Override
                public String[] getStringArray(int id) {
                    // Ids 1 to 4 map to indexes 0 to 3. expand() sends exactly those ids; any
                    // other id throws ArrayIndexOutOfBoundsException.
                    return trackArrays[id - 1];
                }
            };
        }
    }

    private final Application context = RuntimeEnvironment.getApplication();
    private final List<Intent> broadcasts = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent);
        }
    };

    @Before
    public void setUp() throws Exception {
        // The current playlist is static in the manager, so clearing it keeps one test's playlist
        // out of the next.
        Manager.setCurrentPlaylist(null);
        IntentFilter filter = new IntentFilter();
        for (String name : new String[] {"PLAYLIST_LOADED", "PLAYLIST_NOT_LOADED", "PLAYLIST_EXPANDED", "PLAYLIST_SAVED", "ERROR"}) {
            filter.addAction(PREFIX + "broadcast." + name);
        }
        // An intent filter must list every category the intent carries, so broadcasts sent with
        // CATEGORY_DEFAULT match only when the filter lists it too.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);

        File shows = new File(context.getFilesDir(), "shows.m3u");
        try (FileWriter out = new FileWriter(shows)) {
            // Two entries: the first follows an EXTINF line, and a blank line comes before the
            // second. Expansion must skip directives and blank lines and keep both URLs.
            out.write("#EXTM3U\n#EXTINF:-1,A\nhttp://localhost/a.mp3\n\nhttp://localhost/b.mp3\n");
        }
        // Three tracks: a file, a live URL, and the M3U file as a stream. The expected result has
        // four items because the stream expands into its two URLs, each keeping the title Shows
        // and the description Listed.
        trackArrays = new String[][] {
            {"one.mp3", "http://localhost/live", shows.toURI().toString()},
            {"One", "Radio", "Shows"},
            {"First", "On air", "Listed"},
            {"file", "live", "stream"},
        };
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    @Test
    public void pageLoadsNothingThenExpandsAndSavesThenLoadsBackUntilStale() {
        // No playlist has been saved yet, so the load should report NOT_FOUND.
        run(load());
        assertLast("PLAYLIST_NOT_LOADED", PlaylistStatus.NOT_FOUND);

        Manager.setCurrentPlaylist(new Playlist.PlaylistBuilder("Audioplayer_1600154489_d62e2597cb/playlist_7", null).build());
        // broadcasts[0] is the earlier NOT_LOADED and broadcasts[1] must be EXPANDED. SAVED has to
        // come last because SAVE_AFTER_EXPANDING is set.
        run(expand().putExtra(EXTRA + "FILENAME", FILENAME).putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true));
        assertEquals(PREFIX + "broadcast.PLAYLIST_EXPANDED", broadcasts.get(1).getAction());
        assertLast("PLAYLIST_SAVED", PlaylistStatus.SAVED);
        // Each item reads title|uri|description|type. The type strings file, live and stream come
        // back as FILE, LIVE and STREAM.
        List<String> expanded = Arrays.asList("One|one.mp3|First|FILE", "Radio|http://localhost/live|On air|LIVE",
                "Shows|http://localhost/a.mp3|Listed|STREAM", "Shows|http://localhost/b.mp3|Listed|STREAM");
        assertEquals(expanded, items(Manager.getCurrentPlaylist()));

        // Clearing the static playlist before reloading proves that the items now come from the
        // saved file.
        Manager.setCurrentPlaylist(null);
        run(load());
        assertLast("PLAYLIST_LOADED", PlaylistStatus.FRESH);
        assertEquals(expanded, items(Manager.getCurrentPlaylist()));
        assertEquals("Audioplayer_1600154489_d62e2597cb/playlist_7", Manager.getCurrentPlaylist().id);

        // Backdating the file by two days puts it past the one-day MAX_AGE, so the same load now
        // reports STALE instead of FRESH.
        assertTrue(context.getFileStreamPath(FILENAME).setLastModified(System.currentTimeMillis() - 2 * DAY));
        run(load());
        assertLast("PLAYLIST_NOT_LOADED", PlaylistStatus.STALE);
    }

    /** The service's queue becomes the expanded playlist, its new tracks included; the playing track stays current. */
    @Test
    public void expandingThePlayingPlaylistHandsTheServiceItsTracks() {
        // Every media source gets a 60000 ms duration and no preparation delay, so AudioService
        // can prepare tracks under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        AudioService service = Robolectric.buildService(AudioService.class).create().get();
        service.setAutoPlay(true);
        // Copies the first two entries of each array, so the queue holds the file and live tracks
        // but not the stream.
        String[][] firstTwo = new String[4][];
        for (int i = 0; i < 4; i++) {
            firstTwo[i] = Arrays.copyOf(trackArrays[i], 2);
        }
        Playlist queue = new Playlist.PlaylistBuilder(ID, null).addTracks(firstTwo[0], firstTwo[1], firstTwo[2], firstTwo[3]).build();
        // Index 1, the live track, is current. After the queue grows to four tracks it should
        // still be index 1.
        queue.setCurrentIndex(1);
        service.setPlaylist(queue);
        Manager.setCurrentPlaylist(new Playlist.PlaylistBuilder(ID, null).build());
        // The empty playlist and the service's queue carry the same ID. After expanding, the
        // service's queue should hold all four tracks.
        run(expand());
        assertEquals(4, service.getPlaylist().size());
        assertEquals(1, service.getPlaylist().getCurrentIndex());
    }

    /** A playlist built to shuffle plays its first round shuffled, each track once. */
    @Test
    public void aPlaylistBuiltToShuffleStartsShuffled() {
        // Twelve tracks make a chance match with sorted order very unlikely: 1 in 12!, about 1 in
        // 479 million.
        String[] files = new String[12];
        String[] types = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            files[i] = "track" + i + ".ogg";
            types[i] = "file";
        }
        Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(ID, null);
        builder.shuffleMode = Playlist.ShuffleMode.SHUFFLE;
        // The file names also serve as titles and descriptions; only the count and the types
        // matter here.
        Playlist playlist = builder.addTracks(files, files, files, types).build();
        List<Integer> round = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            round.add(playlist.next(Playlist.AdvanceCause.MANUAL));
        }
        List<Integer> sorted = new ArrayList<>(round);
        Collections.sort(sorted);
        assertNotEquals(sorted, round);
        // Twelve manual advances cover one round, and they must follow the playlist's order field
        // exactly.
        assertEquals(playlist.order, round);
        // Twelve distinct indexes mean each track came up once.
        assertEquals(12, new HashSet<>(round).size());
    }

    @Test
    public void expandWithNoPlaylistFails() {
        // setUp left the current playlist null, so expanding has no playlist to add tracks to.
        run(expand());
        assertLast("ERROR", PlaylistStatus.ERROR_EXPANDING);
    }

    @Test
    public void cancelledManagerReportsCancelledLoading() {
        // create() alone does not handle the LOAD intent yet, so the cancel below reaches this
        // instance before the load runs.
        IntentServiceController<Manager> controller = Robolectric.buildIntentService(Manager.class, load()).create();
        // The cancel goes straight into onStartCommand with start id 1. The load that handleIntent
        // runs next should then end as CANCELLED_LOADING.
        controller.get().onStartCommand(new Intent(PREFIX + "action.CANCEL"), 0, 1);
        controller.handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        assertLast("ERROR", PlaylistStatus.CANCELLED_LOADING);
    }

    private Intent load() {
        return new Intent(PREFIX + "action.LOAD").putExtra(EXTRA + "FILENAME", FILENAME)
                .putExtra(EXTRA + "MAX_AGE_MILLISECS", DAY);
    }

    private Intent expand() {
        return new Intent(PREFIX + "action.EXPAND").putExtra(EXTRA + "FILES_RES_ID", 1)
                .putExtra(EXTRA + "TITLES_RES_ID", 2).putExtra(EXTRA + "DESCRIPTIONS_RES_ID", 3)
                .putExtra(EXTRA + "TRACK_TYPES_RES_ID", 4);
    }

    /**
     * Every run builds a new service instance, so only static state and files carry over from one
     * run to the next.
     */
    private void run(Intent intent) {
        Robolectric.buildIntentService(Manager.class, intent).create().handleIntent();
        // Local broadcasts are delivered on the main looper, so they reach the receiver only after
        // this idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last broadcast has this name and the stored status is the one given. */
    private void assertLast(String broadcast, PlaylistStatus status) {
        // Throws IndexOutOfBoundsException if no broadcast arrived at all.
        Intent last = broadcasts.get(broadcasts.size() - 1);
        assertEquals(PREFIX + "broadcast." + broadcast, last.getAction());
        assertEquals(status, Manager.readStatus(context));
        // A broadcast need not carry a STATUS extra, but one that does must name the same status
        // as the stored one.
        if (last.hasExtra(EXTRA + "STATUS")) {
            assertEquals(status.name(), last.getStringExtra(EXTRA + "STATUS"));
        }
    }

    private static List<String> items(Playlist playlist) {
        List<String> items = new ArrayList<>();
        for (AudioItem item : playlist.items) {
            items.add(item.title + "|" + item.uri + "|" + item.description + "|" + item.type);
        }
        return items;
    }
}
