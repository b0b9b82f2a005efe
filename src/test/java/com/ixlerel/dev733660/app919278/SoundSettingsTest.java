/*
 * Checks the audio page's context-menu actions that set a track as ringtone, notification or alarm
 * sound, and the one that shares it. Each test opens the Songs page through Start.open and picks a
 * menu entry on a row with Start.pick. It then checks what followed: a SetRingtoneService start,
 * which the test runs by hand, a toast, a permission request or a share intent. A content provider
 * registered under the MediaStore authority records inserted rows, so the file a sound points at
 * can be found and compared byte for byte with the bundled track.
 */
package com.ixlerel.dev733660.app919278;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Setting a track as a sound, and sharing it, from the audio page's context menu; permissions granted unless said. */
@RunWith(RobolectricTestRunner.class)
public class SoundSettingsTest {
    /**
     * Row positions on the Songs page: 0 is the live stream that gets refused, and 1 is the track
     * whose share text names Morning.
     */
    private static final int LIVE = 0, MORNING = 1;
    /**
     * Prefix of the service's broadcast action and its extras.
     */
    private static final String P = "com.ixlerel.dev733660.app919278.SetRingtoneService.";

    /** The media store as far as setting a sound uses it: it keeps the rows inserted. */
    public static class MediaStoreStandIn extends ContentProvider {
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The returned id is the row's index in rows, so the first insert gets 0 and
            // ContentUris.parseId on a sound URI indexes straight back into rows.
            return ContentUris.withAppendedId(uri, rows.size() - 1);
        }

        @Override
        public String getType(Uri uri) {
            return "audio/mpeg";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Queries return no cursor, and updates and deletes change nothing.
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }

    private Application app;
    private MediaStoreStandIn mediaStore;
    private Audioplayer_1600153469_4a228e3a78 page;

    @Before
    public void openPage() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Registered under MediaStore.AUTHORITY, so the app's inserts into the media store land in
        // rows.
        mediaStore = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // Both permissions start granted. denyingStorageDropsThePendingRequest takes storage back.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Storage starts mounted so the copy can go ahead. The refusal test switches it to
        // removed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        page = (Audioplayer_1600153469_4a228e3a78) Start.open("Songs");
    }

    @Test
    public void eachSoundTypeBecomesTheCopiedTrack() throws Exception {
        final List<Intent> set = new ArrayList<>();
        IntentFilter filter = new IntentFilter(P + "RINGTONE_SET");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                set.add(intent);
            }
        }, filter);
        // A relative path, resolved against the working directory, of the same track the page
        // plays at row MORNING.
        byte[] track = Files.readAllBytes(new File("src/main/assets/Audioplayer_1600153469_4a228e3a78/playlist_6/track1.ogg").toPath());
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        int[] entries = {R.string.audio_context_menu_ringtone, R.string.audio_context_menu_notification_sound, R.string.audio_context_menu_alarm_sound};
        for (int i = 0; i < types.length; i++) {
            Start.pick(page, MORNING, page.getString(entries[i]));
            // The page only asks for the service to start. The test takes that start from the
            // shadow queue and runs the service itself.
            Robolectric.buildIntentService(SetRingtoneService.class, ringtoneStart()).create().handleIntent();
            shadowOf(getMainLooper()).idle();
            // The default URI for this type is a media-store row id. Parsing it indexes rows,
            // whose DATA column holds the path of the copied file.
            Uri sound = RingtoneManager.getActualDefaultRingtoneUri(app, types[i]);
            File copy = new File(mediaStore.rows.get((int) ContentUris.parseId(sound)).getAsString(MediaStore.MediaColumns.DATA));
            assertArrayEquals(track, Files.readAllBytes(copy.toPath()));
            // Each round adds exactly one RINGTONE_SET broadcast, and round i's broadcast carries
            // types[i].
            assertEquals(i + 1, set.size());
            assertEquals(types[i], set.get(i).getIntExtra(P + "RINGTONE_TYPE", 0));
        }
    }

    @Test
    public void aLiveStreamOrMissingStorageIsRefusedWithItsMessage() {
        Start.pick(page, LIVE, page.getString(R.string.audio_context_menu_ringtone));
        // The message takes the sound's name as its format argument, here the ringtone string.
        assertEquals(page.getString(R.string.unable_to_set_live_stream, page.getString(R.string.ringtone)),
                ShadowToast.getTextOfLatestToast());
        // With storage removed, even the file track is refused.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Start.pick(page, MORNING, page.getString(R.string.audio_context_menu_alarm_sound));
        assertEquals(page.getString(R.string.unable_to_set_no_external_storage, page.getString(R.string.alarm_sound)),
                ShadowToast.getTextOfLatestToast());
        // ringtoneStart drains every started service, so null means neither pick asked for
        // SetRingtoneService.
        assertNull(ringtoneStart());
    }

    @Test
    public void denyingStorageDropsThePendingRequest() {
        // With storage denied, picking a sound asks for the permission instead of starting the
        // service.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Start.pick(page, MORNING, page.getString(R.string.audio_context_menu_notification_sound));
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // After the denial, no service start and no notification sound should follow from this
        // request.
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // A late grant for the same code finds nothing pending.
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(ringtoneStart());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION));
    }

    @Test
    public void shareSendsTheTrackTitle() {
        Start.pick(page, MORNING, page.getString(R.string.audio_context_menu_share));
        Intent send = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share text is the listening_to string formatted with the track's title.
        assertEquals(page.getString(R.string.listening_to, "Morning"), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The last SetRingtoneService start the page asked for, or null. */
    private Intent ringtoneStart() {
        Intent found = null;
        // getNextStartedService removes each intent as it is read, so the loop empties the queue
        // and keeps the last SetRingtoneService start it finds.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(SetRingtoneService.class.getName())) {
                found = intent;
            }
        }
        return found;
    }
}
