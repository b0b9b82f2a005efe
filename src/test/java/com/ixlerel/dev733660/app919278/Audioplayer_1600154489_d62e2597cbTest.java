/*
 * Checks the second audio page in two ways: its rows match its title array and a tapped row plays
 * through the AudioService, and the track-info menu action for an asset shows tags read through
 * MediaMetadataRetriever. Robolectric only records the service intents the page starts, so they
 * are passed to Start.audioService by hand and the main looper is run afterwards.
 */
package com.ixlerel.dev733660.app919278;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The "Stories" audio page as the home screen opens it, with the AudioService it binds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h720dp")
public class Audioplayer_1600154489_d62e2597cbTest {
    private Audioplayer_1600154489_d62e2597cb page;

    @Before
    public void openPage() throws Exception {
        // Set before the page opens, so every track lasts two seconds and needs no preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Start.tap(home, home.getString(R.string.Audioplayer_1600154489_d62e2597cb_activity_title));
        page = (Audioplayer_1600154489_d62e2597cb) Start.show(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void listsItsTracksAndPlaysATappedOne() {
        String[] titles = page.getResources().getStringArray(R.array.Audioplayer_1600154489_d62e2597cb_track_titles);
        RecyclerView list = page.findViewById(R.id.recycler);
        assertEquals(titles.length, list.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], text(list.getChildAt(i), R.id.title));
        }
        // Clicks the laid-out child directly; row 1 is "The end".
        list.getChildAt(1).performClick();
        // Passes each recorded start to onStartCommand until none remain, and skips starts aimed
        // at other services.
        for (Intent intent; (intent = shadowOf(page).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(AudioService.class.getName())) {
                Start.audioService.onStartCommand(intent, 0, 1);
            }
        }
        shadowOf(getMainLooper()).idle();
        assertEquals(AudioService.PlaybackState.Playing, Start.audioService.getState());
        assertEquals("The end", Start.audioService.getCurrentItem().title);
        // Reads the title through the window's decor view rather than through the page itself.
        assertEquals("The end", text(page.getWindow().getDecorView(), R.id.track_title));
        assertEquals(View.VISIBLE, page.findViewById(R.id.pause).getVisibility());
    }

    /** An asset track's info shows its tags, not the listener figures of a live stream. */
    @Test
    public void trackInfoOfAnAssetShowsItsTags() throws Exception {
        long offset;
        // The asset's start offset is what the transform below turns into the data-source key, so
        // the metadata must be filed under that same key.
        try (AssetFileDescriptor afd = page.getAssets().openFd("Audioplayer_1600154489_d62e2597cb/playlist_7/story1.ogg")) {
            offset = afd.getStartOffset();
        }
        // Every file-descriptor source becomes "asset@" plus its offset, so only the story1 asset
        // matches the metadata added below.
        DataSource.setFileDescriptorTransform((fd, start) -> "asset@" + start);
        ShadowMediaMetadataRetriever.addMetadata("asset@" + offset, MediaMetadataRetriever.METADATA_KEY_TITLE, "Once upon a time");
        ShadowMediaMetadataRetriever.addMetadata("asset@" + offset, MediaMetadataRetriever.METADATA_KEY_ARTIST, "The Reader");
        ShadowMediaMetadataRetriever.addMetadata("asset@" + offset, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Bedtime Stories");
        ShadowMediaMetadataRetriever.addMetadata("asset@" + offset, MediaMetadataRetriever.METADATA_KEY_YEAR, "2020");

        // Item id 0 picks the first row and group 6 the track-info action, as in the other pages'
        // tests.
        RoboMenuItem trackInfo = new RoboMenuItem(0);
        trackInfo.setGroupId(6);
        page.onContextItemSelected(trackInfo);
        // The lookup runs off the main thread; waiting up to ten seconds on pendingTask and then
        // idling the looper lets its result reach trackInfoView.
        page.pendingTask.get(10, TimeUnit.SECONDS);
        shadowOf(getMainLooper()).idle();

        View info = page.trackInfoView;
        assertEquals("Once upon a time", text(info, R.id.title_text));
        assertEquals("The Reader", text(info, R.id.artist_text));
        assertEquals("Bedtime Stories", text(info, R.id.album_text));
        assertEquals("2020", text(info, R.id.year_text));
        // A file source has no stream status, so that line is hidden.
        assertEquals(View.GONE, info.findViewById(R.id.shoutcast_text).getVisibility());
        // No description tag was added, so this text comes from the page's own track data, not
        // from the file.
        assertEquals("How every story starts", text(info, R.id.description_text));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
