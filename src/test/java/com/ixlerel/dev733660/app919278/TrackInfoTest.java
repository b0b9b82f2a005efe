package com.ixlerel.dev733660.app919278;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.ixlerel.dev733660.app919278.stub.StreamServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/** "Track info" from the context menu of the audio page; its live track is served at 127.0.0.1:18000. */
@RunWith(RobolectricTestRunner.class)
public class TrackInfoTest {
    /**
     * Item indices handed to Start.pick to choose the live stream or the morning asset.
     */
    private static final int LIVE = 0, MORNING = 1;

    private Audioplayer_1600153469_4a228e3a78 page;
    private String trackInfo;

    @Before
    public void openPage() throws Exception {
        page = (Audioplayer_1600153469_4a228e3a78) Start.open("Songs");
        // The label is read from resources, so the pick matches the menu entry in whatever locale
        // the test runs.
        trackInfo = page.getString(R.string.audio_context_menu_track_info);
    }

    @Test
    public void assetTrackShowsTheTagsOfItsFile() throws Exception {
        // Every asset descriptor reads as the one source "asset".
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset");
        // Each tag is keyed on the same "asset" source, so whatever descriptor the page hands its
        // retriever finds them.
        ShadowMediaMetadataRetriever.addMetadata("asset", MediaMetadataRetriever.METADATA_KEY_TITLE, "Aubade");
        ShadowMediaMetadataRetriever.addMetadata("asset", MediaMetadataRetriever.METADATA_KEY_ARTIST, "The Larks");
        ShadowMediaMetadataRetriever.addMetadata("asset", MediaMetadataRetriever.METADATA_KEY_ALBUM, "Daybreak");
        ShadowMediaMetadataRetriever.addMetadata("asset", MediaMetadataRetriever.METADATA_KEY_YEAR, "2019");
        Start.pick(page, MORNING, trackInfo);
        Dialog info = Start.awaitTrackInfo();
        assertEquals("Aubade", text(info, R.id.title_text));
        assertEquals("The Larks", text(info, R.id.artist_text));
        assertEquals("Daybreak", text(info, R.id.album_text));
        assertEquals("2019", text(info, R.id.year_text));
        // The description is not among the tags set above, so it comes from the page's own data
        // for the track.
        assertEquals("The first song of the day", text(info, R.id.description_text));
        assertEquals(View.GONE, info.findViewById(R.id.shoutcast_text).getVisibility());
    }

    @Test
    public void liveStreamShowsTheFiguresOfItsServer() throws Exception {
        // 32 kbps, at most 8 listeners, and a title holding commas, so the status line reads
        // 2,1,2,8,1,32,Band, The - Song, Live once the two streams below are open, and only a
        // parse that keeps everything after the sixth comma gives back the whole title.
        StreamServer server = new StreamServer(Start.STREAM_FILE, 32, 8, "Band, The - Song, Live");
        server.start(18000);
        try {
            // The two streams are never read or closed, so both stay counted until server.stop:
            // two current and peak listeners from one address, hence 1 unique.
            new URL("http://127.0.0.1:18000/").openStream();
            new URL("http://127.0.0.1:18000/").openStream();
            Start.pick(page, LIVE, trackInfo);
            Dialog info = Start.awaitTrackInfo();
            assertEquals("Live radio\n\nBand, The - Song, Live", text(info, R.id.title_text));
            assertEquals("Online\nListeners: 2 (1 unique)\nPeak listeners: 2\nMax listeners: 8\nBitrate: 32 kbps",
                    text(info, R.id.shoutcast_text));
            assertEquals(View.GONE, info.findViewById(R.id.artist_text).getVisibility());
            assertEquals("Streamed from this machine", text(info, R.id.description_text));
        } finally {
            // Stopping in finally frees port 18000 for the next test even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void aStreamThatFailedIsNotFetchedAgain() throws Exception {
        // Nothing listens on 18000 yet, so this fetch fails and the dialog shows only the bare
        // title.
        Start.pick(page, LIVE, trackInfo);
        Dialog info = Start.awaitTrackInfo();
        assertEquals("Live radio", text(info, R.id.title_text));
        assertEquals(View.GONE, info.findViewById(R.id.shoutcast_text).getVisibility());
        info.dismiss();

        StreamServer server = new StreamServer(Start.STREAM_FILE, 32, 8, "Up again");
        server.start(18000);
        try {
            Start.pick(page, LIVE, trackInfo);
            // The server is up now, yet no task starts, because the earlier failure is remembered.
            assertNull(page.trackInfoTask);
            info = Start.awaitTrackInfo();
            assertEquals("Live radio", text(info, R.id.title_text));
            assertEquals(View.GONE, info.findViewById(R.id.shoutcast_text).getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void cancellingTheProgressDialogCancelsTheTask() throws Exception {
        // A server that takes the request and never answers keeps the task waiting.
        TrackInfoTask task;
        Dialog progress;
        // With backlog 1 and accept never called, the system still completes the connection, so
        // the client waits on a reply instead of failing at once.
        try (ServerSocket silent = new ServerSocket(18000, 1, InetAddress.getByName("127.0.0.1"))) {
            Start.pick(page, LIVE, trackInfo);
            // Kept before the cancel because the page clears the field, as checked below.
            task = page.trackInfoTask;
            progress = ShadowDialog.getLatestDialog();
            assertTrue(progress instanceof ProgressDialog && progress.isShowing());
            progress.cancel();
            // Runs the main-looper callbacks that the cancel posted, so the checks below see their
            // effects.
            shadowOf(getMainLooper()).idle();
            assertTrue(task.isCancelled());
            assertNull(page.trackInfoTask);
            assertFalse(progress.isShowing());
        }
        // The task, ended by the closed connection, shows nothing.
        for (long end = System.currentTimeMillis() + 10000; task.getStatus() != AsyncTask.Status.FINISHED
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            // Idling lets the task's main-thread completion run; it gives up after 10 seconds,
            // polling every 20 ms.
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
        // No newer dialog has appeared, so the cancelled task opened no track info dialog.
        assertSame(progress, ShadowDialog.getLatestDialog());
    }

    /**
     * Throws NullPointerException if the dialog has no view with that id.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
