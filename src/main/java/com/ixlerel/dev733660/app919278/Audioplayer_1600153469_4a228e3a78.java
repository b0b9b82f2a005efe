/*
 * Shows an audio playlist in a list and drives a bound playback service, with transport buttons, a
 * seek bar, shuffle and repeat indicators, a per-row context menu and a track-info dialog. A
 * playlist that cannot be expanded is built in onCreate from resource arrays. An expandable one is
 * loaded, expanded and saved by a separate playlist manager service, and PlaylistManagerReceiver
 * takes its result, hands it to the player through applyPlaylistToService and redraws the list.
 * Playback commands go out as intents started on the service's own class, while its state,
 * position, text and errors come back as local broadcasts to AudioServiceReceiver, which acts only
 * while the service queue is this screen's playlist. Shuffle and repeat modes are stored as enum
 * names in a shared preferences file and read before the playlist or service values. Service
 * binding and receiver registration start in onStart and are undone in onStop.
 */
package com.ixlerel.dev733660.app919278;

import android.Manifest;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlerel.dev733660.app919278.AudioService.PlaybackState;
import com.ixlerel.dev733660.app919278.CacheItem.CacheState;
import com.ixlerel.dev733660.app919278.Playlist.AdvanceCause;
import com.ixlerel.dev733660.app919278.Playlist.PlaylistType;
import com.ixlerel.dev733660.app919278.Playlist.RepeatMode;
import com.ixlerel.dev733660.app919278.Playlist.ShuffleMode;

import java.io.File;
import java.io.IOException;

/**
 * Besides being the screen, the class is the click listener for every control button and the
 * adapter's item-click and context-menu listener, so list rows report their position straight back
 * to onItemClick and onCreateItemContextMenu.
 */
public class Audioplayer_1600153469_4a228e3a78 extends AndromoActivity
 implements View.OnClickListener, PlaylistAdapter.ItemClickListener,
  PlaylistAdapter.ItemContextMenuListener {
    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.audio_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Passed to ThemeResolver.getTitle to build fallback share text when nothing better is
     * available; starts at -1.
     */
    int selectedTrack = -1;
    /**
     * True while the track-info dialog should be on screen; it is saved in the instance state, set
     * when info is ready, and cleared by the dialog's OK and cancel handlers so onPrepareDialog
     * fills the views only for a live dialog.
     */
    boolean showingTrackInfo;
    /**
     * Vertical scroll offset of the dialog's description, read from the live scroll view in
     * onSaveInstanceState and reapplied in onPrepareDialog after layout.
     */
    int trackInfoScrollY;
    /**
     * The trackInfo* strings are the dialog's content: showTrackInfo or the fetch callback fills
     * them, onPrepareDialog copies them into views, and any null or empty one hides its heading,
     * divider and text.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Item whose details are being fetched; the context menu sets it before showing the progress
     * dialog, onPrepareDialog reads it to start a loader, and it is cleared when the result is
     * shown or the fetch is cancelled. It is saved as a parcelable so a recreated screen knows a
     * fetch was running.
     */
    AudioItem pendingInfoItem;
    /**
     * The running loader, kept so the progress dialog's cancel handler and onDestroy can cancel
     * it.
     */
    TrackInfoTask trackInfoTask;
    /**
     * Uri of the last live stream whose info fetch failed; isNewHtml compares against it so the
     * same failing stream is not fetched again. It is volatile because loader callbacks write it,
     * and it is saved in the instance state.
     */
    volatile String lastBadHtml;
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Audioplayer_1600153469_4a228e3a78_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Audio";
    }

    /**
     * Lowercases the type name and adds a suffix, so "Audio" becomes "audio_event".
     */
    private static String analyticsEventName() {
        return "Audio".toLowerCase() + "_event";
    }

    /**
     * MENU_ITEM_* values are context-menu group ids, while each item's id carries the row
     * position; the ringtone, notification and alarm ids also serve as permission request codes,
     * which is how onRequestPermissionsResult knows which sound type to set.
     */
    private static final int MENU_ITEM_SET_RINGTONE = 1;
    private static final int MENU_ITEM_SET_NOTIFICATION = 2;
    private static final int MENU_ITEM_SET_ALARM = 3;
    private static final int MENU_ITEM_SHARE = 4;
    private static final int MENU_ITEM_DOWNLOAD_AND_PLAY = 11;
    private static final int MENU_ITEM_DOWNLOAD = 12;
    private static final int MENU_ITEM_CANCEL_DOWNLOAD = 13;
    private static final int MENU_ITEM_PLAY_ITEM = 14;
    private static final int MENU_ITEM_RESUME_ITEM = 15;
    private static final int MENU_ITEM_PAUSE_ITEM = 16;
    private static final int MENU_ITEM_STOP_ITEM = 17;
    private static final int MENU_ITEM_RESTART_ITEM = 18;
    private static final int MENU_ITEM_REMOVE_CACHED_AUDIO = 19;
    private static final int MENU_ITEM_TRACK_INFO = 6;
    /**
     * The shuffle and repeat keys live in the file returned by getPrefs; the list position and
     * player state keys go to the activity's own getPreferences file instead.
     */
    private static final String PREF_SHUFFLE_MODE = "PLAYLIST_MODE";
    private static final String PREF_REPEAT_MODE = "REPEAT_MODE";
    private static final String PREF_LIST_POSITION = "listIndex";
    private static final String PREF_PLAYER_STATE = "playerState";
    /**
     * Managed dialog ids for showDialog, onCreateDialog and onPrepareDialog: the info dialog
     * itself and the spinner shown while info is fetched.
     */
    private static final int DIALOG_TRACK_INFO = 2;
    private static final int DIALOG_TRACK_INFO_PROGRESS = 3;
    /**
     * Request code for the system write-settings screen; onActivityResult matches it to continue a
     * pending sound action.
     */
    private static final int REQUEST_CODE_WRITE_SETTINGS = 50;
    private static final int PLAYER_TYPE_STANDARD = 0;

    /**
     * CACHE_FILENAME names this screen's own cache file, merged into the shared cache once the
     * cache service connects; PLAYLIST_FILENAME is the file the playlist manager loads and saves.
     */
    private static final String CACHE_FILENAME = "Audioplayer_1600153469_4a228e3a78_cache.dat";
    private static final String PLAYLIST_FILENAME = "Audioplayer_1600153469_4a228e3a78_playlist.json";
    /**
     * One day, passed as the maximum age on a playlist load; onCreate passes 0 instead while a
     * track-info dialog is being restored.
     */
    private static final long PLAYLIST_MAX_AGE = DateUtils.DAY_IN_MILLIS;

    /**
     * Actions and extras understood by the playlist manager service; the extras carry the resource
     * array ids, the file name, the max age and the save-after-expanding flag, and the five
     * broadcasts below are what PlaylistManagerReceiver listens for.
     */
    private static final String ACTION_PLAYLIST_LOAD = "com.ixlerel.dev733660.app919278.Audioplayer_1600153469_4a228e3a78.PlaylistManager.action.LOAD";
    private static final String ACTION_PLAYLIST_EXPAND = "com.ixlerel.dev733660.app919278.Audioplayer_1600153469_4a228e3a78.PlaylistManager.action.EXPAND";
    private static final String ACTION_PLAYLIST_SAVE = "com.ixlerel.dev733660.app919278.Audioplayer_1600153469_4a228e3a78.PlaylistManager.action.SAVE";
    private static final String EXTRA_PLAYLIST_FILENAME = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_PLAYLIST_MAX_AGE_MILLISECS = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_PLAYLIST_FILES_RES_ID = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_PLAYLIST_TITLES_RES_ID = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_PLAYLIST_DESCRIPTIONS_RES_ID = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_PLAYLIST_TRACK_TYPES_RES_ID = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_PLAYLIST_SAVE_AFTER_EXPANDING = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_PLAYLIST_STATUS = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.STATUS";
    private static final String BROADCAST_PLAYLIST_LOADED = "com.ixlerel.dev733660.app919278.Audioplayer_1600153469_4a228e3a78.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.ixlerel.dev733660.app919278.Audioplayer_1600153469_4a228e3a78.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_SAVED = "com.ixlerel.dev733660.app919278.Audioplayer_1600153469_4a228e3a78.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = "com.ixlerel.dev733660.app919278.Audioplayer_1600153469_4a228e3a78.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_ERROR = "com.ixlerel.dev733660.app919278.Audioplayer_1600153469_4a228e3a78.PlaylistManager.broadcast.ERROR";

    /**
     * Actions and extras for the audio service; onStart registers the five broadcasts for
     * AudioServiceReceiver.
     */
    private static final String ACTION_AUDIO_PLAY = "com.ixlerel.dev733660.app919278.audio.action.PLAY";
    private static final String ACTION_AUDIO_START = "com.ixlerel.dev733660.app919278.audio.action.START";
    private static final String EXTRA_TRACK_INDEX = "com.ixlerel.dev733660.app919278.extra.TRACK_INDEX";
    private static final String EXTRA_PLAYER_TYPE = "com.ixlerel.dev733660.app919278.extra.PLAYER_TYPE";
    private static final String EXTRA_PLAYLIST_ID = "com.ixlerel.dev733660.app919278.extra.PLAYLIST_ID";
    private static final String EXTRA_PLAYLIST_MANAGER_PREFIX = "com.ixlerel.dev733660.app919278.extra.PLAYLIST_MANAGER_PREFIX";
    private static final String EXTRA_TITLE = "com.ixlerel.dev733660.app919278.extra.TITLE";
    private static final String EXTRA_PLAYLIST_LOAD_INTENT = "com.ixlerel.dev733660.app919278.extra.PLAYLIST_LOAD_INTENT";
    private static final String EXTRA_STATE = "com.ixlerel.dev733660.app919278.extra.STATE";
    private static final String EXTRA_SEEK_POSITION = "com.ixlerel.dev733660.app919278.extra.SEEK_POSITION";
    private static final String EXTRA_NOW_PLAYING_TEXT = "com.ixlerel.dev733660.app919278.extra.NOW_PLAYING_TEXT";
    private static final String EXTRA_ERROR_MESSAGE = "com.ixlerel.dev733660.app919278.extra.ERROR_MESSAGE";
    private static final String BROADCAST_STATE_CHANGED = "com.ixlerel.dev733660.app919278.broadcast.STATE_CHANGED";
    private static final String BROADCAST_NOW_PLAYING_TEXT_CHANGED = "com.ixlerel.dev733660.app919278.broadcast.NOW_PLAYING_TEXT_CHANGED";
    private static final String BROADCAST_POSITION_CHANGED = "com.ixlerel.dev733660.app919278.broadcast.POSITION_CHANGED";
    private static final String BROADCAST_TRACK_CHANGED = "com.ixlerel.dev733660.app919278.broadcast.TRACK_CHANGED";
    private static final String BROADCAST_ERROR = "com.ixlerel.dev733660.app919278.broadcast.ERROR";

    /**
     * Cache service actions, used when no bound cache instance is available and the command must
     * go through startService.
     */
    private static final String ACTION_CACHE_DOWNLOAD = "com.ixlerel.dev733660.app919278.AudioCache.action.DOWNLOAD";
    private static final String ACTION_CACHE_DELETE = "com.ixlerel.dev733660.app919278.AudioCache.action.DELETE";
    private static final String EXTRA_FROM_URI = "com.ixlerel.dev733660.app919278.extra.FROM_URI";
    private static final String EXTRA_AUTOPLAY = "com.ixlerel.dev733660.app919278.extra.AUTOPLAY";
    private static final String EXTRA_AUTOPLAY_INTENT = "com.ixlerel.dev733660.app919278.extra.AUTOPLAY_INTENT";

    /**
     * Extras sent to SetRingtoneService and the broadcasts it answers with, which
     * SetRingtoneReceiver listens for.
     */
    private static final String EXTRA_RINGTONE_AUDIO_ITEM = "com.ixlerel.dev733660.app919278.SetRingtoneService.AUDIO_ITEM";
    private static final String EXTRA_RINGTONE_AUDIO_FOLDER = "com.ixlerel.dev733660.app919278.SetRingtoneService.AUDIO_FOLDER";
    private static final String EXTRA_RINGTONE_TYPE = "com.ixlerel.dev733660.app919278.SetRingtoneService.RINGTONE_TYPE";
    private static final String BROADCAST_RINGTONE_SET = "com.ixlerel.dev733660.app919278.SetRingtoneService.RINGTONE_SET";
    private static final String BROADCAST_RINGTONE_ERROR = "com.ixlerel.dev733660.app919278.SetRingtoneService.ERROR";

    /**
     * True when the resource arrays describe a playlist that the manager service must expand; it
     * decides between background loading and building in place, and whether onStop saves and
     * onRestart reloads. Kept across recreation in the instance state.
     */
    private boolean playlistExpandable;

    /**
     * Asks for track 0 to start once both the playlist and the service exist; refreshList and the
     * service connection consume it.
     */
    private boolean autoPlayPending;

    /**
     * Set in onRetainCustomNonConfigurationInstance and cleared in onPause.
     */
    private boolean retainingConfig;
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;

    /**
     * Refresh menu item whose action view is swapped for a progress layout while expanding; null
     * before the menu is built and when the refresh action is removed.
     */
    private MenuItem refreshItem;
    /**
     * Remembers a refresh animation requested before the menu existed, so onCreateOptionsMenu can
     * start it; saved in the instance state.
     */
    private boolean refreshing;
    /**
     * Whether the refresh item stays in the options menu; it is set only for expandable playlists.
     */
    private boolean needRefreshAction;
    /**
     * Last text given to setTrackTitle, kept even when the title view is missing; several paths
     * compare it with the no_track string before letting service text replace it.
     */
    private String statusText;
    /**
     * The sound action and row waiting on a permission; -1 in both means nothing pending, and
     * every outcome of the permission flow resets them.
     */
    private int permissionRequestCode = -1;
    private int pendingItemPosition = -1;
    /**
     * Refreshed from PodcastPreferences on each onStart.
     */
    private StreamType streamType = StreamType.STREAM;
    /**
     * One toast reused by showToast, so a new message replaces the shown text instead of queuing
     * another toast.
     */
    private Toast toast = null;
    /**
     * Both colours start as white with alpha 0xdf and are replaced by applyThemeColors; primary
     * tints the transport controls and time labels, secondary the shuffle and repeat indicators.
     */
    private int primaryColor = 0xdfffffff;
    private int secondaryColor = 0xdfffffff;
    /**
     * bindRequested guards against a second bindService call before onServiceConnected arrives;
     * onStop unbinds when either flag is set.
     */
    private boolean serviceBound = false;
    private boolean bindRequested = false;
    /**
     * Gate which entries onCreateItemContextMenu adds and which actions onContextItemSelected
     * performs.
     */
    private boolean allowRingtone = true;
    private boolean allowNotification = true;
    private boolean allowAlarm = true;
    private boolean allowShare = true;

    private boolean showShareInMenu = true;
    private boolean timeLabelVisible = false;
    /**
     * Created with the activity on the main thread; loader callbacks post their UI work to it.
     */
    private final Handler handler = new Handler();
    private int displayRotation = -1;
    /**
     * Obtained from the binder in onServiceConnected; null until then and after onDestroy, so each
     * use checks it.
     */
    private AudioService audioService;

    /**
     * Set only by cacheConnection; while it is null, cache commands are sent as intents to
     * AudioCacheService.
     */
    private AudioCacheService audioCache;
    private boolean cacheBound;
    private AudioServiceReceiver audioReceiver;
    private SetRingtoneReceiver ringtoneReceiver;
    private PlaylistManagerReceiver playlistReceiver;
    private LocalBroadcastManager broadcastManager;
    /**
     * Index from the launching intent's "AutoPlayTrack" extra; played once the playlist and
     * service are both ready, then reset to -1.
     */
    private int autoPlayTrack = -1;
    /**
     * The playlist the list shows; onServiceConnected may replace it with the service's own queue
     * object when both are the same playlist, after which changes to one are seen by the other.
     */
    private Playlist playlist;
    private CacheBinding cacheBinding;

    /**
     * Background cache reconciliation, cancelled in onStop.
     */
    private CacheSyncTask cacheSyncTask;
    private View trackInfoView;
    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private TextView trackTitleView;
    private ImageButton playButton;
    private ImageButton pauseButton;


    /**
     * Builds "title (album, artist, year)" with only the present parts, adds the uri for url
     * items, and falls back to the uri alone when there is no title; the result is wrapped in the
     * listening_to string. For title "Song", no album, artist "Band", year "1999", the argument is
     * "Song (Band, 1999)". A null item, or one with neither title nor uri, passes an empty
     * argument.
     */
    private String buildNowPlayingText(AudioItem currentItem) {
        String nowPlaying = "";
        if (currentItem != null) {
            String track = currentItem.title;
            if (track != null && track.length() > 0) {
                String album = currentItem.album;
                String artist = currentItem.artist;
                String year = currentItem.year;
                boolean hasAlbum = (album != null && album.length() > 0);
                boolean hasArtist = (artist != null && artist.length() > 0);
                boolean hasYear = (year != null && year.length() > 0);
                nowPlaying = track;
                // Parentheses appear only when at least one detail exists, and commas only between
                // present details.
                if (hasAlbum || hasArtist || hasYear) {
                    nowPlaying += " (";
                    if (hasAlbum) {
                        nowPlaying += album;
                        if (hasArtist) {
                            nowPlaying += ", " + artist;
                        }
                        if (hasYear) {
                            nowPlaying += ", " + year;
                        }
                    } else if (hasArtist) {
                        nowPlaying += artist;
                        if (hasYear) {
                            nowPlaying += ", " + year;
                        }
                    } else if (hasYear) {
                        nowPlaying += year;
                    }
                    nowPlaying += ")";
                }
                // For items that are URLs the address follows the title after a space, so shared
                // text carries the link.
                if (currentItem.isUrl()) {
                    if (nowPlaying.length() > 0) {
                        nowPlaying += " ";
                    }
                    nowPlaying += currentItem.uri;
                }
            } else {
                String uri = currentItem.uri;
                if (uri != null && uri.length() > 0) {
                    nowPlaying = currentItem.uri;
                }
            }
        }

        String nowPlayingText = getString(R.string.listening_to, nowPlaying);
        return nowPlayingText;
    }

    /**
     * Records the pending action and row, then either asks for WRITE_EXTERNAL_STORAGE and returns,
     * leaving onRequestPermissionsResult to finish, or, when it is already granted, runs
     * setSoundAs at once and clears the pending state. A rationale dialog comes first when the
     * system says one should be shown.
     */
    private void requestStoragePermission(int permissionRequestCode, int pendingItemPosition) {
        this.permissionRequestCode = permissionRequestCode;
        this.pendingItemPosition = pendingItemPosition;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
         != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
             Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showConfirmDialog(
                 getString(R.string.file_save_permission_request),
                 new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                         // OK requests the permission under the stored code so the result arrives
                         // with the same code; any other button drops the pending action.
                         switch (which) {
                             case DialogInterface.BUTTON_POSITIVE:
                                 ActivityCompat.requestPermissions(Audioplayer_1600153469_4a228e3a78.this,
                                  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                  Audioplayer_1600153469_4a228e3a78.this.permissionRequestCode);
                                 break;

                             case DialogInterface.BUTTON_NEGATIVE:
                             default:
                                 Audioplayer_1600153469_4a228e3a78.this.permissionRequestCode = -1;
                                 Audioplayer_1600153469_4a228e3a78.this.pendingItemPosition = -1;
                                 break;
                         }
                     }
                 },
                 new DialogInterface.OnCancelListener() {
                     // Backing out of the rationale dialog also drops the pending action.
                     @Override
                     public void onCancel(DialogInterface dialog) {
                         Audioplayer_1600153469_4a228e3a78.this.permissionRequestCode = -1;
                         Audioplayer_1600153469_4a228e3a78.this.pendingItemPosition = -1;
                     }
                 });
            } else {
                // No rationale needed: ask directly, with the action code as request code.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
            }
            // Returning leaves the pending fields set, since the permission result callback needs
            // pendingItemPosition.
            return;
        }
        // Only the three sound codes lead to an action; any other code just clears the pending
        // state.
        switch (permissionRequestCode) {
            case MENU_ITEM_SET_RINGTONE:
                setSoundAs(pendingItemPosition, RingtoneManager.TYPE_RINGTONE);
                break;
            case MENU_ITEM_SET_NOTIFICATION:
                setSoundAs(pendingItemPosition, RingtoneManager.TYPE_NOTIFICATION);
                break;
            case MENU_ITEM_SET_ALARM:
                setSoundAs(pendingItemPosition, RingtoneManager.TYPE_ALARM);
                break;
        }
        this.permissionRequestCode = -1;
        this.pendingItemPosition = -1;
    }

    /**
     * Asks the manager service to load the saved playlist file; the outcome arrives as
     * PLAYLIST_LOADED or PLAYLIST_NOT_LOADED and is handled in PlaylistManagerReceiver.
     */
    private void startPlaylistLoad(long maxAge) {
        Intent plIntent = new Intent(ACTION_PLAYLIST_LOAD, null,
         this, Audioplayer_1600153469_4a228e3a78_PlaylistManager.class);
        plIntent.putExtra(EXTRA_PLAYLIST_FILENAME, PLAYLIST_FILENAME);
        plIntent.putExtra(EXTRA_PLAYLIST_MAX_AGE_MILLISECS, maxAge);
        startService(plIntent);
    }

    /**
     * Completion path for live-stream info and for failed fetches: it clears the task state at
     * once, then posts the UI work to the handler because loader callbacks may arrive off the main
     * thread. With a usable result the title gains the stream's song title and a stats section is
     * built; a null result or LoadResult.empty() leaves only the item title and no stats. Artist,
     * album and year are always blank here.
     */
    void showTrackInfo(final AudioItem item, final LoadResult result) {
        trackInfoTask = null;
        pendingInfoItem = null;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The spinner is removed rather than dismissed so a later showDialog builds a
                    // fresh one.
                    removeDialog(DIALOG_TRACK_INFO_PROGRESS);
                    String lineSep = System.getProperty("line.separator");
                    // The empty result is compared by reference with LoadResult.empty().
                    if (result != null && result != LoadResult.empty()) {
                        // Title and song title are separated by a blank line, for example "Radio"
                        // then an empty line then "Current Song".
                        if (result.getSongTitle().length() > 0) {
                            trackInfoTitle = item.title
                             + lineSep + lineSep
                             + result.getSongTitle();
                        } else {
                            trackInfoTitle = item.title;
                        }

                        // A non-zero status reads as online.
                        String statusStr = (result.status != 0) ?
                         getString(R.string.metadata_status_online)
                         : getString(R.string.metadata_status_offline);

                        trackInfoShoutcast = statusStr + lineSep
                         + getString(R.string.metadata_current_listeners,
                         result.currentListeners,
                         result.uniqueListeners) + lineSep
                         + getString(R.string.metadata_peak_listeners,
                         result.peakListeners) + lineSep
                         + getString(R.string.metadata_max_listeners,
                         result.maxListeners) + lineSep
                         + getString(R.string.metadata_bitrate,
                         result.bitrate);
                    } else {
                        trackInfoTitle = item.title;
                        trackInfoShoutcast = "";
                    }
                    trackInfoArtist = "";
                    trackInfoAlbum = "";
                    trackInfoYear = "";
                    trackInfoDescription = item.description;
                    trackInfoScrollY = 0;
                    showingTrackInfo = true;
                    // showDialog runs onPrepareDialog, which copies the fields set above into the
                    // dialog views.
                    showDialog(DIALOG_TRACK_INFO);
                    isNewHtml(item.uri);
                }
            });
        }
    }

    /**
     * Tints the shuffle button with the primary colour when shuffling and with the secondary
     * colour otherwise, restoring the plain shuffle icon in that case; nothing happens when the
     * button is not in the layout.
     */
    private void updateShuffleIndicator(ShuffleMode shuffleMode) {
        ImageButton shuffleButton = (ImageButton) findViewById(R.id.indicator_shuffle);
        if (shuffleButton != null) {
            switch (shuffleMode) {
                case SHUFFLE:
                    shuffleButton.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
                    break;

                case SEQUENTIAL:
                default:
                    shuffleButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    shuffleButton.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
                    break;
            }
        }
    }

    /**
     * Applies the mode to the screen playlist and the service queue, shuffling each when turning
     * shuffle on, then updates the indicator, stores the mode name and shows the optional toast;
     * the options menu passes null toast text and so shows none.
     */
    private void setShuffleMode(ShuffleMode shuffleMode, String toastText) {
        if (playlist != null) {
            playlist.shuffleMode = shuffleMode;
            if (shuffleMode == ShuffleMode.SHUFFLE) {
                playlist.shuffle();
            }
        }

        Playlist audioQueue = null;
        if (audioService != null) {
            audioQueue = audioService.getPlaylist();
        }

        if (audioQueue != null) {
            audioQueue.shuffleMode = shuffleMode;
            // The queue is reshuffled only when its order differs from the screen playlist, so
            // when both already share one order it is not shuffled a second time; with no screen
            // playlist the queue is always shuffled.
            if (shuffleMode == ShuffleMode.SHUFFLE
             && (playlist != null ? !audioQueue.hasSameOrder(playlist) : true)) {
                audioQueue.shuffle();
            }
        }
        updateShuffleIndicator(shuffleMode);
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            SharedPreferences.Editor edit = prefs.edit();
            if (edit != null) {
                edit.putString(PREF_SHUFFLE_MODE, shuffleMode.name());
                // commit writes synchronously, so the next getSavedShuffleMode sees the new value.
                edit.commit();
            }
        }
        if (toastText != null && toastText.length() > 0) {
            showToast(toastText);
        }
    }

    /**
     * ONE_TRACK gets the repeat-one icon and ALL_TRACKS the plain repeat icon, both tinted with
     * the primary colour; OFF and any other value get the plain icon in the secondary colour.
     */
    private void updateRepeatIndicator(RepeatMode repeatMode) {
        ImageView repeatButton = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatButton != null) {
            switch (repeatMode) {
                case ONE_TRACK:
                    repeatButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
                    repeatButton.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
                    break;

                case ALL_TRACKS:
                    repeatButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    repeatButton.setColorFilter(ThemeUtils.getAttrColor(this, R.attr.colorPrimary));
                    repeatButton.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
                    break;

                case OFF:
                default:
                    repeatButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    repeatButton.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * Sends the mode to the service and the screen playlist, updates the indicator, stores the
     * mode name and shows the optional toast.
     */
    private void setRepeatMode(RepeatMode repeatMode, String toastText) {
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }

        if (playlist != null) {
            playlist.repeatMode = repeatMode;
        }

        updateRepeatIndicator(repeatMode);
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            SharedPreferences.Editor edit = prefs.edit();
            if (edit != null) {
                edit.putString(PREF_REPEAT_MODE, repeatMode.name());
                edit.commit();
            }
        }
        if (toastText != null && toastText.length() > 0) {
            showToast(toastText);
        }
    }

    /**
     * The same click listener receives both buttons and tells them apart by the which argument;
     * the cancel listener covers back and outside touches, which trigger neither button.
     */
    private void showConfirmDialog(String message, android.content.DialogInterface.OnClickListener clickListener,
                                   android.content.DialogInterface.OnCancelListener cancelListener) {
        android.support.v7.app.AlertDialog.Builder adb = new android.support.v7.app.AlertDialog.Builder(this).setMessage(message);
        adb.setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).setOnCancelListener(cancelListener);
        android.support.v7.app.AlertDialog dialog = adb.create();
        dialog.show();
    }

    /**
     * The pause button shows only when playing and the service queue is this screen's playlist, so
     * playback of another list shows play here; exactly one of the two buttons is visible. Buttons
     * are looked up lazily because onStop does not clear them.
     */
    private void updatePlayPauseButtons(boolean isPlaying) {
        boolean showPause = isPlaying && isPlayingQueue();
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (showPause) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (showPause) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True for a non-null uri that differs from the last failed stream; a null uri gives false.
     */
    private boolean isNewHtml(String uri) {
        return (uri != null && !uri.equals(lastBadHtml));
    }

    /**
     * Explains the need, then opens the system write-settings page for this app; the answer comes
     * back through onActivityResult, which continues with the storage permission step.
     */
    private void requestWriteSettings(int permissionRequestCode, int pendingItemPosition) {
        this.permissionRequestCode = permissionRequestCode;
        this.pendingItemPosition = pendingItemPosition;
        showConfirmDialog(
         getString(R.string.write_settings_permission_request),
         new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int which) {
                 switch (which) {
                     case DialogInterface.BUTTON_POSITIVE:
                         Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                         // The package: URI makes the settings screen open on this app's own
                         // entry.
                         settingsIntent.setData(Uri.parse("package:com.ixlerel.dev733660.app919278"));
                         startActivityForResult(settingsIntent, REQUEST_CODE_WRITE_SETTINGS);
                         break;

                     case DialogInterface.BUTTON_NEGATIVE:
                     default:
                         Audioplayer_1600153469_4a228e3a78.this.permissionRequestCode = -1;
                         Audioplayer_1600153469_4a228e3a78.this.pendingItemPosition = -1;
                         break;
                 }
             }
         },
         new DialogInterface.OnCancelListener() {
             @Override
             public void onCancel(DialogInterface dialog) {
                 Audioplayer_1600153469_4a228e3a78.this.permissionRequestCode = -1;
                 Audioplayer_1600153469_4a228e3a78.this.pendingItemPosition = -1;
             }
         });
    }

    /**
     * Empty or null text shows nothing.
     */
    private void showToast(String text) {
        if (text != null && text.length() > 0) {
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(text);
                toast.show();
            }
        }
    }

    @Override
    protected boolean isParentReachable() {
        return parentHelper.isReachable(this, "material");
    }

    /**
     * Static, so one helper serves every instance of this screen.
     */
    private static AndromoActivity.ParentNavigationHelper parentHelper = new AndromoActivity.ParentNavigationHelper();

    /**
     * Color.WHITE as input means derive from the theme: primary becomes the contrast of the
     * toolbar style's colour when a style exists; any other input is used as primary directly.
     * Secondary is derived from the toolbar colour and primary, or equals primary when the theme
     * has no toolbar style. The transport buttons, title and time labels then get primary and the
     * two indicators secondary.
     */
    private void applyThemeColors(int defaultPrimary) {
        if (defaultPrimary == Color.WHITE) {
            int toolbarStyle = ThemeUtils.getStyleResId(this, R.attr.toolbar_theme);
            if (toolbarStyle != 0) {
                int primaryColorFromTheme = ThemeUtils.getStyleColor(this, toolbarStyle);
                primaryColor = ThemeUtils.getContrastColor(primaryColorFromTheme);
            }
        } else {
            primaryColor = defaultPrimary;
        }
        // Default used when the theme lookup below finds no toolbar style.
        secondaryColor = primaryColor;
        int toolbarStyle = ThemeUtils.getStyleResId(this, R.attr.toolbar_theme);
        if (toolbarStyle != 0) {
            int primaryColorFromTheme = ThemeUtils.getStyleColor(this, toolbarStyle);
            secondaryColor = ThemeUtils.getSecondaryColor(primaryColorFromTheme, primaryColor);
        }

        ImageView playImageView = (ImageView) findViewById(R.id.play);
        if (playImageView != null) {
            playImageView.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }

        ImageView pauseImageView = (ImageView) findViewById(R.id.pause);
        if (pauseImageView != null) {
            pauseImageView.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }

        TextView trackTitleTextView = (TextView) findViewById(R.id.track_title);
        if (trackTitleTextView != null) {
            trackTitleTextView.setTextColor(primaryColor);
        }

        TextView timeCurrentTextView = (TextView) findViewById(R.id.time_current);
        if (timeCurrentTextView != null) {
            timeCurrentTextView.setTextColor(primaryColor);
        }

        ImageView prevImageView = (ImageView) findViewById(R.id.prev);
        if (prevImageView != null) {
            prevImageView.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }

        ImageView nextImageView = (ImageView) findViewById(R.id.next);
        if (nextImageView != null) {
            nextImageView.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }

        ImageView indicatorShuffleImageView = (ImageView) findViewById(R.id.indicator_shuffle);
        if (indicatorShuffleImageView != null) {
            indicatorShuffleImageView.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
        }

        ImageView indicatorRepeatImageView = (ImageView) findViewById(R.id.indicator_repeat);
        if (indicatorRepeatImageView != null) {
            indicatorRepeatImageView.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
        }

        TextView timeTotalTextView = (TextView) findViewById(R.id.time_total);
        if (timeTotalTextView != null) {
            timeTotalTextView.setTextColor(primaryColor);
        }
    }

    /**
     * Checks in order that external storage is mounted, a playlist exists, the position is valid,
     * the item is not a live stream, and, for ringtones only, that the device has telephony; each
     * failure shows its own toast. On success SetRingtoneService receives the item, the playlist
     * folder and the RingtoneManager type, and its outcome is broadcast to SetRingtoneReceiver.
     */
    private void setSoundAs(int position, int ringtoneType) {
        if (isExternalStorageMounted()) {
            if (playlist != null) {
                // An out-of-range position yields null and the could-not-get-item toast.
                AudioItem audioItem = (playlist.isValidIndex(position)) ? playlist.getItem(position) : null;
                if (audioItem != null) {
                    if (audioItem.type.isLiveStream()) {
                        String ringtoneTypeName = getSoundTypeName(ringtoneType);
                        String msg = getString(R.string.unable_to_set_live_stream, ringtoneTypeName);
                        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (!hasTelephony() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                        return;
                    }
                    Intent setIntent = new Intent(this, SetRingtoneService.class);
                    setIntent.putExtra(EXTRA_RINGTONE_AUDIO_ITEM, audioItem);
                    setIntent.putExtra(EXTRA_RINGTONE_AUDIO_FOLDER, playlist.folder);
                    setIntent.putExtra(EXTRA_RINGTONE_TYPE, ringtoneType);
                    startService(setIntent);
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            String ringtoneTypeName = getSoundTypeName(ringtoneType);
            String msg = getString(R.string.unable_to_set_no_external_storage, ringtoneTypeName);
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Looks the label up lazily, since onCreate does not cache it.
     */
    private void setTotalTime(String totalTime) {
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(totalTime);
        }
    }

    /**
     * Makes the row current, then pushes the whole playlist to the service with the error count
     * reset and auto-play off, and starts the service's play action with the index. The adapter
     * lookup only checks that the row exists. When the service is not connected yet nothing plays;
     * when it is connected but not bound the same intent is used to bind, otherwise the UI is
     * refreshed.
     */
    private void playTrack(final int trackIndex) {
        if (playlist != null) {
            playlist.setCurrentIndex(trackIndex);
        }

        PlaylistAdapter listAdapter = (PlaylistAdapter) recyclerView.getAdapter();
        AudioItem audioItem = (listAdapter != null) ? (AudioItem) listAdapter.getItem(trackIndex) : null;
        if (audioItem != null) {
            if (audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.errorCount = 0;
                audioService.setAutoPlay(false);
                Intent serviceIntent = new Intent(audioService.getPlayAction(), null, this,
                 audioService.getClass());
                serviceIntent.putExtra(EXTRA_TRACK_INDEX, trackIndex);
                startService(serviceIntent);
                // Clearing the cached title view makes the next refreshPlayerUi take the title
                // from the service.
                trackTitleView = null;

                if (!serviceBound) {
                    bindRequested = true;
                    bindService(serviceIntent, playerConnection, Context.BIND_AUTO_CREATE);
                } else {
                    refreshPlayerUi();
                }
            }
        }
    }

    private void setCurrentTime(String currentTime) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(currentTime);
        }
    }

    /**
     * Maps the three RingtoneManager types to their display strings; any other value throws
     * IllegalArgumentException.
     */
    private String getSoundTypeName(int ringtoneType) {
        int resId = 0;
        switch (ringtoneType) {
            case RingtoneManager.TYPE_RINGTONE:
                resId = R.string.ringtone;
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                resId = R.string.notification_sound;
                break;
            case RingtoneManager.TYPE_ALARM:
                resId = R.string.alarm_sound;
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + String.valueOf(ringtoneType));
        }
        return getString(resId);
    }

    /**
     * statusText is updated even when the view is missing, so later comparisons see the requested
     * text.
     */
    private void setTrackTitle(String trackTitle) {
        statusText = trackTitle;
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(trackTitle);
        }
    }

    /**
     * Publishes an empty playlist shell carrying the id, type, current modes and owner class
     * through the manager's static setLastPlaylist, then sends the resource array ids so the
     * manager fills it in and saves it afterwards. The refresh spinner runs until
     * PLAYLIST_EXPANDED or an ERROR_EXPANDING status reaches PlaylistManagerReceiver.
     */
    private void expandPlaylist() {
        Intent expIntent = new Intent(ACTION_PLAYLIST_EXPAND, null,
         getApplicationContext(), Audioplayer_1600153469_4a228e3a78_PlaylistManager.class);
        Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(null, null);
        // Same id as the in-place build in onCreate.
        builder.id = "Audioplayer_1600153469_4a228e3a78/playlist_6";
        builder.type = PlaylistType.AUTOMATIC;
        builder.shuffleMode = getShuffleMode();
        builder.repeatMode = getRepeatMode();
        builder.ownerClassName = getClass().getName();
        Audioplayer_1600153469_4a228e3a78_PlaylistManager.setLastPlaylist(builder.build());
        expIntent.putExtra(EXTRA_PLAYLIST_FILES_RES_ID, R.array.Audioplayer_1600153469_4a228e3a78_track_files);
        expIntent.putExtra(EXTRA_PLAYLIST_TITLES_RES_ID, R.array.Audioplayer_1600153469_4a228e3a78_track_titles);
        expIntent.putExtra(EXTRA_PLAYLIST_DESCRIPTIONS_RES_ID, R.array.Audioplayer_1600153469_4a228e3a78_track_descriptions);
        expIntent.putExtra(EXTRA_PLAYLIST_TRACK_TYPES_RES_ID, R.array.Audioplayer_1600153469_4a228e3a78_track_types);
        expIntent.putExtra(EXTRA_PLAYLIST_FILENAME, PLAYLIST_FILENAME);
        expIntent.putExtra(EXTRA_PLAYLIST_SAVE_AFTER_EXPANDING, true);
        startService(expIntent);
        startRefreshAnimation();
    }

    /**
     * Creates the adapter on the first call and afterwards only swaps its playlist, then restores
     * the saved scroll position. With both playlist and service present it handles a pending
     * auto-play: it plays only if the service is stopped, or paused on a different queue, so
     * current playback of this list is never interrupted. autoPlayTrack is consumed either way;
     * without a playlist or service both requests stay for onServiceConnected.
     */
    private void refreshList() {
        if (recyclerView != null) {
            if (recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(new PlaylistAdapter(this, this, this,
                 playlist, R.layout.audio_list_row_audioplayer_1600153469_4a228e3a78));
            } else {
                PlaylistAdapter listAdapter = (PlaylistAdapter) recyclerView.getAdapter();
                if (listAdapter != null) {
                    listAdapter.setPlaylist(playlist);
                }
            }

            restoreListPosition();

            if (playlist != null && audioService != null) {
                if (autoPlayTrack >= 0) {
                    boolean isPlayingQueue = playlist.isSamePlaylist(audioService.getPlaylist());
                    if (audioService.isStopped()
                     || (audioService.isPaused() && !isPlayingQueue)) {
                        playTrack(autoPlayTrack);
                    }

                    autoPlayTrack = -1;
                } else if (autoPlayPending) {
                    boolean isPlayingQueue = playlist.isSamePlaylist(audioService.getPlaylist());
                    if ((audioService.isStopped()) || (audioService.isPaused() && !isPlayingQueue)) {
                        playTrack(0);
                    }
                } else {
                    // No auto-play request: autoPlayPending is left unchanged.
                    return;
                }
                autoPlayPending = false;
            }
        }
    }

    /**
     * Private named file holding the shuffle and repeat modes; it is separate from the activity's
     * getPreferences file used for the list position.
     */
    private SharedPreferences getPrefs() {
        return getSharedPreferences("com.ixlerel.dev733660.app919278.AudioActivity", Context.MODE_PRIVATE);
    }

    /**
     * A stored mode wins; the playlist's and then the service's modes are fallbacks, and OFF is
     * the last default. getSavedRepeatMode already supplies OFF when nothing is stored, so the
     * fallbacks run only when it returns null.
     */
    private RepeatMode getRepeatMode() {
        RepeatMode repeatMode = getSavedRepeatMode();
        if (repeatMode == null) {
            if (playlist != null) {
                repeatMode = playlist.repeatMode;
            } else if (audioService != null) {
                repeatMode = audioService.getRepeatMode();
            } else {
                repeatMode = RepeatMode.OFF;
            }
        }
        return repeatMode;
    }

    /**
     * Same order as getRepeatMode: stored mode, playlist, service, then SEQUENTIAL.
     */
    private ShuffleMode getShuffleMode() {
        ShuffleMode shuffleMode = getSavedShuffleMode();
        if (shuffleMode == null) {
            if (playlist != null) {
                shuffleMode = playlist.shuffleMode;
            } else if (audioService != null) {
                shuffleMode = audioService.getShuffleMode();
            } else {
                shuffleMode = ShuffleMode.SEQUENTIAL;
            }
        }
        return shuffleMode;
    }

    /**
     * Reads the stored name with OFF as default; RepeatMode.valueOf throws
     * IllegalArgumentException if the stored name is not a constant.
     */
    private RepeatMode getSavedRepeatMode() {
        RepeatMode repeatMode = null;
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            String repeatModeStr = prefs.getString(PREF_REPEAT_MODE, RepeatMode.OFF.name());
            repeatMode = RepeatMode.valueOf(repeatModeStr);
        }
        return repeatMode;
    }

    /**
     * Reads the stored name with SEQUENTIAL as default; ShuffleMode.valueOf throws
     * IllegalArgumentException for an unknown name.
     */
    private ShuffleMode getSavedShuffleMode() {
        ShuffleMode shuffleMode = null;
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            String shuffleModeStr = prefs.getString(PREF_SHUFFLE_MODE, ShuffleMode.SEQUENTIAL.name());
            shuffleMode = ShuffleMode.valueOf(shuffleModeStr);
        }
        return shuffleMode;
    }

    /**
     * Scrolls to the stored first visible row; with nothing stored the list starts at row 0.
     */
    private void restoreListPosition() {
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        if (prefs != null) {
            int listIndex = prefs.getInt(PREF_LIST_POSITION, 0);
            if (layoutManager != null) {
                layoutManager.scrollToPosition(listIndex);
            }
        }
    }

    /**
     * Stores the first completely visible row, using 0 when there is none, such as for an empty
     * list or a row taller than the view. Also stores the playlist's player state name and current
     * index under "currentTrack".
     */
    private void saveListPosition() {
        if (layoutManager != null) {
            int listIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (listIndex == RecyclerView.NO_POSITION) {
                listIndex = 0;
            }
            SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
            if (prefs != null) {
                SharedPreferences.Editor edit = prefs.edit();
                if (edit != null) {
                    edit.putInt(PREF_LIST_POSITION, listIndex);
                    if (playlist != null) {
                        edit.putString(PREF_PLAYER_STATE, playlist.playerState.name());
                        edit.putInt("currentTrack", playlist.getCurrentIndex());
                    }
                    edit.commit();
                }
            }
        }
    }

    /**
     * True only when the service, the playlist and the service's queue exist and the queue is the
     * same playlist as the one shown.
     */
    private boolean isPlayingQueue() {
        return (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()));
    }

    /**
     * From API 23 the system decides whether this app may write settings; earlier releases return
     * true here.
     */
    private boolean canWriteSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(this);
        }
        return true;
    }

    /**
     * No telephony manager counts as having telephony; PHONE_TYPE_NONE, as on a Wi-Fi-only device,
     * counts as none.
     */
    private boolean hasTelephony() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return true;
        }
        return telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    private static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * With the menu item present the progress layout replaces its icon and the deferred flag is
     * cleared; otherwise the flag is set so onCreateOptionsMenu starts the animation later.
     */
    private void startRefreshAnimation() {
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
            refreshing = false;
        } else {
            refreshing = true;
        }
    }

    /**
     * Restores the normal refresh icon and clears the deferred flag.
     */
    private void stopRefreshAnimation() {
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.setActionView(refreshItem, null);
        }
        refreshing = false;
    }

    /**
     * Re-finds the seek bar each time. When this screen's playlist is the service queue it enables
     * seeking and, if a track is loaded, sets the maximum to the duration, shows position and
     * duration with -1 read as 0:00, and starts the one-second progress updater while playing.
     * Otherwise everything resets to 0:00, the no_track title, the play button and a steady time
     * label.
     */
    private void refreshPlayerUi() {
        seekBar = (SeekBar) findViewById(R.id.seekbar);

        if (seekBar != null) {
            if (audioService != null && isPlayingQueue()) {
                seekBar.setEnabled(true);
                if (audioService.isTrackLoaded()) {
                    seekBar.setMax(audioService.getDuration());
                    // The service text replaces the title only when the view is freshly looked up,
                    // no title is known, or the no_track placeholder is showing.
                    if (trackTitleView == null || statusText == null
                     || statusText.equals(getString(R.string.no_track))) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }

                    int progress = audioService.getCurrentPosition();

                    String currentTime = "0:00";
                    // -1 means the position is unknown.
                    if (progress != -1) {
                        seekBar.setProgress(progress);
                        currentTime = TimeFormatter.format(progress);
                    } else {
                        seekBar.setProgress(0);
                    }
                    setCurrentTime(currentTime);

                    String totalTime = "0:00";
                    int duration = audioService.getDuration();
                    if (duration != -1) {
                        totalTime = TimeFormatter.format(duration);
                    }
                    setTotalTime(totalTime);
                    if (audioService.isPlaying()) {
                        // progressUpdater posts itself again each second while playing.
                        seekBar.postDelayed(progressUpdater, 1000);
                    }
                } else {
                    seekBar.setProgress(0);
                }
                // The listener is replaced on each refresh.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Only user drags seek; progress set by the updater or by position
                        // broadcasts must not seek. Seeking happens only for this screen's queue,
                        // while the time label follows the drag whenever the service exists.
                        if (fromUser) {
                            if (audioService != null) {
                                if (isPlayingQueue()) {
                                    audioService.seekTo(progress);
                                }
                                String currentTime = TimeFormatter.format(progress);
                                setCurrentTime(currentTime);
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                boolean isPlaying = audioService.isPlaying();
                updatePlayPauseButtons(isPlaying);
            } else {
                seekBar.setEnabled(false);
                seekBar.setProgress(0);
                updatePlayPauseButtons(false);
                setCurrentTime("0:00");
                setTotalTime("0:00");
                setTrackTitle(getString(R.string.no_track));
                stopTimeBlink();
                // Redraws the rows so none still shows a playing state.
                RecyclerView.Adapter listAdapter = recyclerView.getAdapter();
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Hands the current playlist to the manager through its static slot before starting the save,
     * since the intent carries only the file name; the SAVED broadcast brings nothing back.
     */
    private void savePlaylist() {
        Intent saveIntent = new Intent(ACTION_PLAYLIST_SAVE, null,
         this, Audioplayer_1600153469_4a228e3a78_PlaylistManager.class);
        saveIntent.putExtra(EXTRA_PLAYLIST_FILENAME, PLAYLIST_FILENAME);
        Audioplayer_1600153469_4a228e3a78_PlaylistManager.setLastPlaylist(playlist);
        startService(saveIntent);
    }

    /**
     * Forces the label visible after stopping, so it does not stay hidden from a blink that ended
     * invisible.
     */
    private void stopTimeBlink() {
        if (blinker != null && currentTimeView != null) {
            blinker.stop();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hands a freshly loaded playlist to the audio service, keeping the current track
     * position when the service was already playing an equivalent playlist.
     */
    private void applyPlaylistToService(Playlist newPlaylist) {
        if (audioService != null && newPlaylist != null) {
            Playlist audioQueue = audioService.getPlaylist();
            if (audioQueue != null) {
                // Static check run before comparing the queue with the playlists.
                Playlist.checkConsistency();
                // The receivers set the playlist field to newPlaylist before calling, so this
                // compares the queue with the new playlist; when they match, no repositioning is
                // needed.
                if (!audioQueue.matches(playlist)) {
                    // The service is playing some other playlist: leave it untouched.
                    if (!audioQueue.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    // The queue's own index is trusted only when its item at that index is the
                    // service's current item; otherwise the current item is searched in the new
                    // playlist, first as an item and then by uri, and -1 means it is absent.
                    int currentPosition = audioQueue.getCurrentIndex();
                    if (currentPosition == -1
                     || !AudioItem.isSame(audioQueue.getItem(currentPosition), audioService.getCurrentItem())) {
                        AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null) {
                            currentPosition = newPlaylist.indexOf(currentItem);
                            if (currentPosition == -1) {
                                currentPosition = newPlaylist.indexOf(currentItem.uri);
                            }
                        } else {
                            currentPosition = -1;
                        }
                    }
                    // An invalid index, including -1, leaves the new playlist's current position
                    // unchanged.
                    if (newPlaylist.isValidIndex(currentPosition)) {
                        newPlaylist.setCurrentIndex(currentPosition);
                    }
                }
                // The new playlist inherits the service's playback state so the list shows the
                // right row status.
                newPlaylist.playerState = audioService.getState();
            }
            audioService.setPlaylist(newPlaylist);
            audioService.errorCount = 0;
        }
    }

    /**
     * Receives the service from the binder, refreshes the controls and starts blinking if this
     * list is paused. If the service has no queue it gets this playlist; if its queue is the same
     * playlist, the screen adopts the queue object itself so both share indices and state. Pending
     * auto-play then runs without the stopped or paused check refreshList uses, and the indicators
     * are set from the stored modes.
     */
    private ServiceConnection playerConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            ServiceBinder binder = (ServiceBinder) service;
            audioService = (AudioService) binder.serviceReference.get();
            serviceBound = true;

            refreshPlayerUi();
            if (audioService != null && isPlayingQueue()) {
                PlaybackState playbackState = audioService.getState();
                if (playbackState == PlaybackState.Paused) {
                    if (blinker != null) {
                        blinker.start();
                    }
                }
            }
            if (playlist != null && audioService != null) {
                Playlist audioQueue = audioService.getPlaylist();
                // An empty service queue gets this playlist, with auto-play off so nothing starts
                // by itself.
                if (audioQueue == null || audioQueue.size() == 0) {
                    audioService.setPlaylist(playlist);
                    audioService.errorCount = 0;
                    audioService.setAutoPlay(false);
                } else if (playlist.isSamePlaylist(audioQueue)) {
                    // From here on the screen and the service share one playlist object.
                    playlist = audioQueue;
                    audioService.errorCount = 0;
                    audioService.setAutoPlay(false);
                    PlaylistAdapter listAdapter = (PlaylistAdapter) recyclerView.getAdapter();
                    if (listAdapter != null) {
                        listAdapter.setPlaylist(audioQueue);
                    }
                }
                if (autoPlayTrack >= 0) {
                    playTrack(autoPlayTrack);
                    autoPlayTrack = -1;
                    autoPlayPending = false;
                } else if (autoPlayPending) {
                    playTrack(0);
                    autoPlayPending = false;
                }
            }
            ShuffleMode shuffleMode = getShuffleMode();
            updateShuffleIndicator(shuffleMode);
            RepeatMode repeatMode = getRepeatMode();
            updateRepeatIndicator(repeatMode);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }

    };

    /**
     * Sets the cache's current file name first, then passes this screen's own cache file name to
     * mergeAndDeleteCache, so that merge runs on every connection.
     */
    private ServiceConnection cacheConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            ServiceBinder binder = (ServiceBinder) service;
            audioCache = (AudioCacheService) binder.serviceReference.get();
            cacheBound = true;
            audioCache.setCurrentFilename("audio_cache.dat");
            audioCache.mergeAndDeleteCache(CACHE_FILENAME);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // audioCache keeps its reference; only the flag and the binding are cleared.
            cacheBound = false;
            cacheBinding = null;
        }
    };

    /**
     * Each tick shows the time label if timeLabelVisible is set and hides it otherwise, then flips
     * the flag; starting from false, the first tick hides the label and the second shows it. Used
     * while paused; stopTimeBlink ends it with the label visible.
     */
    private BlinkTimer blinker = new BlinkTimer(new Runnable() {
        @Override
        public void run() {
            if (currentTimeView != null) {
                currentTimeView.setVisibility((timeLabelVisible) ? View.VISIBLE : View.INVISIBLE);
                timeLabelVisible = !timeLabelVisible;
            }
        }
    });

    /**
     * Each run copies the service position to the seek bar and label, showing 0:00 when the
     * position is -1, and schedules itself again one second later only while the service reports
     * playing, so the chain stops by itself on pause or stop.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (audioService != null) {
                if (seekBar != null) {
                    int progress = audioService.getCurrentPosition();
                    if (progress != -1) {
                        seekBar.setProgress(progress);
                        String currentTime = TimeFormatter.format(progress);
                        setCurrentTime(currentTime);
                    } else {
                        seekBar.setProgress(progress);
                        setCurrentTime("0:00");
                    }
                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(progressUpdater, 1000);
                    }
                }
            }
        }
    };

    @Override
    public void onItemClick(int position) {
        // Negative positions, such as RecyclerView.NO_POSITION, are ignored.
        if (position < 0) {
            return;
        }
        playTrack(position);
        analyticsEventName();
        getActivityTitleForAnalytics();
    }

    /**
     * Each entry uses the action as group id and the row position as item id, which is how
     * onContextItemSelected recovers both. Nothing is added for an invalid row; the track-info
     * entry needs an existing item, and the ringtone entry also needs telephony.
     */
    @Override
    public void onCreateItemContextMenu(ContextMenu menu, int itemPosition) {
        if (playlist != null && playlist.isValidIndex(itemPosition)) {
            AudioItem audioItem = playlist.getItem(itemPosition);
            if (audioItem != null) {
                menu.setHeaderTitle(audioItem.title);
                menu.add(MENU_ITEM_TRACK_INFO, itemPosition, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if ((allowRingtone) && (hasTelephony())) {
                menu.add(MENU_ITEM_SET_RINGTONE, itemPosition, 0, R.string.audio_context_menu_ringtone);
            }
            if (allowNotification) {
                menu.add(MENU_ITEM_SET_NOTIFICATION, itemPosition, 0, R.string.audio_context_menu_notification_sound);
            }
            if (allowAlarm) {
                menu.add(MENU_ITEM_SET_ALARM, itemPosition, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (allowShare) {
                menu.add(MENU_ITEM_SHARE, itemPosition, 0, R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * Returning from the write-settings screen continues with the storage permission step if the
     * permission was granted and an action is still pending; otherwise the pending action is
     * dropped. Other request codes go to the base class only.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_WRITE_SETTINGS) {
            if (canWriteSettings()) {
                if (permissionRequestCode != -1 && pendingItemPosition != -1) {
                    requestStoragePermission(permissionRequestCode, pendingItemPosition);
                }
            } else {
                permissionRequestCode = -1;
                pendingItemPosition = -1;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Play pushes the playlist to the service and starts at the playlist's current index, or 0
     * without a playlist. Prev and next command the service when it plays this list, and otherwise
     * only move the playlist cursor and redraw the rows. Shuffle toggles between its two modes;
     * repeat cycles OFF, ONE_TRACK, ALL_TRACKS, then OFF again.
     */
    @Override
    public void onClick(View view) {
        if (view != null) {
            int id = view.getId();

            if (id == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.errorCount = 0;
                    Intent playIntent = new Intent(audioService.getPlayAction(), null, this,
                     audioService.getClass());
                    playIntent.putExtra(EXTRA_TRACK_INDEX,
                     (playlist != null) ? playlist.getCurrentIndex() : 0);
                    playIntent.putExtra(EXTRA_PLAYER_TYPE, PLAYER_TYPE_STANDARD);
                    startService(playIntent);
                    analyticsEventName();
                    getActivityTitleForAnalytics();
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    Intent pauseIntent = new Intent(audioService.getPauseAction(), null, this,
                     audioService.getClass());
                    startService(pauseIntent);
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    Intent stopIntent = new Intent(audioService.getStopAction(), null, this,
                     audioService.getClass());
                    startService(stopIntent);
                }
            } else if (id == R.id.prev) {
                if (isPlayingQueue()) {
                    Intent rewindIntent = new Intent(audioService.getPreviousAction(), null, this,
                     audioService.getClass());
                    startService(rewindIntent);
                } else if (playlist != null) {
                    playlist.previous();
                    RecyclerView.Adapter listAdapter = recyclerView.getAdapter();
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.next) {
                if (isPlayingQueue()) {
                    Intent skipIntent = new Intent(audioService.getNextAction(), null, this,
                     audioService.getClass());
                    startService(skipIntent);
                } else if (playlist != null) {
                    playlist.next(AdvanceCause.MANUAL);
                    RecyclerView.Adapter listAdapter = recyclerView.getAdapter();
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.indicator_shuffle) {
                ShuffleMode shuffleMode = getShuffleMode();
                if (shuffleMode == ShuffleMode.SEQUENTIAL) {
                    setShuffleMode(ShuffleMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setShuffleMode(ShuffleMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat) {
                RepeatMode repeatMode = getRepeatMode();
                switch (repeatMode) {
                    case OFF:
                        setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                        break;
                    case ONE_TRACK:
                        setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                        break;
                    case ALL_TRACKS:
                        setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
                        break;
                }

            }
        }
    }

    /**
     * The item id is the row position set in onCreateItemContextMenu, and -1 marks an item not
     * created there. The group id selects the action; the sound actions first make sure the app
     * may write settings, then ask for storage permission.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();
        if (position == -1) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case MENU_ITEM_SET_RINGTONE:
                if (allowRingtone) {
                    if (canWriteSettings()) {
                        requestStoragePermission(MENU_ITEM_SET_RINGTONE, position);
                    } else {
                        requestWriteSettings(MENU_ITEM_SET_RINGTONE, position);
                    }
                }
                break;

            case MENU_ITEM_SET_NOTIFICATION:
                if (allowNotification) {
                    if (canWriteSettings()) {
                        requestStoragePermission(MENU_ITEM_SET_NOTIFICATION, position);
                    } else {
                        requestWriteSettings(MENU_ITEM_SET_NOTIFICATION, position);
                    }
                }
                break;

            case MENU_ITEM_SET_ALARM:
                if (allowAlarm) {
                    if (canWriteSettings()) {
                        requestStoragePermission(MENU_ITEM_SET_ALARM, position);
                    } else {
                        requestWriteSettings(MENU_ITEM_SET_ALARM, position);
                    }
                }
                break;

            // The share text comes from buildNowPlayingText, with a title fallback when it is
            // empty.
            case MENU_ITEM_SHARE:
                if (allowShare) {
                    Intent sendIntent = null;
                    if (this.playlist != null) {
                        AudioItem audioItem = this.playlist.getItem(position);
                        if (audioItem != null) {
                            String nowPlaying = buildNowPlayingText(audioItem);
                            if (nowPlaying.length() == 0) {
                                nowPlaying = getString(R.string.listening_to,
                                 ThemeResolver.getTitle(this, selectedTrack));
                            }
                            sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, nowPlaying);
                        } else {
                            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                    if (sendIntent != null) {
                        startActivity(sendIntent);
                    }
                }
                break;

            // Builds a play intent for the service carrying the index, playlist id, manager
            // prefix, title and a pending playlist-load intent, wraps it as a PendingIntent and
            // hands it to the cache, so playback starts once the download finishes. Each
            // PendingIntent gets a fresh request code from IdGenerator because PendingIntent
            // matching ignores extras, and with flags 0 an equal earlier one would be reused with
            // its old extras.
            case MENU_ITEM_DOWNLOAD_AND_PLAY:
                if (this.playlist != null) {
                    AudioItem audioItem = this.playlist.getItem(position);
                    if (audioItem != null) {
                        if (audioItem.isDownloadable()) {
                            if (audioItem.type.isLiveStream()) {
                                // Live streams cannot be downloaded; break still ends in returning
                                // true.
                                break;
                            }

                            int autoPlayRequestCode = IdGenerator.next();
                            final Playlist refPl = this.playlist;
                            final String title = audioItem.title;
                            final Intent playIntent = new Intent(ACTION_AUDIO_PLAY, null,
                             this, AudioService.class);
                            playIntent.putExtra(EXTRA_TRACK_INDEX, position);
                            playIntent.putExtra(EXTRA_PLAYER_TYPE, PLAYER_TYPE_STANDARD);
                            if (refPl != null) {
                                playIntent.putExtra(EXTRA_PLAYLIST_ID, refPl.id);
                            }
                            playIntent.putExtra(EXTRA_PLAYLIST_MANAGER_PREFIX,
                             Audioplayer_1600153469_4a228e3a78_PlaylistManager.getPrefix());
                            if (title != null && !title.isEmpty()) {
                                playIntent.putExtra(EXTRA_TITLE, title);
                            }
                            Intent plIntent = Audioplayer_1600153469_4a228e3a78_PlaylistManager.createLoadIntent(
                             this, PLAYLIST_FILENAME);
                            PendingIntent playlistLoadIntent = PendingIntent.getService(this,
                             IdGenerator.next(), plIntent, 0);
                            playIntent.putExtra(EXTRA_PLAYLIST_LOAD_INTENT, playlistLoadIntent);
                            PendingIntent autoPlayIntent = PendingIntent.getService(this,
                             autoPlayRequestCode, playIntent, 0);
                            if (autoPlayIntent != null) {
                                // A bound cache is called directly; otherwise the same request
                                // goes as an intent with the auto-play extras.
                                if (audioCache != null) {
                                    audioCache.enqueueDownload(audioItem.uri, false, true, autoPlayIntent);
                                } else {
                                    Intent cacheIntent = new Intent(ACTION_CACHE_DOWNLOAD, null,
                                     getApplicationContext(), AudioCacheService.class);
                                    cacheIntent.putExtra(EXTRA_FROM_URI, audioItem.uri);
                                    cacheIntent.putExtra(EXTRA_AUTOPLAY, true);
                                    cacheIntent.putExtra(EXTRA_AUTOPLAY_INTENT, autoPlayIntent);
                                    startService(cacheIntent);
                                }
                                analyticsEventName();
                                getActivityTitleForAnalytics();
                            } else {
                                Toast.makeText(this, R.string.error_unable_to_start_audio_service,
                                 Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
                break;

            case MENU_ITEM_DOWNLOAD:
                if (this.playlist != null) {
                    AudioItem audioItem = this.playlist.getItem(position);
                    if (audioItem != null) {
                        if (audioItem.isDownloadable()) {
                            if (audioItem.type.isLiveStream()) {
                                break;
                            }
                            // Plain download without auto-play, direct or by intent as above.
                            if (audioCache != null) {
                                audioCache.startDownload(audioItem.uri);
                            } else {
                                Intent audioCacheIntent = new Intent(ACTION_CACHE_DOWNLOAD, null,
                                 getApplicationContext(), AudioCacheService.class);
                                audioCacheIntent.putExtra(EXTRA_FROM_URI, audioItem.uri);
                                audioCacheIntent.putExtra(EXTRA_AUTOPLAY, false);
                                startService(audioCacheIntent);
                            }
                        }
                    }
                }
                break;

            case MENU_ITEM_CANCEL_DOWNLOAD:
                // Cancelling is only possible through a bound cache.
                if (this.playlist != null && audioCache != null) {
                    AudioItem audioItem = this.playlist.getItem(position);
                    if (audioItem != null) {
                        audioCache.cancelDownload(audioItem.uri);
                    }
                }
                break;

            case MENU_ITEM_PLAY_ITEM:
            case MENU_ITEM_RESUME_ITEM:
                playTrack(position);
                analyticsEventName();
                getActivityTitleForAnalytics();
                break;

            // Pause and stop apply only when the row is the current item of this list while the
            // service plays it.
            case MENU_ITEM_PAUSE_ITEM:
                if (audioService != null) {
                    boolean isCurrent = (this.playlist != null && this.playlist.isSamePlaylist(audioService.getPlaylist())) ?
                     this.playlist.isCurrent(position) : false;
                    if (isCurrent) {
                        audioService.errorCount = 0;
                        audioService.setAutoPlay(false);
                        Intent pauseIntent = new Intent(audioService.getPauseAction(), null, this,
                         audioService.getClass());
                        startService(pauseIntent);
                    }
                }
                break;

            case MENU_ITEM_STOP_ITEM:
                if (audioService != null) {
                    boolean isCurrent = (this.playlist != null && this.playlist.isSamePlaylist(audioService.getPlaylist())) ?
                     this.playlist.isCurrent(position) : false;
                    if (isCurrent) {
                        audioService.errorCount = 0;
                        audioService.setAutoPlay(false);
                        Intent stopIntent = new Intent(audioService.getStopAction(), null, this,
                         audioService.getClass());
                        startService(stopIntent);
                    }
                }
                break;

            // For the current row of this list the service seeks to 0 and the saved progress is
            // reset; for any other row only the cache's stored progress is reset. Without a cache,
            // a non-current row leaves the switch with no redraw.
            case MENU_ITEM_RESTART_ITEM:
                if (audioService != null && this.playlist != null) {
                    boolean isCurrent = this.playlist.isSamePlaylist(audioService.getPlaylist())
                     && this.playlist.isCurrent(position);
                    if (isCurrent) {
                        audioService.errorCount = 0;
                        audioService.setAutoPlay(false);
                        audioService.seekTo(0);
                        if (audioCache != null) {
                            audioCache.setItemProgress(this.playlist.getUri(position), 0);
                        }

                    } else if (audioCache != null) {
                        audioCache.setItemProgress(this.playlist.getUri(position), 0);
                    } else {
                        break;
                    }
                    RecyclerView.Adapter listAdapter = recyclerView.getAdapter();
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }
                }
                break;

            case MENU_ITEM_REMOVE_CACHED_AUDIO:
                if (this.playlist != null) {
                    AudioItem audioItem = this.playlist.getItem(position);
                    if (audioItem != null) {
                        if (audioCache != null) {
                            audioCache.deleteItem(audioItem.uri);
                        } else {
                            Intent removeIntent = new Intent(ACTION_CACHE_DELETE, null,
                             getApplicationContext(), AudioCacheService.class);
                            removeIntent.putExtra(EXTRA_FROM_URI, audioItem.uri);
                            startService(removeIntent);
                        }
                    }
                }
                break;

            // The fetch itself starts in onPrepareDialog, which reads pendingInfoItem.
            case MENU_ITEM_TRACK_INFO:
                if (this.playlist != null) {
                    AudioItem audioItem = this.playlist.getItem(position);
                    if (audioItem != null) {
                        pendingInfoItem = audioItem;
                        showDialog(DIALOG_TRACK_INFO_PROGRESS);
                    }
                }
                break;

            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * Inflates the music controls, wires the buttons, sets up the list, restores the dialog and
     * refresh state, reads the auto-play index and then obtains the playlist, either by building
     * it here or by waiting for the manager's broadcast. Display rotation and theme colours are
     * set last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        broadcastManager = LocalBroadcastManager.getInstance(this);

        setToolbarTitle(R.string.Audioplayer_1600153469_4a228e3a78_activity_title);
        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.music_controls);
            // NO_ID keeps the id from the inflated layout instead of giving the view the stub's
            // id.
            stub.setInflatedId(View.NO_ID);
            View musicControlsView = stub.inflate();
            if (musicControlsView == null) {
                stub.setVisibility(View.GONE);
            }
        }

        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }

        ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }

        ImageButton nextButton = (ImageButton) findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }
        ImageButton shuffleButton = (ImageButton) findViewById(R.id.indicator_shuffle);
        if (shuffleButton != null) {
            shuffleButton.setOnClickListener(this);
        }
        ImageButton repeatButton = (ImageButton) findViewById(R.id.indicator_repeat);
        if (repeatButton != null) {
            repeatButton.setOnClickListener(this);
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        boolean restoringTrackInfo;
        // Keys match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            restoringTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            showingTrackInfo = restoringTrackInfo;
            lastBadHtml = savedInstanceState.getString("LastBad7Html");
            pendingInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
            // A saved pending item means a fetch was running, which also counts as restoring track
            // info.
            if (pendingInfoItem != null) {
                restoringTrackInfo = true;
            }
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null) {
                setTrackTitle(statusText);
            }
            refreshing = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        } else {
            restoringTrackInfo = false;
        }
        Intent intent = getIntent();
        if (intent != null) {
            autoPlayTrack = intent.getIntExtra("AutoPlayTrack", -1);
            intent.getBooleanExtra("fromNotification", false);
        }
        autoPlayPending = false;
        // If the manager is not loading or expanding and the playlist is expandable, loading runs in the
        // background, ends in PlaylistManagerReceiver, and the refresh action is shown. A playlist
        // that cannot be expanded is built right here from the resource arrays. While the manager
        // loads or expands, nothing is built here: its broadcast brings the playlist.
        if (!Audioplayer_1600153469_4a228e3a78_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1600153469_4a228e3a78_track_types,
             R.array.Audioplayer_1600153469_4a228e3a78_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                // While track info is being restored the load is sent with a maximum age of 0.
                startPlaylistLoad((!showingTrackInfo && !restoringTrackInfo) ? PLAYLIST_MAX_AGE : 0L);
            } else {
                Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(null, null);
                builder.id = "Audioplayer_1600153469_4a228e3a78/playlist_6";
                builder = builder.fromResources(this, R.array.Audioplayer_1600153469_4a228e3a78_track_files, R.array.Audioplayer_1600153469_4a228e3a78_track_titles,
                 R.array.Audioplayer_1600153469_4a228e3a78_track_descriptions, R.array.Audioplayer_1600153469_4a228e3a78_track_types);
                builder.type = PlaylistType.AUTOMATIC;
                builder.shuffleMode = getShuffleMode();
                builder.repeatMode = getRepeatMode();
                builder.ownerClassName = getClass().getName();
                playlist = builder.build();
                refreshList();
            }
        } else {
            // The manager is busy and there is no saved state, so the expandable flag is computed
            // here to keep the refresh action in the menu.
            if (savedInstanceState == null) {
                needRefreshAction = playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1600153469_4a228e3a78_track_types,
                 R.array.Audioplayer_1600153469_4a228e3a78_track_files);
            }
            // An expansion in progress shows the spinner now, or once the menu exists.
            if (Audioplayer_1600153469_4a228e3a78_PlaylistManager.isExpanding(this)) {
                startRefreshAnimation();
            }
        }
        // Hardware volume keys adjust the music stream on this screen.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Slot.CONTENT);
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            displayRotation = display.getRotation();
        }
        // WHITE makes applyThemeColors derive the colours from the toolbar theme until
        // onToolbarSwatchReady supplies real ones.
        applyThemeColors(Color.WHITE);
    }

    /**
     * Managed dialogs are created once per id and reused until removed. The info dialog keeps its
     * inflated view in trackInfoView so onPrepareDialog can fill it; the spinner's cancel stops
     * the running loader and removes the dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_TRACK_INFO:
                LayoutInflater inflater = LayoutInflater.from(this);
                trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
                android.support.v7.app.AlertDialog.Builder adb = new android.support.v7.app.AlertDialog.Builder(this).setView(trackInfoView);
                adb.setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showingTrackInfo = false;
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        showingTrackInfo = false;
                    }
                });
                return adb.create();
            case DIALOG_TRACK_INFO_PROGRESS:
                final ProgressDialog gettingProgress = new ProgressDialog(this);
                gettingProgress.setMessage(getString(R.string.getting_track_info));
                gettingProgress.setIndeterminate(true);
                gettingProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Only a running task is cancelled; without one the spinner is just
                        // cancelled by the system.
                        if (trackInfoTask != null) {
                            trackInfoTask.cancel(true);
                            trackInfoTask = null;
                            pendingInfoItem = null;
                            removeDialog(DIALOG_TRACK_INFO_PROGRESS);
                        }
                    }
                });
                return gettingProgress;
            default:
                return super.onCreateDialog(id);
        }
    }

    /**
     * Share is either pinned as an action with its icon or removed; the refresh item is kept and
     * remembered only when needRefreshAction is set, and a deferred animation starts now. The base
     * overload receives the inflater and false.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.audio_list_options_menu, menu);
        if (showShareInMenu) {
            MenuItem shareActionItem = menu.findItem(R.id.share);
            if (shareActionItem != null) {
                shareActionItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareActionItem != null) {
                    shareActionItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareActionItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        if (needRefreshAction) {
            refreshItem = menu.findItem(R.id.refresh);
            if (refreshing) {
                startRefreshAnimation();
            }
        } else {
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menuInflater, menu, false);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Slot.CONTENT);
    }

    /**
     * Cancels any info fetch and drops the service reference; unbinding already happened in
     * onStop.
     */
    @Override
    public void onDestroy() {
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        pendingInfoItem = null;
        audioService = null;

        super.onDestroy();
    }

    /**
     * Repeat items act only when a playlist exists; shuffle items call setShuffleMode without
     * setting handled, so they also reach the base class. Refresh saves the list position and
     * starts an expansion. Share prefers the service's now-playing text with the URL of a url
     * item, then the playlist's current item, then a title-based fallback.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        RepeatMode repeatMode = null;
        switch (item.getItemId()) {
            case R.id.stop:
                if (audioService != null) {
                    Intent stopIntent = new Intent(audioService.getStopAction(), null, this,
                     audioService.getClass());
                    startService(stopIntent);
                }
                handled = true;
                break;
            case R.id.repeat_mode_single:
                if (playlist != null) {
                    repeatMode = RepeatMode.ONE_TRACK;
                    setRepeatMode(repeatMode, null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_all:
                if (playlist != null) {
                    repeatMode = RepeatMode.ALL_TRACKS;
                    setRepeatMode(repeatMode, null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_off:
                if (playlist != null) {
                    repeatMode = RepeatMode.OFF;
                    setRepeatMode(repeatMode, null);
                    handled = true;
                }
                break;
            case R.id.shuffle_mode_on:
                ShuffleMode shuffleMode = ShuffleMode.SHUFFLE;
                setShuffleMode(shuffleMode, null);
                break;
            case R.id.shuffle_mode_off:
                shuffleMode = ShuffleMode.SEQUENTIAL;
                setShuffleMode(shuffleMode, null);
                break;
            case R.id.goto_current_track:
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = true;
                break;
            case R.id.refresh:
                saveListPosition();
                expandPlaylist();
                analyticsEventName();
                getActivityTitleForAnalytics();
                handled = true;
                break;
            case R.id.share:
                String nowPlaying = "";
                if (audioService != null && audioService.isTrackLoaded()) {
                    String track = audioService.getNowPlayingText();
                    // The no_track placeholder counts as no text.
                    if (track != null && track.length() > 0 && !track.equals(getString(R.string.no_track))) {
                        nowPlaying = getString(R.string.listening_to, track);
                    }
                    AudioItem currentItem = audioService.getCurrentItem();
                    if (currentItem != null && currentItem.isUrl()) {
                        if (nowPlaying.length() > 0) {
                            nowPlaying += " ";
                        }
                        nowPlaying += currentItem.uri;
                    }
                } else if (playlist != null) {
                    if (playlist.getCurrentIndex() != -1) {
                        nowPlaying = buildNowPlayingText(playlist.getCurrentItem());
                    }
                }
                if (nowPlaying.length() == 0) {
                    nowPlaying = getString(R.string.listening_to, ThemeResolver.getTitle(this, selectedTrack));
                }
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, nowPlaying);
                startActivity(sendIntent);
                handled = true;
                break;
        }

        return handled || super.onOptionsItemSelected(item);
    }

    /**
     * The list position is saved on every pause so restoreListPosition can return to it.
     */
    @Override
    public void onPause() {
        super.onPause();
        saveListPosition();
        retainingConfig = false;
    }

    /**
     * For the info dialog each section is filled or hidden from the trackInfo* fields. For the
     * spinner it starts the matching loader: AudioLoader for live streams not known to fail,
     * AssetLoadTask for bundled assets, FetchTask for other uris. With no pending item the spinner
     * is removed through a post, after showDialog has finished.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        if (id == DIALOG_TRACK_INFO) {
            if (showingTrackInfo && trackInfoView != null) {
                TextView tv = null;
                View heading = null;
                View line = null;
                tv = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (tv != null) {
                    tv.setText((trackInfoTitle != null && trackInfoTitle.length() > 0) ?
                     trackInfoTitle : getString(R.string.track_has_no_title));
                }
                heading = trackInfoView.findViewById(R.id.artist_heading);
                line = trackInfoView.findViewById(R.id.artist_line);
                tv = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (tv != null) {
                        tv.setText(trackInfoArtist);
                        tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (tv != null) {
                        tv.setVisibility(View.GONE);
                    }
                }
                heading = trackInfoView.findViewById(R.id.album_heading);
                line = trackInfoView.findViewById(R.id.album_line);
                tv = (TextView) trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (tv != null) {
                        tv.setText(trackInfoAlbum);
                        tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (tv != null) {
                        tv.setVisibility(View.GONE);
                    }
                }
                heading = trackInfoView.findViewById(R.id.year_heading);
                line = trackInfoView.findViewById(R.id.year_line);
                tv = (TextView) trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (tv != null) {
                        tv.setText(trackInfoYear);
                        tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (tv != null) {
                        tv.setVisibility(View.GONE);
                    }
                }
                heading = trackInfoView.findViewById(R.id.shoutcast_heading);
                line = trackInfoView.findViewById(R.id.shoutcast_line);
                tv = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (tv != null) {
                        tv.setText(trackInfoShoutcast);
                        tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (tv != null) {
                        tv.setVisibility(View.GONE);
                    }
                }
                heading = trackInfoView.findViewById(R.id.description_heading);
                line = trackInfoView.findViewById(R.id.description_line);
                tv = (TextView) trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (tv != null) {
                        tv.setText(trackInfoDescription);
                        tv.setVisibility(View.VISIBLE);
                        final ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            // Posted so the scroll applies after the description has been laid out
                            // and has height.
                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.scrollTo(0, trackInfoScrollY);
                                }
                            });
                        }
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (tv != null) {
                        tv.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == DIALOG_TRACK_INFO_PROGRESS) {
            final AudioItem item = pendingInfoItem;
            if (item != null) {
                if (item.type.isLiveStream()) {
                    // A stream that failed before is not fetched again; the dialog opens with the
                    // item's own data at once.
                    if (isNewHtml(item.uri)) {
                        pendingInfoItem = item;
                        TaskCallback<LoadResult> trackInfoTaskCallback = new TaskCallback<LoadResult>() {
                            @Override
                            public void onTaskComplete(LoadResult result) {
                                showTrackInfo(item, result);
                            }

                            @Override
                            public void onTaskError(Exception error) {
                                // Remember the failing uri so the next request for it skips the
                                // fetch.
                                lastBadHtml = item.uri;
                                showTrackInfo(item, null);
                            }
                        };
                        AudioLoader loader = new AudioLoader(trackInfoTaskCallback);
                        trackInfoTask = loader;
                        loader.execute(new String[]{item.uri});
                    } else {
                        showTrackInfo(item, LoadResult.empty());
                    }
                } else {
                    pendingInfoItem = item;
                    TaskCallback<FetchResult> trackInfoTaskCallback = new TaskCallback<FetchResult>() {
                        @Override
                        public void onTaskComplete(final FetchResult result) {
                            // Task state is cleared immediately; the view work is posted to the
                            // main thread.
                            trackInfoTask = null;
                            pendingInfoItem = null;
                            if (handler != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        removeDialog(DIALOG_TRACK_INFO_PROGRESS);
                                        // A non-empty fetched title wins over the item title;
                                        // without a result album, artist and year become empty.
                                        trackInfoTitle = (result != null && result.title != null
                                         && result.title.length() > 0) ? result.title : item.title;
                                        trackInfoAlbum = (result != null) ? result.album : "";
                                        trackInfoArtist = (result != null) ? result.artist : "";
                                        trackInfoYear = (result != null) ? result.year : "";
                                        trackInfoShoutcast = "";
                                        trackInfoDescription = item.description;
                                        trackInfoScrollY = 0;
                                        showingTrackInfo = true;
                                        showDialog(DIALOG_TRACK_INFO);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onTaskError(Exception error) {
                            showTrackInfo(item, null);
                        }
                    };
                    if (item.isAsset()) {
                        AssetLoadTask assetLoader = new AssetLoadTask(trackInfoTaskCallback);
                        trackInfoTask = assetLoader;
                        try {
                            String uri = item.uri;
                            // Assets sit under the playlist folder: folder "music" and uri "a.mp3"
                            // open "music/a.mp3", while a null or empty folder opens the uri as it
                            // is.
                            String subFolder = playlist.folder;
                            String file = (subFolder != null) && (!"".equals(subFolder)) ?
                             subFolder + "/" + uri : uri;
                            AssetFileDescriptor afd = getAssets().openFd(file);
                            assetLoader.execute(new AssetFileDescriptor[]{afd});
                        } catch (IOException ex) {
                            ex.printStackTrace();
                            trackInfoTask = null;
                            pendingInfoItem = null;
                            if (handler != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showTrackInfo(item, null);
                                    }
                                });
                            }
                        }
                    } else {
                        FetchTask fetcher = new FetchTask(trackInfoTaskCallback);
                        trackInfoTask = fetcher;
                        fetcher.execute(new String[]{item.uri});
                    }
                }
            } else {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            removeDialog(DIALOG_TRACK_INFO_PROGRESS);
                        }
                    });
                }
            }
        }
    }

    /**
     * Each time the menu opens, the submenu entry matching the current shuffle and repeat modes is
     * checked; any repeat mode other than ONE_TRACK and ALL_TRACKS checks the off entry.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem shuffleModeMenuItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleModeMenuItem != null) {
            SubMenu shuffleSubMenu = shuffleModeMenuItem.getSubMenu();
            if (shuffleSubMenu != null) {
                int selectedShuffleModeItem =
                 (getShuffleMode() == ShuffleMode.SEQUENTIAL) ?
                  R.id.shuffle_mode_off : R.id.shuffle_mode_on;
                MenuItem shuffleModeItem = shuffleSubMenu.findItem(selectedShuffleModeItem);
                if (shuffleModeItem != null) {
                    shuffleModeItem.setChecked(true);
                }
            }
        }

        MenuItem repeatModeMenuItem = menu.findItem(R.id.repeat_mode);
        if (repeatModeMenuItem != null) {
            SubMenu repeatSubMenu = repeatModeMenuItem.getSubMenu();
            if (repeatSubMenu != null) {
                RepeatMode repeatMode = getRepeatMode();
                int selectedRepeatModeItem = R.id.repeat_mode_off;
                switch (repeatMode) {
                    case ONE_TRACK:
                        selectedRepeatModeItem = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        selectedRepeatModeItem = R.id.repeat_mode_all;
                        break;
                }
                MenuItem repeatModeItem = repeatSubMenu.findItem(selectedRepeatModeItem);
                if (repeatModeItem != null) {
                    repeatModeItem.setChecked(true);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * A grant runs setSoundAs with the stored row; a denial or empty result does nothing. The
     * pending state is cleared in every case, including codes passed to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MENU_ITEM_SET_RINGTONE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setSoundAs(pendingItemPosition, RingtoneManager.TYPE_RINGTONE);
                }
                break;
            case MENU_ITEM_SET_NOTIFICATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setSoundAs(pendingItemPosition, RingtoneManager.TYPE_NOTIFICATION);
                }
                break;
            case MENU_ITEM_SET_ALARM:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setSoundAs(pendingItemPosition, RingtoneManager.TYPE_ALARM);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
        permissionRequestCode = -1;
        pendingItemPosition = -1;
    }

    /**
     * For expandable playlists the manager's stored status decides: EXPANDED runs a new expansion,
     * SAVED reloads the file with the one-day maximum age, and other statuses do nothing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (playlistExpandable) {
            PlaylistStatus playlistStatus = Audioplayer_1600153469_4a228e3a78_PlaylistManager.loadStatus(this);
            if (playlistStatus == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (playlistStatus == PlaylistStatus.SAVED) {
                startPlaylistLoad(PLAYLIST_MAX_AGE);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Marks that the instance is being retained; onPause clears the mark.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        retainingConfig = true;
        return super.onRetainCustomNonConfigurationInstance();
    }

    /**
     * Keys must match the ones onCreate reads. The scroll offset is taken from the live view only
     * while the info dialog shows; otherwise it is not written and onCreate falls back to 0.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pendingInfoItem != null) {
            outState.putParcelable("GettingTrackInfo", pendingInfoItem);
        }
        outState.putString("LastBad7Html", lastBadHtml);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null) {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                trackInfoScrollY = scrollView.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", refreshing);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    /**
     * Binds with the START action once per start, then registers the three receivers with the
     * local broadcast manager, which delivers only broadcasts sent inside this app, and refreshes
     * the controls.
     */
    @Override
    public void onStart() {
        super.onStart();
        streamType = PodcastPreferences.getStreamType(this);
        if (!serviceBound) {
            if (!bindRequested) {
                bindRequested = true;
                Intent serviceIntent = new Intent(ACTION_AUDIO_START, null, this,
                 AudioService.class);
                serviceIntent.putExtra(EXTRA_PLAYER_TYPE, PLAYER_TYPE_STANDARD);
                bindService(serviceIntent, playerConnection, Context.BIND_AUTO_CREATE);
            }
        }

        if (audioReceiver == null) {
            IntentFilter intentFilter = new IntentFilter(BROADCAST_STATE_CHANGED);
            intentFilter.addAction(BROADCAST_NOW_PLAYING_TEXT_CHANGED);
            intentFilter.addAction(BROADCAST_POSITION_CHANGED);
            intentFilter.addAction(BROADCAST_TRACK_CHANGED);
            intentFilter.addAction(BROADCAST_ERROR);
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            audioReceiver = new AudioServiceReceiver();
            if (audioReceiver != null) {
                broadcastManager.registerReceiver(audioReceiver, intentFilter);
            }
        }

        if (ringtoneReceiver == null) {
            IntentFilter intentFilter = new IntentFilter(BROADCAST_RINGTONE_SET);
            intentFilter.addAction(BROADCAST_RINGTONE_ERROR);
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new SetRingtoneReceiver();
            if (ringtoneReceiver != null) {
                broadcastManager.registerReceiver(ringtoneReceiver, intentFilter);
            }
        }

        if (playlistReceiver == null) {
            IntentFilter intentFilter = new IntentFilter(BROADCAST_PLAYLIST_LOADED);
            intentFilter.addAction(BROADCAST_PLAYLIST_NOT_LOADED);
            intentFilter.addAction(BROADCAST_PLAYLIST_SAVED);
            intentFilter.addAction(BROADCAST_PLAYLIST_EXPANDED);
            intentFilter.addAction(BROADCAST_PLAYLIST_ERROR);
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new PlaylistManagerReceiver();
            if (playlistReceiver != null) {
                broadcastManager.registerReceiver(playlistReceiver, intentFilter);
            }
        }
        refreshPlayerUi();
    }

    /**
     * Saves an expandable playlist, cancels the cache task, unbinds, unregisters the receivers and
     * drops cached views, so nothing from the service reaches this screen while it is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        // An expandable playlist is saved when the screen stops, unless the manager is saving or expanding.
        if (playlistExpandable && !Audioplayer_1600153469_4a228e3a78_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }
        if (cacheSyncTask != null) {
            cacheSyncTask.cancel(true);
            cacheSyncTask = null;
        }

        // Unbinding also when only a bind was requested releases a connection whose callback never
        // arrived.
        if (serviceBound || bindRequested) {
            unbindService(playerConnection);
            serviceBound = false;
            bindRequested = false;
        }

        if (audioReceiver != null) {
            broadcastManager.unregisterReceiver(audioReceiver);
            audioReceiver = null;
        }

        if (ringtoneReceiver != null) {
            broadcastManager.unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }

        if (playlistReceiver != null) {
            broadcastManager.unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
        }

        // Dropped so the next refresh looks the views up again.
        trackTitleView = null;
        seekBar = null;
        stopRefreshAnimation();
    }

    private int toolbarColor;
    /**
     * A non-white toolbar colour paints the control bar; the body text colour then recolours the
     * controls, and white again means derive from the theme.
     */
    @Override
    protected void onToolbarSwatchReady(int color, int bodyTextColor) {
        if (color != Color.WHITE) {
            toolbarColor = color;
            LinearLayout musicControls = (LinearLayout) findViewById(R.id.music_controls);
            if (musicControls != null) {
                musicControls.setBackgroundColor(toolbarColor);
            }
        }
        applyThemeColors(bodyTextColor);
    }

    @Override
    protected void onUserLeaveHint() {
    }

    /**
     * Every broadcast is ignored unless this screen's playlist is the service queue. Stopped
     * resets position and buttons and blanks the title unless it already shows no_track; Preparing
     * shows the service text and the pause button; Playing runs a full refresh; Paused shows play
     * and starts the blink. Position updates move the seek bar and label, text updates set the
     * title, and errors show their message as the title.
     */
    public class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!isPlayingQueue()) {
                return;
            }

            if (BROADCAST_STATE_CHANGED.equals(action)) {
                String stateName = intent.getStringExtra(EXTRA_STATE);
                intent.getIntExtra(EXTRA_PLAYER_TYPE, PLAYER_TYPE_STANDARD);
                // valueOf throws NullPointerException for a missing extra and
                // IllegalArgumentException for an unknown name.
                PlaybackState playbackState = PlaybackState.valueOf(stateName);

                switch (playbackState) {
                    case Stopped:
                        // The seek bar may be null after onStop until the next refresh, so it is
                        // looked up again here.
                        if (seekBar == null) {
                            seekBar = (SeekBar) findViewById(R.id.seekbar);
                        }
                        if (seekBar != null) {
                            seekBar.setProgress(0);
                        }
                        setCurrentTime("0:00");
                        updatePlayPauseButtons(false);
                        stopTimeBlink();
                        if (statusText != null && !statusText.equals(getString(R.string.no_track))) {
                            setTrackTitle("");
                        }
                        break;
                    case Preparing:
                        if (audioService != null) {
                            setTrackTitle(audioService.getNowPlayingText());
                        }
                        updatePlayPauseButtons(true);
                        stopTimeBlink();

                        if (seekBar != null) {
                            seekBar.setProgress(0);
                        }
                        setCurrentTime("0:00");
                        break;
                    case Playing:
                        refreshPlayerUi();
                        updatePlayPauseButtons(true);
                        stopTimeBlink();
                        break;
                    case Paused:
                        updatePlayPauseButtons(false);
                        if (blinker != null) {
                            blinker.start();
                        }
                        break;
                }
                // Rows are redrawn so each shows the new playback state.
                RecyclerView.Adapter listAdapter = recyclerView.getAdapter();
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
            } else if (BROADCAST_POSITION_CHANGED.equals(action)) {
                if (seekBar != null) {
                    int seekPosition = intent.getIntExtra(EXTRA_SEEK_POSITION, 0);
                    seekBar.setProgress(seekPosition);
                    String currentTime = TimeFormatter.format(seekPosition);
                    setCurrentTime(currentTime);
                }
            } else if (BROADCAST_NOW_PLAYING_TEXT_CHANGED.equals(action)) {
                String nowPlayingText = intent.getStringExtra(EXTRA_NOW_PLAYING_TEXT);
                // Empty text becomes the no_track placeholder; while stopped, real text is blanked
                // unless the placeholder is showing.
                if (nowPlayingText == null || nowPlayingText.length() == 0) {
                    nowPlayingText = getString(R.string.no_track);
                } else if (audioService != null) {
                    boolean isStopped = audioService.getState() == PlaybackState.Stopped;
                    if (isStopped && statusText != null
                     && !statusText.equals(getString(R.string.no_track))) {
                        nowPlayingText = "";
                    }
                }
                setTrackTitle(nowPlayingText);
            } else if (BROADCAST_TRACK_CHANGED.equals(action)) {
            } else if (BROADCAST_ERROR.equals(action)) {
                String errorMessage = intent.getStringExtra(EXTRA_ERROR_MESSAGE);
                if (errorMessage != null) {
                    setTrackTitle(errorMessage);
                }
            }
        }
    }

    public class AudioCacheServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    public class SetRingtoneReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BROADCAST_RINGTONE_SET.equals(action)) {
            } else if (BROADCAST_RINGTONE_ERROR.equals(action)) {
            }
        }
    }

    /**
     * LOADED and EXPANDED take the manager's last playlist, apply the stored modes, reconcile it
     * with the service, redraw the list and indicators, and push it to the service when the
     * service had no queue or was playing the old version of this list. LOADED also saves,
     * refreshes the controls and blinks if paused; EXPANDED stops the spinner. NOT_LOADED starts
     * an expansion, and an ERROR_EXPANDING status stops the spinner.
     */
    public class PlaylistManagerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BROADCAST_PLAYLIST_LOADED.equals(action)) {
                // Decided before the playlist field is replaced, so the comparison is with the
                // list the screen had.
                boolean updateServiceQueue = false;
                if (audioService != null) {
                    Playlist audioQueue = audioService.getPlaylist();
                    if (audioQueue == null || audioQueue.isSamePlaylist(playlist)) {
                        updateServiceQueue = true;
                    }
                }
                RepeatMode repeatMode = getRepeatMode();
                ShuffleMode shuffleMode = getShuffleMode();
                Playlist loadedPlaylist = Audioplayer_1600153469_4a228e3a78_PlaylistManager.getLastPlaylist();
                if (loadedPlaylist != null) {
                    playlist = loadedPlaylist;
                    playlist.repeatMode = repeatMode;
                    playlist.shuffleMode = shuffleMode;
                    applyPlaylistToService(playlist);
                    refreshList();
                    updateShuffleIndicator(getShuffleMode());
                    updateRepeatIndicator(getRepeatMode());
                    // Writes the loaded playlist back with the modes just applied.
                    savePlaylist();
                    if (updateServiceQueue) {
                        audioService.setPlaylist(playlist);
                        audioService.errorCount = 0;
                    }
                    refreshPlayerUi();
                    if (audioService != null && isPlayingQueue()) {
                        PlaybackState playbackState = audioService.getState();
                        if (playbackState == PlaybackState.Paused) {
                            if (blinker != null) {
                                blinker.start();
                            }
                        }
                    }
                }
            } else if (BROADCAST_PLAYLIST_NOT_LOADED.equals(action)) {
                // The file could not be loaded, so the playlist is rebuilt from the resource
                // arrays.
                expandPlaylist();
            } else if (BROADCAST_PLAYLIST_EXPANDED.equals(action)) {
                boolean updateServiceQueue = false;

                if (audioService != null) {
                    Playlist audioQueue = audioService.getPlaylist();
                    if (audioQueue == null || audioQueue.isSamePlaylist(playlist)) {
                        updateServiceQueue = true;
                    }
                }

                RepeatMode repeatMode = getRepeatMode();
                ShuffleMode shuffleMode = getShuffleMode();
                Playlist loadedPlaylist = Audioplayer_1600153469_4a228e3a78_PlaylistManager.getLastPlaylist();
                if (loadedPlaylist != null) {
                    playlist = loadedPlaylist;
                    playlist.repeatMode = repeatMode;
                    playlist.shuffleMode = shuffleMode;
                    applyPlaylistToService(playlist);
                    refreshList();
                    updateShuffleIndicator(getShuffleMode());
                    updateRepeatIndicator(getRepeatMode());
                    // No save here: the expand intent asked the manager to save after expanding.
                    if (updateServiceQueue) {
                        audioService.setPlaylist(playlist);
                        audioService.errorCount = 0;
                    }
                }
                stopRefreshAnimation();
            } else if (BROADCAST_PLAYLIST_SAVED.equals(action)) {
            } else if (BROADCAST_PLAYLIST_ERROR.equals(action)) {
                String status = intent.getStringExtra(EXTRA_PLAYLIST_STATUS);
                if (status != null) {
                    // valueOf throws IllegalArgumentException for a status name that is not a
                    // constant.
                    PlaylistStatus playlistStatus = PlaylistStatus.valueOf(status);
                    switch (playlistStatus) {
                        case ERROR_EXPANDING:
                            stopRefreshAnimation();
                            break;
                    }
                }
            }
        }
    }

    /**
     * Reconciles the cache entries of the playlist items with the files on disk and
     * the current playback state.
     */
    final class CacheSyncTask extends AsyncTask {
        Audioplayer_1600153469_4a228e3a78 activity;

        /**
         * With a service, each row's cache entry is checked against its file, queued downloads
         * restart when resuming is enabled, rows marked playing or streaming that are not current
         * become STOPPED, and the current row takes its state from the service. Without a service
         * only the file checks run. The loop stops at the next row once cancelled, and the
         * returned Boolean tells onPostExecute whether anything changed.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            boolean changed = false;
            Playlist playlistSnapshot = activity.playlist;
            AudioCacheService cacheService = activity.audioCache;
            if (playlistSnapshot != null && cacheService != null) {
                boolean checkCacheFiles = CacheSettings.isFileCheckEnabled();
                boolean resumePending = CacheSettings.isResumeEnabled();
                if (activity.audioService != null) {
                    boolean isPlayingQueue = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
                    AudioItem currentItem = (isPlayingQueue) ? activity.audioService.getCurrentItem() : AudioItem.empty();
                    int count = activity.playlist.size();
                    for (int i = 0; i < count; i++) {
                        if (isCancelled()) {
                            break;
                        }
                        AudioItem item = activity.playlist.getItem(i);
                        if (item != null) {
                            String uri = item.uri;
                            boolean isCurrent = item.isSameItem(currentItem);
                            if (cacheService.containsItem(uri)) {
                                CacheItem cacheItem = cacheService.getItem(uri);
                                // A downloaded flag without a file on disk is cleared.
                                if (cacheItem.downloaded) {
                                    boolean fileExists = false;
                                    if (checkCacheFiles) {
                                        if (cacheService != null && cacheItem.fileName != null
                                         && cacheItem.fileName.length() > 0) {
                                            String filePath = cacheService.getFilePath(cacheItem.fileName);
                                            File cacheFile = new File(filePath);
                                            fileExists = cacheFile.exists();
                                        }
                                    }
                                    if (!fileExists) {
                                        cacheService.setItemFlag(uri, false);
                                        changed = true;
                                    }
                                } else if (cacheItem.state == CacheState.DOWNLOADED) {
                                    boolean fileExists = false;
                                    if (checkCacheFiles) {
                                        if (cacheService != null && cacheItem.fileName != null
                                         && cacheItem.fileName.length() > 0) {
                                            String filePath = cacheService.getFilePath(cacheItem.fileName);
                                            File cacheFile = new File(filePath);
                                            fileExists = cacheFile.exists();
                                        }
                                    }
                                    if (fileExists) {
                                        cacheService.setItemFlag(uri, true);
                                    } else {
                                        cacheService.setItemStatus(uri, CacheState.NONE);
                                    }
                                    changed = true;
                                }
                                CacheState cacheState = cacheItem.state;
                                // Queued downloads restart only for downloadable items that are
                                // not live streams.
                                if (resumePending && cacheState == CacheState.QUEUED) {
                                    if (item.isDownloadable()) {
                                        if (!item.type.isLiveStream()) {
                                            cacheService.startDownload(item.uri);
                                        }
                                    }
                                } else if (cacheState == CacheState.PLAYING
                                 || cacheState == CacheState.STREAMING) {
                                    // Only the current item of the playing queue may keep a
                                    // playing or streaming state.
                                    if (!(isPlayingQueue && isCurrent)) {
                                        cacheService.setItemStatus(uri, CacheState.STOPPED);
                                        changed = true;
                                    }
                                }
                            }
                            // The current item's state follows the service: streaming or playing
                            // while playing, paused while paused, and unchanged otherwise.
                            if (isPlayingQueue && isCurrent) {
                                CacheState cacheState = null;
                                if (activity.audioService.isPlaying()) {
                                    if (activity.audioService.isStreaming()) {
                                        cacheState = CacheState.STREAMING;
                                    } else {
                                        cacheState = CacheState.PLAYING;
                                    }
                                } else if (activity.audioService.isPaused()) {
                                    cacheState = CacheState.PAUSED;
                                }
                                if (cacheState != null) {
                                    cacheService.setItemStatus(uri, cacheState);
                                    changed = true;
                                }
                            }
                        }
                    }
                } else {
                    int count = playlistSnapshot.size();
                    for (int i = 0; i < count; i++) {
                        if (isCancelled()) {
                            break;
                        }
                        AudioItem item = playlistSnapshot.getItem(i);
                        if (item != null) {
                            String uri = item.uri;
                            if (cacheService.containsItem(uri)) {
                                CacheItem cacheItem = cacheService.getItem(uri);
                                if (cacheItem.downloaded) {
                                    boolean fileExists = false;
                                    if (checkCacheFiles) {
                                        if (cacheService != null && cacheItem.fileName != null
                                         && cacheItem.fileName.length() > 0) {
                                            String filePath = cacheService.getFilePath(cacheItem.fileName);
                                            File cacheFile = new File(filePath);
                                            fileExists = cacheFile.exists();
                                        }
                                    }
                                    if (!fileExists) {
                                        cacheService.setItemFlag(uri, false);
                                        changed = true;
                                    }
                                } else if (cacheItem.state == CacheState.DOWNLOADED) {
                                    boolean fileExists = false;
                                    if (checkCacheFiles) {
                                        if (cacheService != null && cacheItem.fileName != null
                                         && cacheItem.fileName.length() > 0) {
                                            String filePath = cacheService.getFilePath(cacheItem.fileName);
                                            File cacheFile = new File(filePath);
                                            fileExists = cacheFile.exists();
                                        }
                                    }
                                    if (fileExists) {
                                        cacheService.setItemFlag(uri, true);
                                    } else {
                                        cacheService.setItemStatus(uri, CacheState.NONE);
                                    }
                                    changed = true;
                                }
                            }
                        }
                    }
                }
            } else if (activity.playlist != null) {
                AudioCacheService cache = activity.audioCache;
            }
            return Boolean.valueOf(changed);
        }

        @Override
        protected void onCancelled() {
        }

        /**
         * The list is redrawn only when a change was made and the task was not cancelled.
         */
        @Override
        protected void onPostExecute(Object result) {
            Boolean update = (Boolean) result;
            if (!isCancelled() && update.booleanValue()) {
                if (activity.recyclerView != null) {
                    RecyclerView.Adapter listAdapter = activity.recyclerView.getAdapter();
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
