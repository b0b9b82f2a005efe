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

import java.io.File;
import java.io.IOException;

/**
 * The activity is its own click listener for the control buttons and its own item-click and
 * context-menu listener for PlaylistAdapter; refreshList passes this to the adapter for all three
 * roles.
 */
public class Audioplayer_1600154489_d62e2597cb extends AndromoActivity
   implements View.OnClickListener, PlaylistAdapter.ItemClickListener, PlaylistAdapter.ItemContextMenuListener {

   /**
    * Static, so one helper is shared by every instance; isParentReachable asks it with the
    * "material" key.
    */
   private static AndromoActivity.ParentNavigationHelper parentChecker = new AndromoActivity.ParentNavigationHelper();

   /**
    * Every request to the PlaylistManager uses this same file name: load, save, expand, and the
    * load intent built for download-and-play. A saved playlist is found again only if all of them
    * agree on it.
    */
   private static final String FILENAME_PLAYLIST = "Audioplayer_1600154489_d62e2597cb_playlist.json";
   /**
    * Cache index file that cacheConnection merges into the cache service's current file as soon as
    * that service connects.
    */
   private static final String FILENAME_CACHE_INDEX = "Audioplayer_1600154489_d62e2597cb_cache.dat";
   /**
    * Preferences file that holds only the shuffle and repeat modes. Scroll position, player state
    * and current track go through getPreferences, which is a separate file private to the
    * activity.
    */
   private static final String PREFS_NAME = "com.ixlerel.dev733660.app919278.AudioActivity";
   /**
    * Modes are stored as enum name() strings and read back with valueOf, so renaming a RepeatMode
    * or ShuffleMode constant would make a stored value unreadable.
    */
   private static final String PREF_REPEAT_MODE = "REPEAT_MODE";
   private static final String PREF_SHUFFLE_MODE = "PLAYLIST_MODE";
   private static final String PREF_CURRENT_TRACK = "currentTrack";
   private static final String PREF_PLAYER_STATE = "playerState";

   /**
    * Keys for the instance-state bundle. onSaveInstanceState writes each one and onCreate reads it
    * back, so both sides must use the same constant.
    */
   private static final String KEY_TRACK_INFO_TITLE = "TrackInfoTitle";
   private static final String KEY_TRACK_INFO_ALBUM = "TrackInfoAlbum";
   private static final String KEY_TRACK_INFO_ARTIST = "TrackInfoArtist";
   private static final String KEY_TRACK_INFO_YEAR = "TrackInfoYear";
   private static final String KEY_TRACK_INFO_SHOUTCAST = "TrackInfoShoutcast";
   private static final String KEY_TRACK_INFO_DESCRIPTION = "TrackInfoDescription";
   private static final String KEY_TRACK_INFO_SCROLL_Y = "TrackInfoScrollY";
   private static final String KEY_REFRESH_PROGRESS = "StartProgressWhenActionReady";
   private static final String KEY_NEED_REFRESH_ACTION = "NeedRefreshAction";
   private static final String KEY_PLAYLIST_EXPANDABLE = "PlaylistIsExpandable";
   private static final String KEY_LAST_BAD_7_HTML = "LastBad7Html";
   private static final String KEY_LIST_INDEX = "listIndex";
   private static final String KEY_SHOWING_TRACK_INFO = "ShowingTrackInfo";
   private static final String KEY_GETTING_TRACK_INFO = "GettingTrackInfo";
   private static final String KEY_STATUS_TEXT = "StatusText";

   /**
    * Intent extras shared with AudioService and AudioCacheService. The receiving services read
    * them under these exact strings.
    */
   private static final String EXTRA_TRACK_INDEX = "com.ixlerel.dev733660.app919278.extra.TRACK_INDEX";
   private static final String EXTRA_PLAYER_TYPE = "com.ixlerel.dev733660.app919278.extra.PLAYER_TYPE";
   private static final String EXTRA_FROM_URI = "com.ixlerel.dev733660.app919278.extra.FROM_URI";
   private static final String EXTRA_AUTOPLAY = "com.ixlerel.dev733660.app919278.extra.AUTOPLAY";
   /**
    * Actions used to start AudioCacheService directly when no bound cache service is available,
    * for download and delete requests.
    */
   private static final String ACTION_CACHE_DOWNLOAD = "com.ixlerel.dev733660.app919278.AudioCache.action.DOWNLOAD";
   private static final String ACTION_CACHE_DELETE = "com.ixlerel.dev733660.app919278.AudioCache.action.DELETE";

   /**
    * Extra naming the playlist file for each PlaylistManager request; it is always
    * FILENAME_PLAYLIST in this class.
    */
   private static final String PM_EXTRA_FILENAME = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.FILENAME";

   /**
    * Actions AudioServiceReceiver listens for. They must equal the strings AudioService
    * broadcasts, or the controls never update.
    */
   private static final String BROADCAST_STATE_CHANGED = "com.ixlerel.dev733660.app919278.broadcast.STATE_CHANGED";
   private static final String BROADCAST_NOW_PLAYING_TEXT_CHANGED = "com.ixlerel.dev733660.app919278.broadcast.NOW_PLAYING_TEXT_CHANGED";
   private static final String BROADCAST_POSITION_CHANGED = "com.ixlerel.dev733660.app919278.broadcast.POSITION_CHANGED";
   private static final String BROADCAST_TRACK_CHANGED = "com.ixlerel.dev733660.app919278.broadcast.TRACK_CHANGED";
   private static final String BROADCAST_ERROR = "com.ixlerel.dev733660.app919278.broadcast.ERROR";

   /**
    * Results from SetRingtoneService, registered in onStart for SetRingtoneReceiver.
    */
   private static final String RINGTONE_SET = "com.ixlerel.dev733660.app919278.SetRingtoneService.RINGTONE_SET";
   private static final String RINGTONE_ERROR = "com.ixlerel.dev733660.app919278.SetRingtoneService.ERROR";

   /**
    * Broadcasts from this screen's own PlaylistManager. The class name is part of each action, so
    * several player screens can run their own managers without hearing each other's results.
    */
   private static final String PM_PLAYLIST_LOADED = "com.ixlerel.dev733660.app919278.Audioplayer_1600154489_d62e2597cb.PlaylistManager.broadcast.PLAYLIST_LOADED";
   private static final String PM_PLAYLIST_NOT_LOADED = "com.ixlerel.dev733660.app919278.Audioplayer_1600154489_d62e2597cb.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
   private static final String PM_PLAYLIST_SAVED = "com.ixlerel.dev733660.app919278.Audioplayer_1600154489_d62e2597cb.PlaylistManager.broadcast.PLAYLIST_SAVED";
   private static final String PM_PLAYLIST_EXPANDED = "com.ixlerel.dev733660.app919278.Audioplayer_1600154489_d62e2597cb.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
   private static final String PM_ERROR = "com.ixlerel.dev733660.app919278.Audioplayer_1600154489_d62e2597cb.PlaylistManager.broadcast.ERROR";

   /**
    * The usual maximum age of a saved playlist passed to startPlaylistManager.
    */
   private static final long ONE_DAY_MILLISECS = DateUtils.DAY_IN_MILLIS;

   private static boolean defaultFlag = true;

   /**
    * Dialog ids for showDialog, onCreateDialog and onPrepareDialog. They form a separate numbering
    * from the permission request codes below, so the shared value 2 does not clash.
    */
   private static final int DIALOG_TRACK_INFO = 2;
   private static final int DIALOG_GETTING_TRACK_INFO = 3;
   /**
    * Request codes 1 to 3 double as the pendingRequestCode values that requestStoragePermission
    * and onRequestPermissionsResult switch on. The write-settings code is only seen by
    * onActivityResult.
    */
   private static final int REQUEST_RINGTONE_PERMISSION = 1;
   private static final int REQUEST_NOTIFICATION_PERMISSION = 2;
   private static final int REQUEST_ALARM_PERMISSION = 3;
   private static final int REQUEST_WRITE_SETTINGS = 50;

   /**
    * These equal RingtoneManager's type constants and are passed unchanged to SetRingtoneService
    * as RINGTONE_TYPE. Being compile-time constants lets them serve as case labels in
    * getRingtoneTypeName.
    */
   private static final int FLAG_IS_RINGTONE = RingtoneManager.TYPE_RINGTONE;
   private static final int FLAG_IS_NOTIFICATION = RingtoneManager.TYPE_NOTIFICATION;
   private static final int FLAG_IS_ALARM = RingtoneManager.TYPE_ALARM;

   // Context menu groups.
   private static final int RINGTONE_GROUP = 1;
   /**
    * A context-menu item's group id picks the action in onContextItemSelected, and its item id
    * carries the track position. Group values therefore have to stay distinct from one another.
    */
   private static final int NOTIFICATION_GROUP = 2;
   private static final int ALARM_GROUP = 3;
   private static final int SHARE_GROUP = 4;
   private static final int AUDIO_INFO_GROUP = 6;
   private static final int DOWNLOAD_AND_PLAY_GROUP = 11;
   private static final int START_DOWNLOAD_GROUP = 12;
   private static final int CANCEL_DOWNLOAD_GROUP = 13;
   private static final int START_PLAY_GROUP = 14;
   private static final int PLAY_GROUP = 15;
   private static final int PAUSE_PLAY_GROUP = 16;
   private static final int STOP_PLAY_GROUP = 17;
   private static final int RESET_PLAYBACK_GROUP = 18;
   private static final int DELETE_DOWNLOAD_GROUP = 19;

   protected RecyclerView recyclerView;
   protected LinearLayoutManager layoutManager;

   /**
    * The activity's playlist. It stays null until it is built in onCreate or delivered by the
    * PlaylistManager, and it can be swapped for the service's own instance in onServiceConnected,
    * which is why most methods check it for null.
    */
   private Playlist playlist;

   private int toolbarColor;
   /**
    * Last text passed to setTrackTitle. It is saved across recreation, and it is compared with the
    * no_track string to decide whether an incoming title may overwrite it.
    */
   private String statusText;
   private SeekBar seekBar;
   private TextView currentTimeView;
   private TextView totalTimeView;
   private TextView trackTitleView;
   private ImageButton playButton;
   private ImageButton pauseButton;

   private CacheBinding cacheBinding;
   private AudioService audioService;
   /**
    * bindRequested stops onStart from calling bindService again while an earlier bind is still
    * connecting. onStop clears both flags when it unbinds.
    */
   private boolean serviceBound;
   private boolean bindRequested;
   private PlaylistManagerReceiver playlistManagerReceiver;
   private SetRingtoneReceiver setRingtoneReceiver;
   private LocalBroadcastManager broadcastManager;
   private AudioServiceReceiver audioServiceReceiver;
   /**
    * Set only by cacheConnection. While it is null, the download, delete and download-and-play
    * actions fall back to starting AudioCacheService with intents.
    */
   private AudioCacheService audioCacheService;
   private boolean cacheBound;
   private CacheSyncTask cacheSyncTask;

   /**
    * Read from PodcastPreferences on every onStart.
    */
   private StreamType playerType = StreamType.STREAM;

   /**
    * Both stay -1 when no ringtone, notification or alarm request is in progress. They hold the
    * request across the settings screen and the permission dialog.
    */
   private int pendingRequestCode = -1;
   private int pendingTrackIndex = -1;
   /**
    * Reused so that quick repeated mode toggles replace the text of one toast instead of queueing
    * several.
    */
   private Toast toast = null;

   /**
    * Feature switches that decide which entries onCreateItemContextMenu adds and whether
    * onContextItemSelected acts on them.
    */
   private boolean ringtoneEnabled = true;
   private boolean notificationEnabled = true;
   private boolean alarmEnabled = true;
   private boolean shareEnabled = true;
   /**
    * When true, the share entry is pinned as an always-visible toolbar action; when false, it is
    * removed from the menu.
    */
   private boolean shareAsAction = true;

   /**
    * Visibility the next blink tick will apply to the current-time text. Each tick flips it.
    */
   private boolean blinkVisible = false;

   /**
    * Created when the activity is constructed and used to post dialog changes from the track-info
    * task callbacks.
    */
   private final Handler mainHandler = new Handler();
   private boolean retainingInstance;

   private int displayRotation = -1;
   /**
    * Track index from the "AutoPlayTrack" intent extra, or -1. It is used once, by
    * onServiceConnected or by refreshList, whichever has both a playlist and a service first, and
    * is then reset.
    */
   private int autoPlayTrack = -1;
   /**
    * When set, the first track is played once the playlist and the service are both available.
    * onCreate sets it false, so the shown flow never starts from track 0 on its own.
    */
   private boolean startFromFirstTrack;
   /**
    * True while the track-info dialog is open. It survives recreation, and while it is true
    * onCreate loads a saved playlist with a maximum age of 0 instead of one day.
    */
   boolean showingTrackInfo;
   /**
    * True when the track resources need the PlaylistManager to expand them, so the playlist
    * arrives asynchronously and is saved in onStop.
    */
   private boolean playlistExpandable;
   /**
    * Remembers a request to show the refresh spinner made before the options menu existed;
    * onCreateOptionsMenu then shows it.
    */
   private boolean startProgressWhenReady;
   /**
    * Keeps the refresh entry in the options menu. It is only ever set for expandable playlists.
    */
   private boolean needRefreshAction;

   /**
    * Content view of the track-info dialog. onCreateDialog inflates it, and onPrepareDialog fills
    * it on every showing.
    */
   View trackInfoView;
   /**
    * Track whose details are being fetched for the dialog. It is kept in the instance state so the
    * fetch can resume after recreation.
    */
   AudioItem pendingItem;
   /**
    * Task currently fetching track info. It is kept so that cancelling the progress dialog or
    * destroying the activity can cancel it.
    */
   TrackInfoTask pendingTask;
   /**
    * URI of the last live stream whose status load returned null. isNewBadHtml compares against
    * it, so asking again for the same stream skips the network and shows an empty result.
    */
   volatile String lastBadHtml;

   /**
    * Passed to ThemeResolver.getTitle to name the app in share text when nothing better is known.
    */
   int fallbackNameRes = -1;

   /**
    * Dialog fields that fillTrackInfo writes and onPrepareDialog reads. They are saved in the
    * instance state, so a reopened dialog shows the same text and scroll offset.
    */
   int trackInfoScrollY;
   String trackInfoTitle;
   String trackInfoAlbum;
   String trackInfoArtist;
   String trackInfoYear;
   String trackInfoShoutcast;
   String trackInfoDescription;

   /**
    * Null until the menu is created, or when the refresh entry has been removed.
    * showRefreshProgress and hideRefreshProgress both check it.
    */
   private MenuItem refreshMenuItem;

   /**
    * Placeholder tints that applyThemeColors replaces with values from the toolbar theme or from
    * the swatch text color.
    */
   private int primaryColor = 0xdfffffff;
   private int accentColor = 0xdfffffff;


   /**
    * Runs when the bind from onStart or playTrack completes. It reconciles playlists first and
    * only then starts any pending auto-play, so playback uses the agreed playlist.
    */
   private ServiceConnection playbackConnection = new ServiceConnection() {

      @Override public void onServiceConnected(ComponentName className, IBinder binder) {
         // The binder holds a reference to the service, and that reference may yield null, so the
         // code below checks audioService before using it.
         audioService = (AudioService) ((ServiceBinder) binder).serviceReference.get();
         serviceBound = true;

         // Controls are refreshed straight away so the seek bar and buttons reflect whatever the
         // service is already doing.
         updateSeekBarAndControls();

         // A paused service that is playing this playlist makes the current time blink, as the
         // Paused broadcast does.
         if (audioService != null && isPlayingCurrentPlaylist()
            && audioService.getState() == AudioService.PlaybackState.Paused) {
            startTimeBlink();
         }

         // If the service already holds a non-empty playlist that is the same playlist, the
         // activity adopts the service's instance, keeping its current track and order. If the
         // service holds no playlist or an empty one, it receives the activity's. A different
         // non-empty playlist in the service is left untouched.
         if (playlist != null && audioService != null) {
            Playlist servicePlaylist = audioService.getPlaylist();

            if (servicePlaylist != null && servicePlaylist.size() != 0) {
               if (playlist.isSamePlaylist(servicePlaylist)) {
                  playlist = servicePlaylist;
                  audioService.errorCount = 0;
                  audioService.setAutoPlay(false);

                  PlaylistAdapter adapter = (PlaylistAdapter)recyclerView.getAdapter();

                  if (adapter != null) {
                     adapter.setPlaylist(servicePlaylist);
                  }
               }
            } else {
               // Auto-play is turned off and the error count is reset on every hand-over, so only
               // an explicit play request starts sound.
               audioService.setPlaylist(playlist);
               audioService.errorCount = 0;
               audioService.setAutoPlay(false);
            }

            // If the playlist was still loading when the service connected, this block is skipped
            // and autoPlayTrack stays set for refreshList to use later.
            if (autoPlayTrack >= 0) {
               playTrack(autoPlayTrack);
               autoPlayTrack = -1;
               startFromFirstTrack = false;

            } else if (startFromFirstTrack) {
               playTrack(0);
               startFromFirstTrack = false;
            }
         }

         updateModeIndicators();
      }

      // Only serviceBound is cleared here.
      @Override public void onServiceDisconnected(ComponentName className) {
         serviceBound = false;
      }
   };

   /**
    * On connect, the cache service switches to "audio_cache.dat" and merges this screen's cache
    * index into it.
    */
   private ServiceConnection cacheConnection = new ServiceConnection() {

      @Override public void onServiceConnected(ComponentName className, IBinder binder) {
         audioCacheService = (AudioCacheService) ((ServiceBinder) binder).serviceReference.get();
         cacheBound = true;
         audioCacheService.setCurrentFilename("audio_cache.dat");
         audioCacheService.mergeAndDeleteCache(FILENAME_CACHE_INDEX);
      }

      @Override public void onServiceDisconnected(ComponentName className) {
         cacheBound = false;
         cacheBinding = null;
      }
   };

   /**
    * Toggles the visibility of the current time text.
    */
   private BlinkTimer timeBlinker = new BlinkTimer(new Runnable() {
      @Override
      public void run() {
         // Each tick applies blinkVisible and then flips it. Starting from false, the text goes
         // invisible, then visible on the next tick, and so on.
         if (currentTimeView != null) {
            currentTimeView.setVisibility(blinkVisible ? View.VISIBLE : View.INVISIBLE);

            blinkVisible = !blinkVisible;
         }
      }
   });

   /**
    * Moves the seek bar and time text from the service's position, then schedules itself again one
    * second later while the service is playing. It stops on its own once playback stops or onStop
    * has set seekBar to null.
    */
   private Runnable progressUpdater = new Runnable() {
      @Override
      public void run() {
         if (audioService != null) {
            if (seekBar != null) {
               int position = audioService.getCurrentPosition();

               // A position of -1 still goes to the seek bar, but the time text shows "0:00"
               // instead of a formatted negative time.
               if (position != -1) {
                  seekBar.setProgress(position);
                  setCurrentTimeText(TimeFormatter.format(position));

               } else {
                  seekBar.setProgress(position);
                  setCurrentTimeText("0:00");
               }

               if (audioService.isPlaying()) {
                  seekBar.postDelayed(Audioplayer_1600154489_d62e2597cb.this.progressUpdater, 1000L);
               }
            }
         }
      }
   };

   /**
    * Always returns "audio_event".
    */
   private static String analyticsEventName() {
      return "Audio".toLowerCase() + "_event";
   }

   @Override protected void setContentView() {
      setContentView(R.layout.audio_main);
   }

   @Override protected String getActivityTitleForAnalytics() {
      return getString(R.string.Audioplayer_1600154489_d62e2597cb_activity_title);
   }

   @Override protected String getActivityTypeForAnalytics() {
      return "Audio";
   }

   @Override protected boolean isToolbarEnabled() {
      return true;
   }

   @Override protected boolean isDetailActivity() {
      return false;
   }

   @Override protected boolean getHandleCustomWindowColor() {
      return false;
   }

   /**
    * Whether the up-navigation parent can be reached is decided by the shared helper under the
    * "material" key.
    */
   @Override protected boolean isParentReachable() {
      return parentChecker.isReachable(this, "material");
   }

   @Override public String[] getParentClassNamesArray() {
      return getResources().getStringArray(R.array.activity_000_classes);
   }

   /**
    * The music controls are inflated from their stub before any button lookup, because the buttons
    * live in that layout; with the stub still in place, findViewById would return null for them.
    */
   @Override public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      broadcastManager = LocalBroadcastManager.getInstance(this);

      setToolbarTitle(R.string.Audioplayer_1600154489_d62e2597cb_activity_title);

      ViewStub stub;
      stub = (ViewStub)findViewById(R.id.music_controls);

      if (stub != null) {
         stub.setLayoutResource(R.layout.music_controls);
         // With NO_ID the inflated root keeps the id from its own layout instead of taking the
         // stub's.
         stub.setInflatedId(View.NO_ID);
         View stubbed = stub.inflate();

         if (stubbed == null) {
            stub.setVisibility(View.GONE);
         }
      }

      // Each lookup is guarded, so a layout without a given button simply leaves that control
      // inactive.
      if (playButton == null) {
         playButton = (ImageButton)findViewById(R.id.play);
      }

      if (playButton != null) {
         playButton.setOnClickListener(this);
      }
      if (pauseButton == null) {
         pauseButton = (ImageButton)findViewById(R.id.pause);
      }
      if (pauseButton != null) {
         pauseButton.setOnClickListener(this);
      }
      ImageButton prevButton = (ImageButton)findViewById(R.id.prev);

      if (prevButton != null) {
         prevButton.setOnClickListener(this);
      }
      ImageButton nextButton = (ImageButton)findViewById(R.id.next);

      if (nextButton != null) {
         nextButton.setOnClickListener(this);
      }
      ImageButton shuffleImage = (ImageButton)findViewById(R.id.indicator_shuffle);

      if (shuffleImage != null) {
         shuffleImage.setOnClickListener(this);
      }
      ImageButton repeatImage = (ImageButton)findViewById(R.id.indicator_repeat);

      if (repeatImage != null) {
         repeatImage.setOnClickListener(this);
      }
      recyclerView = (RecyclerView)findViewById(R.id.recycler);
      // The list's size does not depend on its contents, so the RecyclerView can skip re-measuring
      // itself when items change.
      recyclerView.setHasFixedSize(true);
      layoutManager = new LinearLayoutManager(Audioplayer_1600154489_d62e2597cb.this);
      recyclerView.setLayoutManager(layoutManager);

      boolean trackInfoPending;

      // When restoring, a track-info dialog that was open or a fetch that was in progress both
      // count as trackInfoPending. That later forces a playlist load with a maximum age of 0.
      if (savedInstanceState != null) {
         trackInfoPending = savedInstanceState.getBoolean(KEY_SHOWING_TRACK_INFO);
         showingTrackInfo = trackInfoPending;
         lastBadHtml = savedInstanceState.getString(KEY_LAST_BAD_7_HTML);
         pendingItem = savedInstanceState.getParcelable(KEY_GETTING_TRACK_INFO);

         if (pendingItem != null) {
            trackInfoPending = true;
         }
         trackInfoTitle = savedInstanceState.getString(KEY_TRACK_INFO_TITLE);
         trackInfoAlbum = savedInstanceState.getString(KEY_TRACK_INFO_ALBUM);
         trackInfoArtist = savedInstanceState.getString(KEY_TRACK_INFO_ARTIST);
         trackInfoYear = savedInstanceState.getString(KEY_TRACK_INFO_YEAR);
         trackInfoShoutcast = savedInstanceState.getString(KEY_TRACK_INFO_SHOUTCAST);
         trackInfoDescription = savedInstanceState.getString(KEY_TRACK_INFO_DESCRIPTION);
         trackInfoScrollY = savedInstanceState.getInt(KEY_TRACK_INFO_SCROLL_Y, 0);
         statusText = savedInstanceState.getString(KEY_STATUS_TEXT);

         // A restored status text is shown at once, before the service connects and can replace
         // it.
         if (statusText != null) {
            setTrackTitle(statusText);
         }
         // Restores the refresh-spinner and refresh-menu state, so a recreated activity keeps
         // showing that an expand is running.
         startProgressWhenReady = savedInstanceState.getBoolean(KEY_REFRESH_PROGRESS);
         needRefreshAction = savedInstanceState.getBoolean(KEY_NEED_REFRESH_ACTION);
         playlistExpandable = savedInstanceState.getBoolean(KEY_PLAYLIST_EXPANDABLE);

      } else {
         trackInfoPending = false;
      }
      // The AutoPlayTrack extra defaults to -1, meaning no auto-play.
      Intent intent = getIntent();

      if (intent != null) {
         autoPlayTrack = intent.getIntExtra("AutoPlayTrack", -1);
         intent.getBooleanExtra("fromNotification", false);
      }
      startFromFirstTrack = false;

      // If the manager is already loading or expanding, no new request is started; the result
      // reaches the receiver registered in onStart. Only a fresh start needs the expandable flags
      // worked out here, because a restart already restored them.
      if (Audioplayer_1600154489_d62e2597cb_PlaylistManager.isLoadingOrExpanding(Audioplayer_1600154489_d62e2597cb.this)) {
         if (savedInstanceState == null) {
            needRefreshAction = playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1600154489_d62e2597cb_track_types, R.array.Audioplayer_1600154489_d62e2597cb_track_files);
         }
         // A running expand shows the refresh spinner. A plain load does not.
         if (Audioplayer_1600154489_d62e2597cb_PlaylistManager.isExpanding(Audioplayer_1600154489_d62e2597cb.this)) {
            showRefreshProgress();
         }
      } else {
         playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1600154489_d62e2597cb_track_types, R.array.Audioplayer_1600154489_d62e2597cb_track_files);

         if (playlistExpandable) {
            needRefreshAction = true;
            // A normal start accepts a saved playlist up to one day old. When track info is open
            // or pending, only age 0 is accepted.
            long maxAgeMillisecs = !showingTrackInfo && !trackInfoPending ? ONE_DAY_MILLISECS : 0L;
            startPlaylistManager(maxAgeMillisecs);

         } else {
            // A non-expandable playlist is built synchronously from the four resource arrays, with
            // the saved shuffle and repeat modes, so the list can appear at once.
            Playlist.PlaylistBuilder builder;
            builder = new Playlist.PlaylistBuilder(null, null);
            builder.id = "Audioplayer_1600154489_d62e2597cb/playlist_7";
            builder.fromResources(Audioplayer_1600154489_d62e2597cb.this, R.array.Audioplayer_1600154489_d62e2597cb_track_files, R.array.Audioplayer_1600154489_d62e2597cb_track_titles, R.array.Audioplayer_1600154489_d62e2597cb_track_descriptions, R.array.Audioplayer_1600154489_d62e2597cb_track_types);
            builder.type = Playlist.PlaylistType.AUTOMATIC;
            builder.shuffleMode = getShuffleMode();
            builder.repeatMode = getRepeatMode();
            builder.ownerClassName = getClass().getName();

            // refreshList creates the adapter now. The service is usually not bound yet, so any
            // auto-play happens later in onServiceConnected.
            playlist = builder.build();
            refreshList();
         }
      }
      // Hardware volume keys on this screen adjust the music stream even while nothing is playing.
      setVolumeControlStream(AudioManager.STREAM_MUSIC);
      LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
      AdLoader.loadAd(this, adLayout, AdConfig.Slot.CONTENT);

      // The display rotation at creation is stored in displayRotation.
      WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
      Display display = wm.getDefaultDisplay();

      if (display != null) {
         displayRotation = display.getRotation();
      }

      // -1 asks applyThemeColors to work out the control colors from the toolbar theme, because no
      // swatch color is known yet.
      applyThemeColors(-1);
   }

   /**
    * Any running track-info task is cancelled, and the pending item and service reference are
    * dropped, as the activity is destroyed.
    */
   @Override public void onDestroy() {
      if (pendingTask != null) {
         pendingTask.cancel(true);
         pendingTask = null;
      }
      pendingItem = null;
      audioService = null;
      super.onDestroy();
   }

   /**
    * Teardown mirrors onStart, so the next onStart binds again and registers fresh receivers.
    */
   @Override public void onStop() {
      super.onStop();

      // The playlist is saved only when expandable, and only when the manager is not already
      // saving or expanding; an expand started by this class saves on its own afterwards.
      if (playlistExpandable && !Audioplayer_1600154489_d62e2597cb_PlaylistManager.isSavingOrExpanding(this)) {
         savePlaylist();
      }
      // Cancelling the cache sync task lets its loop stop early; it checks isCancelled for each
      // item.
      if (cacheSyncTask != null) {
         cacheSyncTask.cancel(true);
         cacheSyncTask = null;
      }

      // Unbind services
      if (serviceBound) {
         // Clearing bindRequested together with serviceBound lets the next onStart bind again.
         unbindService(playbackConnection);
         serviceBound = false;
         bindRequested = false;
      }
      if (audioServiceReceiver != null) {
         broadcastManager.unregisterReceiver(audioServiceReceiver);
         audioServiceReceiver = null;
      }
      if (setRingtoneReceiver != null) {
         broadcastManager.unregisterReceiver(setRingtoneReceiver);
         setRingtoneReceiver = null;
      }
      if (playlistManagerReceiver != null) {
         broadcastManager.unregisterReceiver(playlistManagerReceiver);
         playlistManagerReceiver = null;
      }
      // Cached views are cleared so they are looked up again after restart. With seekBar null,
      // progressUpdater stops rescheduling itself.
      trackTitleView = null;
      seekBar = null;
      // Also clears startProgressWhenReady. onRestart checks the manager's status again when the
      // activity comes back.
      hideRefreshProgress();
   }

   /**
    * Binds the playback service and registers the receivers, each only if it is not already
    * present, so repeated onStart calls do not double-register.
    */
   @Override public void onStart() {
      super.onStart();

      // The stream type is read again on every start, so preference changes made elsewhere take
      // effect when the screen returns.
      playerType = PodcastPreferences.getStreamType(Audioplayer_1600154489_d62e2597cb.this);

      if (!serviceBound && !bindRequested) {
         bindRequested = true;
         Intent intent = new Intent("com.ixlerel.dev733660.app919278.audio.action.START", null,
            Audioplayer_1600154489_d62e2597cb.this, AudioService.class);
         intent.putExtra(EXTRA_PLAYER_TYPE, 0);
         // BIND_AUTO_CREATE creates the service if it is not running. The intent carries the START
         // action and player type 0.
         bindService(intent, playbackConnection, Context.BIND_AUTO_CREATE);
      }
      // Service broadcasts are received only from here until onStop, and AudioServiceReceiver
      // further ignores them unless the service is playing this playlist.
      if (audioServiceReceiver == null) {
         IntentFilter audioServiceFilter = new IntentFilter(BROADCAST_STATE_CHANGED);
         audioServiceFilter.addAction(BROADCAST_NOW_PLAYING_TEXT_CHANGED);
         audioServiceFilter.addAction(BROADCAST_POSITION_CHANGED);
         audioServiceFilter.addAction(BROADCAST_TRACK_CHANGED);
         audioServiceFilter.addAction(BROADCAST_ERROR);
         audioServiceFilter.addCategory(Intent.CATEGORY_DEFAULT);
         audioServiceReceiver = new AudioServiceReceiver();

         if (audioServiceReceiver != null) {
            broadcastManager.registerReceiver(audioServiceReceiver, audioServiceFilter);
         }
      }
      // The ringtone result receiver is registered the same way, but it takes no visible action.
      if (setRingtoneReceiver == null) {
         IntentFilter setRingtoneFilter = new IntentFilter(RINGTONE_SET);
         setRingtoneFilter.addAction(RINGTONE_ERROR);
         setRingtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);
         setRingtoneReceiver = new SetRingtoneReceiver();

         if (setRingtoneReceiver != null) {
            broadcastManager.registerReceiver(setRingtoneReceiver, setRingtoneFilter);
         }
      }
      // Listens for load, not-loaded, save, expand and error results from this screen's
      // PlaylistManager.
      if (playlistManagerReceiver == null) {
         IntentFilter playlistManagerFilter = new IntentFilter(PM_PLAYLIST_LOADED);
         playlistManagerFilter.addAction(PM_PLAYLIST_NOT_LOADED);
         playlistManagerFilter.addAction(PM_PLAYLIST_SAVED);
         playlistManagerFilter.addAction(PM_PLAYLIST_EXPANDED);
         playlistManagerFilter.addAction(PM_ERROR);
         playlistManagerFilter.addCategory(Intent.CATEGORY_DEFAULT);
         playlistManagerReceiver = new PlaylistManagerReceiver();

         if (playlistManagerReceiver != null) {
            broadcastManager.registerReceiver(playlistManagerReceiver, playlistManagerFilter);
         }
      }
      // Refreshes the controls even before the bind completes; with audioService still null they
      // show the idle state.
      updateSeekBarAndControls();
   }

   /**
    * Saves the list scroll position, the player state and the current track index each time the
    * screen leaves the foreground.
    */
   @Override public void onPause() {
      super.onPause();
      saveScrollPosition();

      retainingInstance = false;
   }

   /**
    * Runs only after onStop, when PlaylistManager results may have been missed because the
    * receiver was unregistered, so the manager's stored status is checked again.
    */
   @Override protected void onRestart() {
      super.onRestart();

      if (playlistExpandable) {

         PlaylistStatus status = Audioplayer_1600154489_d62e2597cb_PlaylistManager.readStatus(Audioplayer_1600154489_d62e2597cb.this);

         // EXPANDED triggers a new expand, and SAVED reloads the saved file with a maximum age of
         // one day. Any other status leaves things as they are.
         if (status == PlaylistStatus.EXPANDED) {
            startPlaylistExpand();

         } else if (status == PlaylistStatus.SAVED) {
            startPlaylistManager(ONE_DAY_MILLISECS);
         }
      }
   }

   @Override public void onResume() {
      super.onResume();
   }

   /**
    * Turns a FLAG_IS_* value into the user-facing name for toasts. Any other value throws, so
    * callers must pass only these three types.
    */
   private String getRingtoneTypeName(int ringtoneType) {
      switch (ringtoneType) {
      case FLAG_IS_RINGTONE:
         return getString(R.string.ringtone);

      case FLAG_IS_NOTIFICATION:
         return getString(R.string.notification_sound);

      case FLAG_IS_ALARM:
         return getString(R.string.alarm_sound);

      default:
         throw new IllegalArgumentException("Invalid type: " + String.valueOf(ringtoneType));
      }
   }

   @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);
   }

   /**
    * Saves everything onCreate reads back. The pending item is written only when present, so its
    * absence reads back as null.
    */
   @Override public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);

      if (pendingItem != null) {
         outState.putParcelable(KEY_GETTING_TRACK_INFO, pendingItem);
      }
      outState.putString(KEY_LAST_BAD_7_HTML, lastBadHtml);
      outState.putBoolean(KEY_SHOWING_TRACK_INFO, showingTrackInfo);

      // The scroll offset is recorded only while the dialog is open; otherwise the key is missing
      // and onCreate restores 0.
      if (showingTrackInfo && trackInfoView != null) {
         View scrollView = trackInfoView.findViewById(R.id.scrollview);

         if (scrollView != null) {
            trackInfoScrollY = scrollView.getScrollY();
            outState.putInt(KEY_TRACK_INFO_SCROLL_Y, trackInfoScrollY);
         }
      }
      outState.putString(KEY_TRACK_INFO_TITLE, trackInfoTitle);
      outState.putString(KEY_TRACK_INFO_ALBUM, trackInfoAlbum);
      outState.putString(KEY_TRACK_INFO_ARTIST, trackInfoArtist);
      outState.putString(KEY_TRACK_INFO_YEAR, trackInfoYear);
      outState.putString(KEY_TRACK_INFO_SHOUTCAST, trackInfoShoutcast);
      outState.putString(KEY_TRACK_INFO_DESCRIPTION, trackInfoDescription);
      outState.putBoolean(KEY_REFRESH_PROGRESS, startProgressWhenReady);
      outState.putBoolean(KEY_NEED_REFRESH_ACTION, needRefreshAction);
      outState.putBoolean(KEY_PLAYLIST_EXPANDABLE, playlistExpandable);
      outState.putString(KEY_STATUS_TEXT, statusText);
   }

   /**
    * Marks that a configuration change is retaining the instance; onPause clears the flag again.
    */
   @Override public Object onRetainCustomNonConfigurationInstance() {
      retainingInstance = true;
      return super.onRetainCustomNonConfigurationInstance();
   }

   @Override protected void onUserLeaveHint() {
   }

   @Override public void onBackPressed() {
      super.onBackPressed();
   }

   /**
    * A swatch color of -1 means none was found, so only the colors are reapplied. textColor goes
    * to applyThemeColors, where -1 again means "derive from the theme".
    */
   @Override protected void onToolbarSwatchReady(int swatchColor, int textColor) {
      if (swatchColor != -1) {
         toolbarColor = swatchColor;
         LinearLayout controls = (LinearLayout)findViewById(R.id.music_controls);

         if (controls != null) {
            controls.setBackgroundColor(toolbarColor);
         }
      }
      applyThemeColors(textColor);
   }

   /**
    * Builds the options menu for the share, refresh, shuffle, repeat and stop entries.
    */
   @Override public boolean onCreateOptionsMenu(Menu menu) {
      MenuInflater menuInflater = getMenuInflater();
      menuInflater.inflate(R.menu.audio_list_options_menu, menu);

      // When shareAsAction is set, the share entry is pinned to the toolbar with the share icon;
      // otherwise it is removed.
      if (shareAsAction) {
         MenuItem shareItem = menu.findItem(R.id.share);

         if (shareItem != null) {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            if (shareItem != null) {
               shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
               shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
         }

      } else {
         menu.removeItem(R.id.share);
      }
      // The refresh entry stays only for expandable playlists. A spinner requested before the menu
      // existed is shown now that the item is available.
      if (needRefreshAction) {
         refreshMenuItem = menu.findItem(R.id.refresh);

         if (startProgressWhenReady) {
            showRefreshProgress();
         }
      } else {
         refreshMenuItem = null;
         menu.removeItem(R.id.refresh);
      }
      return super.onCreateOptionsMenu(menuInflater, menu, false);
   }

   /**
    * Runs before each showing. For track info it fills the reused view from the trackInfo fields.
    * For the progress dialog it starts the fetch, whose callback closes the progress dialog and
    * opens the track-info dialog.
    */
   @Override protected void onPrepareDialog(int id, Dialog dialog) {
      super.onPrepareDialog(id, dialog);

      // Each section (heading, divider line, text) is hidden when its value is null or empty and
      // shown otherwise.
      if (id == DIALOG_TRACK_INFO) {
         // Only acts while showingTrackInfo is set and the view has been inflated.
         if (showingTrackInfo && trackInfoView != null) {
            TextView textView;

            textView = (TextView)trackInfoView.findViewById(R.id.title_text);

            if (textView != null) {
               String titleText;

               // A null or empty title shows the track_has_no_title text, because the title is the
               // one section never hidden.
               if (trackInfoTitle == null || trackInfoTitle.length() <= 0) {
                  titleText = getString(R.string.track_has_no_title);

               } else {
                  titleText = trackInfoTitle;
               }
               textView.setText(titleText);
            }
            View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
            View artistLine = trackInfoView.findViewById(R.id.artist_line);
            textView = (TextView)trackInfoView.findViewById(R.id.artist_text);

            if (trackInfoArtist == null || trackInfoArtist.length() <= 0) {
               if (artistHeading != null) {
                  artistHeading.setVisibility(View.GONE);
               }
               if (artistLine != null) {
                  artistLine.setVisibility(View.GONE);
               }
               if (textView != null) {
                  textView.setVisibility(View.GONE);
               }
            } else {
               if (artistHeading != null) {
                  artistHeading.setVisibility(View.VISIBLE);
               }
               if (artistLine != null) {
                  artistLine.setVisibility(View.VISIBLE);
               }
               if (textView != null) {
                  textView.setText(trackInfoArtist);
                  textView.setVisibility(View.VISIBLE);
               }
            }
            View albumHeading = trackInfoView.findViewById(R.id.album_heading);
            View albumLine = trackInfoView.findViewById(R.id.album_line);
            textView = (TextView)trackInfoView.findViewById(R.id.album_text);

            if (trackInfoAlbum == null || trackInfoAlbum.length() <= 0) {
               if (albumHeading != null) {
                  albumHeading.setVisibility(View.GONE);
               }
               if (albumLine != null) {
                  albumLine.setVisibility(View.GONE);
               }
               if (textView != null) {
                  textView.setVisibility(View.GONE);
               }
            } else {
               if (albumHeading != null) {
                  albumHeading.setVisibility(View.VISIBLE);
               }
               if (albumLine != null) {
                  albumLine.setVisibility(View.VISIBLE);
               }
               if (textView != null) {
                  textView.setText(trackInfoAlbum);
                  textView.setVisibility(View.VISIBLE);
               }
            }
            View yearHeading = trackInfoView.findViewById(R.id.year_heading);
            View yearLine = trackInfoView.findViewById(R.id.year_line);
            textView = (TextView)trackInfoView.findViewById(R.id.year_text);

            if (trackInfoYear == null || trackInfoYear.length() <= 0) {
               if (yearHeading != null) {
                  yearHeading.setVisibility(View.GONE);
               }
               if (yearLine != null) {
                  yearLine.setVisibility(View.GONE);
               }
               if (textView != null) {
                  textView.setVisibility(View.GONE);
               }
            } else {
               if (yearHeading != null) {
                  yearHeading.setVisibility(View.VISIBLE);
               }
               if (yearLine != null) {
                  yearLine.setVisibility(View.VISIBLE);
               }
               if (textView != null) {
                  textView.setText(trackInfoYear);
                  textView.setVisibility(View.VISIBLE);
               }
            }
            View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
            View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
            textView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);

            if (trackInfoShoutcast == null || trackInfoShoutcast.length() <= 0) {
               if (shoutcastHeading != null) {
                  shoutcastHeading.setVisibility(View.GONE);
               }
               if (shoutcastLine != null) {
                  shoutcastLine.setVisibility(View.GONE);
               }
               if (textView != null) {
                  textView.setVisibility(View.GONE);
               }
            } else {
               if (shoutcastHeading != null) {
                  shoutcastHeading.setVisibility(View.VISIBLE);
               }
               if (shoutcastLine != null) {
                  shoutcastLine.setVisibility(View.VISIBLE);
               }
               if (textView != null) {
                  textView.setText(trackInfoShoutcast);
                  textView.setVisibility(View.VISIBLE);
               }
            }
            View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
            View descriptionLine = trackInfoView.findViewById(R.id.description_line);
            textView = (TextView)trackInfoView.findViewById(R.id.description_text);

            if (trackInfoDescription == null || trackInfoDescription.length() <= 0) {
               if (descriptionHeading != null) {
                  descriptionHeading.setVisibility(View.GONE);
               }
               if (descriptionLine != null) {
                  descriptionLine.setVisibility(View.GONE);
               }
               if (textView != null) {
                  textView.setVisibility(View.GONE);
               }
            } else {
               if (descriptionHeading != null) {
                  descriptionHeading.setVisibility(View.VISIBLE);
               }
               if (descriptionLine != null) {
                  descriptionLine.setVisibility(View.VISIBLE);
               }
               if (textView != null) {
                  textView.setText(trackInfoDescription);
                  textView.setVisibility(View.VISIBLE);

                  final ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);

                  if (scrollView != null) {
                     // The scroll is posted so it runs after the newly set description has been
                     // laid out; until then the text is not measured yet. The offset is 0 for a
                     // fresh dialog and the saved value after recreation.
                     scrollView.post(new Runnable() {
                        @Override public void run() {
                           scrollView.scrollTo(0, trackInfoScrollY);
                        }
                     });
                  }
               }
            }
         }
      } else if (id == DIALOG_GETTING_TRACK_INFO) {
         // Picks a loader from the item. Live streams use AudioLoader for stream status, assets
         // use AssetLoadTask with an opened file descriptor, and everything else uses FetchTask on
         // the URI. Each task is kept in pendingTask so that cancelling the dialog can stop it.
         final AudioItem item = pendingItem;

         if (item != null) {
            if (item.type.isLiveStream()) {
               // A stream that already failed last time skips the network. For example, if
               // lastBadHtml equals this item's URI, the dialog shows LoadResult.empty() at once.
               if (isNewBadHtml(item.uri)) {
                  pendingItem = item;

                  TaskCallback<LoadResult> callback = new TaskCallback<LoadResult>() {
                     @Override public void onTaskComplete(LoadResult result) {
                        // A null result records the URI as failed, so the next info request for
                        // the same stream takes the quick path above.
                        if (result == null) {
                           lastBadHtml = item.uri;
                        }
                        showTrackInfo(item, result, null);
                     }
                     @Override public void onTaskError(Exception error) {
                        // Errors are handled like a null result: the stream is marked as failed
                        // and the dialog still opens.
                        onTaskComplete(null);
                     }
                  };
                  AudioLoader statusTask = new AudioLoader(callback);
                  pendingTask = statusTask;
                  statusTask.execute(new String[] { item.uri });
                  return;
               }
               showTrackInfo(item, LoadResult.empty(), null);
               return;
            }
            pendingItem = item;
            TaskCallback<FetchResult> callback = new TaskCallback<FetchResult>() {
               @Override public void onTaskComplete(FetchResult result) {
                  showTrackInfo(item, null, result);
               }
               @Override public void onTaskError(Exception error) {
                  onTaskComplete(null);
               }
            };
            if (item.isAsset()) {
               AssetLoadTask assetTask = new AssetLoadTask(callback);
               pendingTask = assetTask;

               try {
                  // The asset path gets the playlist's folder in front. For example, folder
                  // "music" and URI "a.mp3" open "music/a.mp3", while a null or empty folder opens
                  // "a.mp3".
                  String assetName = item.uri;
                  String assetFolder = playlist.folder;

                  if (assetFolder != null && !"".equals(assetFolder)) {
                     assetName = assetFolder + "/" + assetName;
                  }
                  assetTask.execute(new AssetFileDescriptor[] { getAssets().openFd(assetName) });
                  return;

               } catch (IOException e) {
                  // If the asset cannot be opened, the pending state is cleared and the dialog
                  // opens with an empty result, posted to the main handler.
                  e.printStackTrace();
                  pendingTask = null;
                  pendingItem = null;

                  if (mainHandler != null) {
                     mainHandler.post(new Runnable() {
                        @Override public void run() {
                           showTrackInfo(item, LoadResult.empty(), null);
                        }
                     });
                  }
                  return;
               }
            }
            // Non-asset, non-stream items fetch tags from their URI.
            FetchTask metadataTask = new FetchTask(callback);
            pendingTask = metadataTask;
            metadataTask.execute(new String[] { item.uri });
            return;
         }
         // With no pending item (for example after cancel), there is nothing to fetch. The
         // progress dialog is removed through a posted runnable instead of during its own
         // preparation.
         if (mainHandler != null) {
            mainHandler.post(new Runnable() {
               @Override public void run() {
                  removeDialog(DIALOG_GETTING_TRACK_INFO);
               }
            });
         }
      }
   }

   /**
    * Dialogs made here are cached by the Activity and reused. The progress dialog is removed after
    * each use, so the next showDialog creates it again; the track-info dialog is kept and refilled
    * by onPrepareDialog.
    */
   @Override protected Dialog onCreateDialog(int id) {
      Dialog dialog;

      switch (id) {
      case DIALOG_TRACK_INFO: {
         final LayoutInflater inflater = LayoutInflater.from(this);

         // The inflated view is kept in trackInfoView so that onPrepareDialog and
         // onSaveInstanceState can reach its children.
         trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
         dialog = new android.support.v7.app.AlertDialog.Builder(this)
            .setView(trackInfoView)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
               @Override public void onClick(DialogInterface dialogInterface, int which) {
                  showingTrackInfo = false;
               }
            })
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
               @Override public void onCancel(DialogInterface dialogInterface) {
                  showingTrackInfo = false;
               }
            })
            .create();
         break;
      }
      // An indeterminate spinner shown while the track details load.
      case DIALOG_GETTING_TRACK_INFO: {
         ProgressDialog progress = new ProgressDialog(this);

         dialog = progress;
         progress.setMessage(getString(R.string.getting_track_info));
         progress.setIndeterminate(true);
         // Cancelling stops the task and removes the dialog; once the task is gone, its callback
         // never opens the track-info dialog.
         progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialogInterface) {
               if (pendingTask != null) {
                  pendingTask.cancel(true);
                  pendingTask = null;
                  pendingItem = null;
                  removeDialog(DIALOG_GETTING_TRACK_INFO);
               }
            }
         });
         break;
      }
      // Unknown ids are passed to the superclass.
      default:
         dialog = super.onCreateDialog(id);
         break;
      }
      return dialog;
   }

   /**
    * Answers a storage permission request from requestStoragePermission. If it was granted, the
    * track index stored before the request is set as the matching sound.
    */
   @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      switch (requestCode) {
      case REQUEST_RINGTONE_PERMISSION: {
         if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setAsSound(pendingTrackIndex, FLAG_IS_RINGTONE);
         }
         break;
      }
      case REQUEST_NOTIFICATION_PERMISSION: {
         if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setAsSound(pendingTrackIndex, FLAG_IS_NOTIFICATION);
         }
         break;
      }
      case REQUEST_ALARM_PERMISSION: {
         if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setAsSound(pendingTrackIndex, FLAG_IS_ALARM);
         }
         break;
      }
      default:
         super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }
      // The pending pair is cleared whatever the outcome, including a denial or an empty result
      // array.
      pendingRequestCode = -1;
      pendingTrackIndex = -1;
   }

   /**
    * Checks the radio items that match the current modes each time the menu opens, so they reflect
    * changes made with the indicator buttons.
    */
   @Override public boolean onPrepareOptionsMenu(Menu menu) {
      final MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);

      if (shuffleItem != null) {
         SubMenu shuffleMenu = shuffleItem.getSubMenu();

         if (shuffleMenu != null) {
            // Any shuffle mode other than SEQUENTIAL checks the "on" item.
            int resId = getShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on;
            MenuItem item = shuffleMenu.findItem(resId);

            if (item != null) {
               item.setChecked(true);
            }
         }
      }
      final MenuItem repeatItem = menu.findItem(R.id.repeat_mode);

      if (repeatItem != null) {
         SubMenu repeatMenu = repeatItem.getSubMenu();

         if (repeatMenu != null) {
            int resId;

            // The default label sits on the OFF case, so an unexpected mode checks "off".
            switch (getRepeatMode()) {
            default:
            case OFF:
               resId = R.id.repeat_mode_off;
               break;

            case ONE_TRACK:
               resId = R.id.repeat_mode_single;
               break;

            case ALL_TRACKS:
               resId = R.id.repeat_mode_all;
               break;
            }
            MenuItem item = repeatMenu.findItem(resId);

            if (item != null) {
               item.setChecked(true);
            }
         }
      }
      return super.onPrepareOptionsMenu(menu);
   }

   /**
    * handled marks the items consumed here. Anything left false, including both shuffle items, is
    * also passed to the superclass.
    */
   @Override public boolean onOptionsItemSelected(MenuItem item) {
      int itemId = item.getItemId();
      boolean handled = false;

      switch (itemId) {
      case R.id.goto_current_track: {
         // This entry always shows a "no current track" toast.
         Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
         handled = true;
         break;
      }
      // Stop goes through startService with the service's stop action. Without a bound service
      // nothing happens, but the item still counts as handled.
      case R.id.stop: {
         if (audioService != null) {
            startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
         }
         handled = true;
         break;
      }
      case R.id.share: {
         // Share text comes from the service when it has a loaded track, otherwise from the
         // playlist's current item, and finally falls back to listening_to with the app's title.
         String nowPlayingText = "";

         if (audioService != null && audioService.isTrackLoaded()) {
            String serviceText = audioService.getNowPlayingText();

            // The service's text is skipped when it is the no_track placeholder. For example,
            // "Song" becomes listening_to("Song"), and a URL item then gets a space and its URI
            // added.
            if (serviceText != null && serviceText.length() > 0 && !serviceText.equals(getString(R.string.no_track))) {
               nowPlayingText = getString(R.string.listening_to, serviceText);
            }
            AudioItem currentItem = audioService.getCurrentItem();

            if (currentItem != null && currentItem.isUrl()) {
               if (nowPlayingText.length() > 0) {
                  nowPlayingText += " ";
               }
               nowPlayingText += currentItem.uri;
            }
         } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            // Without a loaded track in the service, a playlist with a current index still
            // provides text through buildNowPlayingText.
            nowPlayingText = buildNowPlayingText(playlist.getCurrentItem());
         }

         // An empty text at this point means neither source gave anything, so the app name is
         // used.
         if (nowPlayingText.length() == 0) {
            String appName = ThemeResolver.getTitle(this, fallbackNameRes);
            nowPlayingText = getString(R.string.listening_to, appName);
         }

         Intent sendIntent = new Intent(Intent.ACTION_SEND);

         sendIntent.setType("text/plain");
         sendIntent.putExtra(Intent.EXTRA_TEXT, nowPlayingText);
         startActivity(sendIntent);
         handled = true;
         break;
      }
      // Mode changes are passed to setShuffleMode and setRepeatMode with no message, so no toast
      // appears, unlike the indicator buttons.
      case R.id.shuffle_mode_off: {
         setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, null);
         break;
      }
      case R.id.shuffle_mode_on: {
         setShuffleMode(Playlist.ShuffleMode.SHUFFLE, null);
         break;
      }
      // Repeat changes from the menu are handled only when a playlist exists.
      case R.id.repeat_mode_off: {
         if (playlist != null) {
            setRepeatMode(Playlist.RepeatMode.OFF, null);
            handled = true;
         }
         break;
      }
      case R.id.repeat_mode_single: {
         if (playlist != null) {
            setRepeatMode(Playlist.RepeatMode.ONE_TRACK, null);
            handled = true;
         }
         break;
      }
      case R.id.repeat_mode_all: {
         if (playlist != null) {
            setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, null);
            handled = true;
         }
         break;
      }
      // Saves the scroll position before expanding, so refreshList can restore it when the
      // expanded list arrives.
      case R.id.refresh: {
         saveScrollPosition();
         startPlaylistExpand();
         analyticsEventName();
         getActivityTitleForAnalytics();
         handled = true;
         break;
      }
      }

      // Items not handled above, such as up navigation, are passed to the superclass.
      if (!handled) {
         handled = super.onOptionsItemSelected(item);
      }
      return handled;
   }

   /**
    * Returns from the system write-settings screen. If permission is now granted, the request
    * continues to the storage check; otherwise it ends here.
    */
   @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
      if (requestCode == REQUEST_WRITE_SETTINGS) {
         if (canWriteSettings()) {
            // Both pending values must still be set, because a cancelled dialog already reset them
            // to -1.
            if (pendingRequestCode != -1 && pendingTrackIndex != -1) {
               requestStoragePermission(pendingRequestCode, pendingTrackIndex);
            }
         } else {
            pendingRequestCode = -1;
            pendingTrackIndex = -1;
         }
      }
      super.onActivityResult(requestCode, resultCode, data);
   }

   /**
    * Dispatches the control buttons by view id. Transport actions are sent to the service as
    * intents through startService instead of direct calls.
    */
   @Override public void onClick(View view) {
      if (view != null) {
         int id = view.getId();

         // Play hands this playlist to the service first, so playback uses what the list shows. It
         // then starts the current index, or 0 when there is no playlist.
         if (id == R.id.play) {
            if (audioService != null) {
               audioService.setPlaylist(playlist);
               audioService.errorCount = 0;
               Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());

               int trackIndex = playlist != null ? playlist.getCurrentIndex() : 0;

               intent.putExtra(EXTRA_TRACK_INDEX, trackIndex);
               intent.putExtra(EXTRA_PLAYER_TYPE, 0);
               startService(intent);
               analyticsEventName();
               getActivityTitleForAnalytics();
            }
         } else if (id == R.id.pause) {
            if (audioService != null) {
               startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
            }
         } else if (id == R.id.stop) {
            if (audioService != null) {
               startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
            }
         } else if (id == R.id.prev) {
            // While the service plays this playlist, previous and next go to the service.
            // Otherwise only the local cursor moves and the list redraws to show the new current
            // row.
            if (isPlayingCurrentPlaylist()) {
               startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));

            } else {
               if (playlist != null) {
                  playlist.previous();
                  RecyclerView.Adapter adapter = recyclerView.getAdapter();

                  if (adapter != null) {
                     adapter.notifyDataSetChanged();
                  }

               } else {
                  Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
               }
            }

         } else if (id == R.id.next) {
            if (isPlayingCurrentPlaylist()) {
               startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));

            } else {
               if (playlist != null) {
                  playlist.next(Playlist.AdvanceCause.MANUAL);
                  RecyclerView.Adapter adapter = recyclerView.getAdapter();

                  if (adapter != null) {
                     adapter.notifyDataSetChanged();
                  }

               } else {
                  Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
               }
            }

         } else if (id == R.id.indicator_shuffle) {
            // The indicator toggles between sequential and shuffle and shows a toast naming the
            // new state.
            if (getShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL) {
               setShuffleMode(Playlist.ShuffleMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));

            } else {
               setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
            }

         } else if (id == R.id.indicator_repeat) {
            // The repeat indicator cycles OFF, then ONE_TRACK, then ALL_TRACKS, then back to OFF,
            // with a toast for each step.
            Playlist.RepeatMode repeat = getRepeatMode();

            switch (repeat) {
            case OFF:
               String text = getString(R.string.repeating_current_song);
               setRepeatMode(Playlist.RepeatMode.ONE_TRACK, text);
               break;

            case ONE_TRACK:
               setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
               break;

            case ALL_TRACKS:
               setRepeatMode(Playlist.RepeatMode.OFF, getString(R.string.repeat_is_off));
               break;

            default:
               break;
            }
         }
      }
   }

   /**
    * Negative positions, such as a row that is no longer bound, are ignored; otherwise the row
    * starts playing.
    */
   @Override public void onItemClick(int position) {
      if (position < 0) {
         return;
      }
      playTrack(position);
      analyticsEventName();
      getActivityTitleForAnalytics();
   }

   /**
    * Each entry uses the row position as its item id, so onContextItemSelected can recover the
    * track from item.getItemId().
    */
   @Override public void onCreateItemContextMenu(ContextMenu menu, int position) {
      // Invalid positions get no entries, so nothing can refer to a missing track.
      if (playlist != null && playlist.isValidIndex(position)) {
         AudioItem item = playlist.getItem(position);

         if (item != null) {
            menu.setHeaderTitle(item.title);
            menu.add(AUDIO_INFO_GROUP, position, 0, R.string.audio_context_menu_track_info);
         } else {
            menu.setHeaderTitle(R.string.audio_context_menu_title);
         }

         // The ringtone entry appears only on devices with telephony, as hasTelephony reports it.
         if (ringtoneEnabled) {
            if (hasTelephony()) {
               menu.add(RINGTONE_GROUP, position, 0, R.string.audio_context_menu_ringtone);
            }
         }
         if (notificationEnabled) {
            menu.add(NOTIFICATION_GROUP, position, 0, R.string.audio_context_menu_notification_sound);
         }
         if (alarmEnabled) {
            menu.add(ALARM_GROUP, position, 0, R.string.audio_context_menu_alarm_sound);
         }
         if (shareEnabled) {
            menu.add(SHARE_GROUP, position, 0, R.string.audio_context_menu_share);
         }
      }
   }

   /**
    * Reads the track position from the item id and the action from the group id, and returns true
    * for every group it handles.
    */
   @Override public boolean onContextItemSelected(MenuItem item) {
      int position = item.getItemId();

      // Items with id -1 are not track entries, so they go straight to the superclass.
      if (position == -1) {
         return super.onContextItemSelected(item);
      }
      int groupId = item.getGroupId();

      switch (groupId) {
      case AUDIO_INFO_GROUP: {
         if (playlist != null) {
            AudioItem audioItem = playlist.getItem(position);

            if (audioItem != null) {
               // pendingItem is set before showDialog, because onPrepareDialog reads it to start
               // the fetch.
               pendingItem = audioItem;
               showDialog(DIALOG_GETTING_TRACK_INFO);
            }
         }
         break;
      }
      // Setting a sound needs permission to write system settings first, then storage permission.
      // Each path stores the request so the asynchronous answer can continue it.
      case RINGTONE_GROUP: {
         if (ringtoneEnabled) {
            if (canWriteSettings()) {
               requestStoragePermission(REQUEST_RINGTONE_PERMISSION, position);
            } else {
               requestWriteSettingsPermission(REQUEST_RINGTONE_PERMISSION, position);
            }
         }
         break;
      }
      case NOTIFICATION_GROUP: {
         if (notificationEnabled) {
            if (canWriteSettings()) {
               requestStoragePermission(REQUEST_NOTIFICATION_PERMISSION, position);
            } else {
               requestWriteSettingsPermission(REQUEST_NOTIFICATION_PERMISSION, position);
            }
         }
         break;
      }
      case ALARM_GROUP: {
         if (alarmEnabled) {
            if (canWriteSettings()) {
               requestStoragePermission(REQUEST_ALARM_PERMISSION, position);
            } else {
               requestWriteSettingsPermission(REQUEST_ALARM_PERMISSION, position);
            }
         }
         break;
      }
      // Shares the selected row's text, not the service's current track.
      case SHARE_GROUP: {
         if (shareEnabled) {
            Intent sendIntent = null;

            if (playlist != null) {
               AudioItem audioItem = playlist.getItem(position);

               if (audioItem != null) {
                  String nowPlayingText = buildNowPlayingText(audioItem);

                  // An empty text falls back to naming the app, the same way the toolbar share
                  // does.
                  if (nowPlayingText.length() == 0) {
                     String appName = ThemeResolver.getTitle(this, fallbackNameRes);
                     nowPlayingText = getString(R.string.listening_to, appName);
                  }
                  sendIntent = new Intent(Intent.ACTION_SEND);
                  sendIntent.setType("text/plain");
                  sendIntent.putExtra(Intent.EXTRA_TEXT, nowPlayingText);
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
      }
      // Download-and-play works only for downloadable items that are not live streams. The cache
      // service receives a ready-made play PendingIntent to fire once the file is available.
      case DOWNLOAD_AND_PLAY_GROUP: {
         if (playlist != null) {
            AudioItem selected = playlist.getItem(position);

            if (selected != null && selected.isDownloadable() && !selected.type.isLiveStream()) {
               // Two PendingIntents get different request codes from IdGenerator.next().
               // PendingIntents that differ only in extras count as the same, so the distinct
               // codes keep the load and play intents apart.
               int requestCode = IdGenerator.next();
               Playlist current = playlist;
               String title = selected.title;

               // The play intent names the playlist by id and manager prefix instead of carrying
               // the playlist itself, so the service can find it even if this activity is gone.
               final Intent playIntent = new Intent("com.ixlerel.dev733660.app919278.audio.action.PLAY",
                  null, Audioplayer_1600154489_d62e2597cb.this, AudioService.class);

               playIntent.putExtra(EXTRA_TRACK_INDEX, position);
               playIntent.putExtra(EXTRA_PLAYER_TYPE, 0);

               if (current != null) {
                  playIntent.putExtra("com.ixlerel.dev733660.app919278.extra.PLAYLIST_ID", current.id);
               }
               playIntent.putExtra("com.ixlerel.dev733660.app919278.extra.PLAYLIST_MANAGER_PREFIX",
                  Audioplayer_1600154489_d62e2597cb_PlaylistManager.getActionPrefix());

               if (title != null && !title.isEmpty()) {
                  playIntent.putExtra("com.ixlerel.dev733660.app919278.extra.TITLE", title);
               }
               // A PendingIntent for a PlaylistManager load of the same playlist file rides along,
               // so the service can reload the playlist before it plays.
               final Intent loadIntent = Audioplayer_1600154489_d62e2597cb_PlaylistManager.newLoadIntent(
                  Audioplayer_1600154489_d62e2597cb.this, FILENAME_PLAYLIST);

               playIntent.putExtra("com.ixlerel.dev733660.app919278.extra.PLAYLIST_LOAD_INTENT",
                  PendingIntent.getService(Audioplayer_1600154489_d62e2597cb.this, IdGenerator.next(), loadIntent, 0));
               PendingIntent playPendingIntent = PendingIntent.getService(
                  Audioplayer_1600154489_d62e2597cb.this, requestCode, playIntent, 0);

               // Without a bound cache service, the same request goes to AudioCacheService as a
               // DOWNLOAD intent with AUTOPLAY set and the play PendingIntent attached.
               if (playPendingIntent != null) {
                  if (audioCacheService != null) {
                     audioCacheService.enqueueDownload(selected.uri, false, true, playPendingIntent);
                  } else {
                     Intent downloadAutoPlayIntent = new Intent(ACTION_CACHE_DOWNLOAD,
                        null, getApplicationContext(), AudioCacheService.class);

                     downloadAutoPlayIntent.putExtra(EXTRA_FROM_URI, selected.uri);
                     downloadAutoPlayIntent.putExtra(EXTRA_AUTOPLAY, true);
                     downloadAutoPlayIntent.putExtra("com.ixlerel.dev733660.app919278.extra.AUTOPLAY_INTENT", playPendingIntent);
                     startService(downloadAutoPlayIntent);
                  }
                  analyticsEventName();
                  getActivityTitleForAnalytics();
               } else {
                  Toast.makeText(Audioplayer_1600154489_d62e2597cb.this,
                     R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
               }
            }
         }
         break;
      }
      // A plain download starts the same way, through the bound service or an intent, with
      // AUTOPLAY false.
      case START_DOWNLOAD_GROUP: {
         if (playlist != null) {
            AudioItem selected = playlist.getItem(position);

            // Live streams and items that cannot be downloaded are skipped without any message.
            if (selected != null && selected.isDownloadable() && !selected.type.isLiveStream()) {
               if (audioCacheService == null) {
                  final Intent downloadIntent = new Intent(ACTION_CACHE_DOWNLOAD,
                     null, getApplicationContext(), AudioCacheService.class);

                  downloadIntent.putExtra(EXTRA_FROM_URI, selected.uri);
                  downloadIntent.putExtra(EXTRA_AUTOPLAY, false);
                  startService(downloadIntent);
               } else {
                  audioCacheService.startDownload(selected.uri);
               }
            }
         }
         break;
      }
      // Cancelling needs the bound cache service; without it nothing happens.
      case CANCEL_DOWNLOAD_GROUP: {
         if (playlist != null && audioCacheService != null) {
            AudioItem selected = playlist.getItem(position);

            if (selected != null) {
               audioCacheService.cancelDownload(selected.uri);
            }
         }
         break;
      }
      // Both play groups start the track the same way a row tap does.
      case START_PLAY_GROUP:
      case PLAY_GROUP: {
         playTrack(position);
         analyticsEventName();
         getActivityTitleForAnalytics();
         break;
      }
      // Pause and stop act only when the service is playing this playlist and the row is its
      // current track. The auto-play flag and error count are reset first.
      case PAUSE_PLAY_GROUP: {
         if (audioService != null && playlist != null
            && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrent(position)) {
            audioService.errorCount = 0;
            audioService.setAutoPlay(false);
            startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
         }
         break;
      }
      case STOP_PLAY_GROUP: {
         if (audioService != null && playlist != null
            && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrent(position)) {
            audioService.errorCount = 0;
            audioService.setAutoPlay(false);
            startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
         }
         break;
      }
      // Resets progress to 0. The current track also gets a service seek to 0, while other tracks
      // only have their stored cache progress cleared. The list redraws only if something was
      // reset.
      case RESET_PLAYBACK_GROUP: {
         if (audioService != null && playlist != null) {
            boolean doRefresh = false;

            if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrent(position)) {
               audioService.errorCount = 0;
               audioService.setAutoPlay(false);
               audioService.seekTo(0);

               if (audioCacheService != null) {
                  audioCacheService.setItemProgress(playlist.getUri(position), 0);
               }
               doRefresh = true;

            } else if (audioCacheService != null) {
               audioCacheService.setItemProgress(playlist.getUri(position), 0);
               doRefresh = true;
            }
            if (doRefresh) {
               RecyclerView.Adapter adapter = recyclerView.getAdapter();

               if (adapter != null) {
                  adapter.notifyDataSetChanged();
               }
            }
         }
         break;
      }
      // Deleting goes through the bound cache service, or an ACTION_CACHE_DELETE intent when none
      // is bound.
      case DELETE_DOWNLOAD_GROUP: {
         if (playlist != null) {
            AudioItem selected = playlist.getItem(position);

            if (selected != null) {
               if (audioCacheService == null) {
                  final Intent deleteIntent = new Intent(ACTION_CACHE_DELETE,
                     null, getApplicationContext(), AudioCacheService.class);

                  deleteIntent.putExtra(EXTRA_FROM_URI, selected.uri);
                  startService(deleteIntent);
               } else {
                  audioCacheService.deleteItem(selected.uri);
               }
            }
         }
         break;
      }
      default:
         return super.onContextItemSelected(item);
      }
      return true;
   }

   /**
    * Versions before M need no runtime permission to write system settings, so they always report
    * true.
    */
   private boolean canWriteSettings() {
      boolean canWrite;

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         canWrite = Settings.System.canWrite(this);
      } else {
         canWrite = true;
      }
      return canWrite;
   }

   /**
    * Lacking telephony hides the ringtone entry and blocks the ringtone type in setAsSound.
    */
   private boolean hasTelephony() {
      TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);

      // Assume there is telephony if it can't be verified otherwise.
      return tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
   }

   /**
    * requestCode is one of the REQUEST_*_PERMISSION codes. The pending pair is stored before any dialog
    * because the answer arrives in a callback. Every path that ends the request resets both values
    * to -1.
    */
   private void requestStoragePermission(int requestCode, int trackIndex) {
      pendingRequestCode = requestCode;
      pendingTrackIndex = trackIndex;

      // Storage permission is checked even after write-settings permission is held, because a
      // sound file has to be written before it can be set.
      int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

      if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
         // When the system suggests an explanation, a confirm dialog comes first. OK then asks for
         // the permission with the stored request code, and cancel or back clears the pending
         // pair.
         if (ActivityCompat.shouldShowRequestPermissionRationale(this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                  @Override public void onClick(DialogInterface dialog, int which) {
                     switch (which) {
                     case DialogInterface.BUTTON_POSITIVE:
                        ActivityCompat.requestPermissions(Audioplayer_1600154489_d62e2597cb.this,
                           new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                           pendingRequestCode);
                        break;

                     case DialogInterface.BUTTON_NEGATIVE:
                     default:
                        pendingRequestCode = -1;
                        pendingTrackIndex = -1;
                        break;
                     }
                  }
               };
            DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
               @Override public void onCancel(DialogInterface dialog) {
                  pendingRequestCode = -1;
                  pendingTrackIndex = -1;
               }
            };
            showConfirmDialog(getString(R.string.file_save_permission_request), clickListener, cancelListener);
            return;
         }
         // Otherwise the permission is requested directly. The pending pair stays set until
         // onRequestPermissionsResult clears it.
         ActivityCompat.requestPermissions(this,
            new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
            requestCode);
         return;
      }
      // With permission already held, the sound is set at once.
      switch (requestCode) {
      case REQUEST_RINGTONE_PERMISSION:
         setAsSound(trackIndex, FLAG_IS_RINGTONE);
         break;

      case REQUEST_NOTIFICATION_PERMISSION:
         setAsSound(trackIndex, FLAG_IS_NOTIFICATION);
         break;

      case REQUEST_ALARM_PERMISSION:
         setAsSound(trackIndex, FLAG_IS_ALARM);
         break;
      }
      pendingRequestCode = -1;
      pendingTrackIndex = -1;
   }

   /**
    * Explains the need and then opens the system write-settings screen for this package. The
    * answer arrives in onActivityResult under REQUEST_WRITE_SETTINGS.
    */
   private void requestWriteSettingsPermission(int requestCode, int trackIndex) {
      pendingRequestCode = requestCode;
      pendingTrackIndex = trackIndex;

      DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
               switch (which) {
               case DialogInterface.BUTTON_POSITIVE:
                  // The positive button leaves the app. The pending pair stays set so
                  // onActivityResult can continue the request.
                  Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);

                  intent.setData(Uri.parse("package:com.ixlerel.dev733660.app919278"));
                  startActivityForResult(intent, REQUEST_WRITE_SETTINGS);
                  break;

               case DialogInterface.BUTTON_NEGATIVE:
               default:
                  pendingRequestCode = -1;
                  pendingTrackIndex = -1;
                  break;
               }
            }
         };
      DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
         @Override public void onCancel(DialogInterface dialog) {
            pendingRequestCode = -1;
            pendingTrackIndex = -1;
         }
      };
      showConfirmDialog(getString(R.string.write_settings_permission_request), clickListener, cancelListener);
   }

   /**
    * Checks that external storage is mounted, the playlist exists, the index is valid, the item is
    * not a live stream and, for ringtones only, that telephony is present. Each failure shows its
    * own toast. The actual work happens in SetRingtoneService.
    */
   private void setAsSound(int position, int ringtoneType) {
      boolean isMounted = isExternalStorageMounted();

      if (!isMounted) {
         String type = getRingtoneTypeName(ringtoneType);
         Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, type), Toast.LENGTH_LONG).show();
         return;
      }

      // The ringtone type appears in the storage and live-stream messages only, so the user learns
      // which sound could not be set.
      if (playlist == null) {
         Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
         return;
      }
      AudioItem item = null;

      if (playlist.isValidIndex(position)) {
         item = playlist.getItem(position);
      }
      if (item == null) {
         Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
         return;
      }

      if (item.type.isLiveStream()) {
         String type = getRingtoneTypeName(ringtoneType);
         Toast.makeText(this, getString(R.string.unable_to_set_live_stream, type), Toast.LENGTH_LONG).show();
         return;
      }

      if (!hasTelephony() && ringtoneType == FLAG_IS_RINGTONE) {
         Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
         return;
      }

      // The service gets the whole item plus the playlist folder, so asset paths can be resolved
      // the same way onPrepareDialog does.
      Intent saveRingtoneIntent = new Intent(Audioplayer_1600154489_d62e2597cb.this, SetRingtoneService.class);

      saveRingtoneIntent.putExtra("com.ixlerel.dev733660.app919278.SetRingtoneService.AUDIO_ITEM", item);
      saveRingtoneIntent.putExtra("com.ixlerel.dev733660.app919278.SetRingtoneService.AUDIO_FOLDER", playlist.folder);
      saveRingtoneIntent.putExtra("com.ixlerel.dev733660.app919278.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
      startService(saveRingtoneIntent);
   }

   /**
    * Only MEDIA_MOUNTED counts. A read-only mount or missing storage returns false, because a file
    * must be written.
    */
   private static boolean isExternalStorageMounted() {
      boolean mounted;
      String state = Environment.getExternalStorageState();

      if (Environment.MEDIA_MOUNTED.equals(state)) {
         // We can read and write the media.
         mounted = true;
      } else {
         mounted = false;
      }
      return mounted;
   }

   /**
    * Shows the spinner in the refresh item's place. If the item does not exist yet, the request is
    * remembered in startProgressWhenReady for onCreateOptionsMenu.
    */
   private void showRefreshProgress() {
      boolean pending = true;

      if (refreshMenuItem != null) {
         android.support.v4.view.MenuItemCompat.setActionView(refreshMenuItem, R.layout.refresh_progress);
         pending = false;
      }
      startProgressWhenReady = pending;
   }

   /**
    * Restores the refresh icon and drops any remembered spinner request.
    */
   private void hideRefreshProgress() {
      if (refreshMenuItem != null) {
         android.support.v4.view.MenuItemCompat.setActionView(refreshMenuItem, null);
      }
      startProgressWhenReady = false;
   }

   /**
    * Every title update also records statusText, which is saved across recreation and used for the
    * no_track comparisons.
    */
   private void setTrackTitle(String text) {
      statusText = text;
      if (trackTitleView == null) {
         trackTitleView = (TextView)findViewById(R.id.track_title);
      }
      if (trackTitleView != null) {
         trackTitleView.setText(text);
      }
   }

   /**
    * Views are looked up lazily and cached. After onStop clears some of them, the next call finds
    * them again.
    */
   private void setCurrentTimeText(String text) {
      if (currentTimeView == null) {
         currentTimeView = (TextView)findViewById(R.id.time_current);
      }
      if (currentTimeView != null) {
         currentTimeView.setText(text);
      }
   }

   private void setTotalTimeText(String text) {
      if (totalTimeView == null) {
         totalTimeView = (TextView)findViewById(R.id.time_total);
      }
      if (totalTimeView != null) {
         totalTimeView.setText(text);
      }
   }

   /**
    * Sets the seek bar to 0 and the time text to "0:00", as the Stopped broadcast needs.
    */
   private void resetProgress() {
      if (seekBar == null) {
         seekBar = (SeekBar)findViewById(R.id.seekbar);
      }
      if (seekBar != null) {
         seekBar.setProgress(0);
      }
      setCurrentTimeText("0:00");
   }

   /**
    * Exactly one of the play and pause buttons is visible. "Playing" counts only when the service
    * plays this playlist, so another screen's playback still shows play here.
    */
   private void updatePlayPauseButtons(boolean isPlaying) {
      if (isPlaying) {
         isPlaying = isPlayingCurrentPlaylist();
      }
      if (playButton == null) {
         playButton = (ImageButton)findViewById(R.id.play);
      }
      if (playButton != null) {
         if (isPlaying) {
            playButton.setVisibility(View.GONE);
         } else {
            playButton.setVisibility(View.VISIBLE);
         }
      }
      if (pauseButton == null) {
         pauseButton = (ImageButton)findViewById(R.id.pause);
      }
      if (pauseButton != null) {
         if (isPlaying) {
            pauseButton.setVisibility(View.VISIBLE);
         } else {
            pauseButton.setVisibility(View.GONE);
         }
      }
   }

   /**
    * Sequential mode shows the shuffle icon in the accent tint. Shuffle mode keeps the current
    * drawable and uses the primary tint.
    */
   private void updateShuffleIndicator(Playlist.ShuffleMode mode) {
      ImageButton shuffleImage = (ImageButton)findViewById(R.id.indicator_shuffle);

      if (shuffleImage != null) {
         int tintColor;
         switch (mode) {
         case SEQUENTIAL:
            shuffleImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
            tintColor = accentColor;
            break;

         case SHUFFLE:
            tintColor = primaryColor;
            break;

         default:
            shuffleImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
            shuffleImage.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
            return;
         }
         shuffleImage.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
      }
   }

   /**
    * OFF uses the plain repeat icon in the accent tint, ONE_TRACK uses the repeat-one icon, and
    * ALL_TRACKS uses the plain icon. Both repeating modes end with the primary tint.
    */
   private void updateRepeatIndicator(Playlist.RepeatMode mode) {
      ImageView repeatImage = (ImageView)findViewById(R.id.indicator_repeat);

      if (repeatImage != null) {
         int tintColor;

         switch (mode) {
         case OFF:
            repeatImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
            tintColor = accentColor;
            break;

         case ONE_TRACK:
            repeatImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
            tintColor = primaryColor;
            break;

         case ALL_TRACKS:
            repeatImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
            repeatImage.setColorFilter(ThemeUtils.getAttrColor(this, R.attr.colorPrimary));
            tintColor = primaryColor;
            break;

         default:
            repeatImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
            repeatImage.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
            return;
         }
         repeatImage.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
      }
   }

   /**
    * Called after each playlist change, because a new playlist may carry different modes.
    */
   private void updateModeIndicators() {
      updateShuffleIndicator(getShuffleMode());
      updateRepeatIndicator(getRepeatMode());
   }

   /**
    * Applies the mode to both the activity's playlist and the service's playlist, updates the
    * indicator, persists the mode and optionally shows a toast.
    */
   private void setShuffleMode(Playlist.ShuffleMode mode, String message) {
      if (playlist != null) {
         playlist.shuffleMode = mode;

         // Switching to SHUFFLE reshuffles at once. Switching back to SEQUENTIAL only changes the
         // flag here.
         if (mode == Playlist.ShuffleMode.SHUFFLE) {
            playlist.shuffle();
         }
      }
      Playlist servicePlaylist;

      if (audioService != null) {
         servicePlaylist = audioService.getPlaylist();
      } else {
         servicePlaylist = null;
      }
      if (servicePlaylist != null) {
         servicePlaylist.shuffleMode = mode;

         // Avoid shuffling the same playlist twice.
         if (mode == Playlist.ShuffleMode.SHUFFLE && (playlist == null || !servicePlaylist.hasSameOrder(playlist))) {
            servicePlaylist.shuffle();
         }
      }
      updateShuffleIndicator(mode);
      SharedPreferences prefs = getAudioPreferences();

      if (prefs != null) {
         SharedPreferences.Editor editor = prefs.edit();

         if (editor != null) {
            editor.putString(PREF_SHUFFLE_MODE, mode.name());
            // commit writes synchronously, so the mode is stored before getShuffleMode next reads
            // it.
            editor.commit();
         }
      }
      if (message != null && message.length() > 0) {
         showToast(message);
      }
   }

   /**
    * Mirrors setShuffleMode for repeat, with the service told through setRepeatMode instead of by
    * editing its playlist.
    */
   private void setRepeatMode(Playlist.RepeatMode mode, String message) {
      if (audioService != null) {
         audioService.setRepeatMode(mode);
      }
      if (playlist != null) {
         playlist.repeatMode = mode;
      }
      updateRepeatIndicator(mode);
      SharedPreferences prefs = getAudioPreferences();

      if (prefs != null) {
         SharedPreferences.Editor editor = prefs.edit();

         if (editor != null) {
            editor.putString(PREF_REPEAT_MODE, mode.name());
            editor.commit();
         }
      }
      if (message != null && message.length() > 0) {
         showToast(message);
      }
   }

   private SharedPreferences getAudioPreferences() {
      return getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
   }

   /**
    * The saved preference wins. getSavedRepeatMode returns OFF when nothing is stored, so the
    * playlist and service fallbacks are used only when the preferences object is null.
    */
   private Playlist.RepeatMode getRepeatMode() {
      Playlist.RepeatMode mode = getSavedRepeatMode();

      if (mode == null) {
         if (playlist != null) {
            mode = playlist.repeatMode;
         } else if (audioService != null) {
            mode = audioService.getRepeatMode();
         } else {
            mode = Playlist.RepeatMode.OFF;
         }
      }
      return mode;
   }

   /**
    * Same order as getRepeatMode: saved preference first, then playlist, service, and finally
    * SEQUENTIAL.
    */
   private Playlist.ShuffleMode getShuffleMode() {
      Playlist.ShuffleMode mode = getSavedShuffleMode();

      if (mode == null) {
         if (playlist != null) {
            mode = playlist.shuffleMode;
         } else if (audioService != null) {
            mode = audioService.getShuffleMode();
         } else {
            mode = Playlist.ShuffleMode.SEQUENTIAL;
         }
      }
      return mode;
   }

   /**
    * valueOf throws IllegalArgumentException when the stored string is not a RepeatMode constant
    * name, which happens if a stored name stops matching the enum.
    */
   private Playlist.RepeatMode getSavedRepeatMode() {
      SharedPreferences prefs = getAudioPreferences();

      return prefs != null ? Playlist.RepeatMode.valueOf(prefs.getString(PREF_REPEAT_MODE, Playlist.RepeatMode.OFF.name())) : null;
   }

   /**
    * Unset preferences read as SEQUENTIAL, which also makes it the value returned by
    * getShuffleMode.
    */
   private Playlist.ShuffleMode getSavedShuffleMode() {
      SharedPreferences prefs = getAudioPreferences();

      return prefs != null ? Playlist.ShuffleMode.valueOf(prefs.getString(PREF_SHUFFLE_MODE, Playlist.ShuffleMode.SEQUENTIAL.name())) : null;
   }

   /**
    * Loads the content ad when the superclass reports a delayed ad load.
    */
   @Override public void onDelayedAdLoad() {
      super.onDelayedAdLoad();

      LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
      AdLoader.loadAd(this, adLayout, AdConfig.Slot.CONTENT);
   }

   /**
    * Picks the primary color for buttons and text, and a derived accent color for the mode
    * indicators, then tints every control.
    */
   private void applyThemeColors(int controlColor) {
      // -1 means no color was supplied. The contrast color of the toolbar theme's color is used
      // then, and without a toolbar theme primaryColor keeps its previous value.
      if (controlColor == -1) {
         int toolbarThemeResId = ThemeUtils.getStyleResId(this, R.attr.toolbar_theme);

         if (toolbarThemeResId != 0) {
            controlColor = ThemeUtils.getContrastColor(ThemeUtils.getStyleColor(this, toolbarThemeResId));
            primaryColor = controlColor;
         }
      } else {
         primaryColor = controlColor;
      }
      // Without a toolbar theme the accent equals the primary color. With one, getSecondaryColor
      // derives it from the theme color and the primary color.
      accentColor = primaryColor;

      int toolbarThemeResId = ThemeUtils.getStyleResId(this, R.attr.toolbar_theme);

      if (toolbarThemeResId != 0) {
         accentColor = ThemeUtils.getSecondaryColor(ThemeUtils.getStyleColor(this, toolbarThemeResId), primaryColor);
      }
      ImageView imageView;

      imageView = (ImageView)findViewById(R.id.play);

      if (imageView != null) {
         imageView.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
      }
      imageView = (ImageView)findViewById(R.id.pause);

      if (imageView != null) {
         imageView.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
      }
      TextView textView;

      textView = (TextView)findViewById(R.id.track_title);

      if (textView != null) {
         textView.setTextColor(primaryColor);
      }
      textView = (TextView)findViewById(R.id.time_current);

      if (textView != null) {
         textView.setTextColor(primaryColor);
      }
      imageView = (ImageView)findViewById(R.id.prev);

      if (imageView != null) {
         imageView.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
      }
      imageView = (ImageView)findViewById(R.id.next);

      if (imageView != null) {
         imageView.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
      }
      // Both mode indicators start with the accent tint here. updateShuffleIndicator and
      // updateRepeatIndicator then switch an active mode to the primary tint.
      imageView = (ImageView)findViewById(R.id.indicator_shuffle);

      if (imageView != null) {
         imageView.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
      }
      imageView = (ImageView)findViewById(R.id.indicator_repeat);

      if (imageView != null) {
         imageView.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
      }
      textView = (TextView)findViewById(R.id.time_total);

      if (textView != null) {
         textView.setTextColor(primaryColor);
      }
   }

   /**
    * True only for a non-null URI that differs from lastBadHtml. For example, with lastBadHtml
    * "s1", "s2" gives true, "s1" gives false, and null gives false.
    */
   private boolean isNewBadHtml(String uri) {
      boolean isNew = false;

      if (uri != null) {
         isNew = !uri.equals(lastBadHtml);
      }
      return isNew;
   }

   /**
    * A cached file counts as present only when the cache service is bound, the name is non-empty
    * and the file at the service's path exists.
    */
   private boolean isCachedFileOnMedia(String fileName) {
      return audioCacheService != null && fileName != null && fileName.length() > 0
         && new File(audioCacheService.getFilePath(fileName)).exists();
   }

   /**
    * Builds share text as the title plus a parenthesised list of whichever of artist, album and
    * year are present, with the URI added for URL items, all wrapped in listening_to.
    */
   private String buildNowPlayingText(AudioItem audioItem) {
      String nowPlayingText = "";

      if (audioItem != null) {
         String title = audioItem.title;

         // For example, title "T" with artist "A" and year "Y" but no album gives "T (A, Y)".
         // Title "T" with only an album gives "T (B)". A title alone gives "T".
         if (title != null && title.length() > 0) {
            final String artist = audioItem.artist;
            final String album = audioItem.album;
            final String year = audioItem.year;
            boolean hasArtist = false;

            if (artist != null && artist.length() > 0) {
               hasArtist = true;
            }
            boolean hasAlbum = false;

            if (album != null && album.length() > 0) {
               hasAlbum = true;
            }
            boolean hasYear = false;

            if (year != null && year.length() > 0) {
               hasYear = true;
            }
            nowPlayingText = title;

            if (hasArtist || hasAlbum || hasYear) {
               nowPlayingText += " (";

               if (hasArtist) {
                  nowPlayingText += artist;

                  if (hasAlbum) {
                     nowPlayingText += ", " + album;
                  }
                  if (hasYear) {
                     nowPlayingText += ", " + year;
                  }
               } else if (hasAlbum) {
                  nowPlayingText += album;

                  if (hasYear) {
                     nowPlayingText += ", " + year;
                  }
               } else if (hasYear) {
                  nowPlayingText += year;
               }
               nowPlayingText += ")";
            }

            // Only URL items append their URI, after a space.
            if (audioItem.isUrl()) {
               if (nowPlayingText.length() > 0) {
                  nowPlayingText += " ";
               }
               nowPlayingText += audioItem.uri;
            }
         } else {
            // Without a title, the URI alone is used, or nothing if it is empty too.
            final String uri = audioItem.uri;

            if (uri != null && uri.length() > 0) {
               nowPlayingText = audioItem.uri;
            }
         }
      }
      // The result is always wrapped, even when the text built above is empty.
      nowPlayingText = getString(R.string.listening_to, nowPlayingText);
      return nowPlayingText;
   }

   /**
    * Null or empty messages are ignored. The single toast is created with empty text and then
    * reused for every message.
    */
   private void showToast(String msg) {
      if (msg != null && msg.length() > 0) {
         if (toast == null) {
            toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
         }
         if (toast != null) {
            toast.setText(msg);
            toast.show();
         }
      }
   }

   /**
    * Both buttons share one listener, which tells them apart by the which argument; dismissing
    * with back goes to cancelListener instead.
    */
   private void showConfirmDialog(String message,
                            DialogInterface.OnClickListener listener, DialogInterface.OnCancelListener cancelListener) {
      new android.support.v7.app.AlertDialog.Builder(this)
         .setMessage(message)
         .setPositiveButton(android.R.string.ok, listener)
         .setNegativeButton(android.R.string.cancel, listener)
         .setOnCancelListener(cancelListener)
         .create()
         .show();
   }

   /**
    * True only when the service is bound and holds the same playlist, by isSamePlaylist, as this
    * screen.
    */
   private boolean isPlayingCurrentPlaylist() {
      return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
   }

   private void startTimeBlink() {
      if (timeBlinker != null) {
         timeBlinker.start();
      }
   }

   /**
    * Stopping the blink also makes the time text visible, so it is never left hidden mid-blink.
    */
   private void resetTimeBlink() {
      if (timeBlinker != null && currentTimeView != null) {
         timeBlinker.stop();
         currentTimeView.setVisibility(View.VISIBLE);
      }
   }

   /**
    * Moves the playlist cursor and asks the service to play that position. Without an adapter item
    * or a bound service only the cursor moves.
    */
   private void playTrack(int position) {
      if (playlist != null) {
         playlist.setCurrentIndex(position);
      }
      // The item is checked through the adapter, so a position the adapter cannot provide starts
      // nothing.
      PlaylistAdapter adapter = (PlaylistAdapter)recyclerView.getAdapter();
      AudioItem selected = adapter != null ? (AudioItem) adapter.getItem(position) : null;

      if (selected != null && audioService != null) {
         audioService.setPlaylist(playlist);
         audioService.errorCount = 0;
         audioService.setAutoPlay(false);
         Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());

         intent.putExtra(EXTRA_TRACK_INDEX, position);
         startService(intent);
         // The title view is cleared, so the next setTrackTitle finds it again.
         trackTitleView = null;

         // If the service is not bound, the same play intent is used to bind. onServiceConnected
         // then refreshes the controls, so the refresh below is skipped.
         if (!serviceBound) {
            bindRequested = true;
            bindService(intent, playbackConnection, Context.BIND_AUTO_CREATE);
            return;
         }
         updateSeekBarAndControls();
      }
   }

   /**
    * Installs the playlist in the list, creating the adapter on first use, then restores the saved
    * scroll and handles any pending auto-play.
    */
   private void refreshList() {
      if (recyclerView == null) {
         return;
      }
      if (recyclerView.getAdapter() == null) {
         recyclerView.setAdapter(new PlaylistAdapter(this, this, this, playlist,
            R.layout.audio_list_row_audioplayer_1600154489_d62e2597cb));
      } else {
         PlaylistAdapter adapter = (PlaylistAdapter)recyclerView.getAdapter();

         if (adapter != null) {
            adapter.setPlaylist(playlist);
         }
      }
      // The scroll position comes from preferences, saved by saveScrollPosition, and defaults to
      // the first row.
      restoreScrollPosition();

      // Auto-play waits until both the playlist and the service exist; until then the flags stay
      // set for onServiceConnected.
      if (playlist != null && audioService != null) {
         if (autoPlayTrack >= 0) {
            boolean isCurrentPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());

            // Parsed as stopped OR (paused AND a different playlist), so a track paused in this
            // same playlist is never restarted.
            if (audioService.isStopped() || audioService.isPaused() && !isCurrentPlaylist) {
               playTrack(autoPlayTrack);
            }
            autoPlayTrack = -1;
         } else {
            // With no auto-play index and no first-track request, the method ends without touching
            // either flag.
            if (!startFromFirstTrack) {
               return;
            }
            boolean isCurrentPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());

            if (audioService.isStopped() || audioService.isPaused() && !isCurrentPlaylist) {
               playTrack(0);
            }
         }
         startFromFirstTrack = false;
      }
   }

   /**
    * Asks the PlaylistManager to expand the track resources into a full playlist and save it to
    * FILENAME_PLAYLIST. The result comes back as PLAYLIST_EXPANDED.
    */
   private void startPlaylistExpand() {
      Intent pmIntent;
      Context appContext = getApplicationContext();

      pmIntent = new Intent("com.ixlerel.dev733660.app919278.Audioplayer_1600154489_d62e2597cb.PlaylistManager.action.EXPAND",
         null, appContext, Audioplayer_1600154489_d62e2597cb_PlaylistManager.class);
      // The manager receives a playlist carrying only identity and modes; it fills in the tracks
      // from the resource ids in the extras.
      Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(null, null);
      builder.id = "Audioplayer_1600154489_d62e2597cb/playlist_7";
      builder.type = Playlist.PlaylistType.AUTOMATIC;
      builder.shuffleMode = getShuffleMode();
      builder.repeatMode = getRepeatMode();
      builder.ownerClassName = getClass().getName();

      // The playlist is handed over through the manager's static slot, not as an intent extra, so
      // it must be set before startService.
      Audioplayer_1600154489_d62e2597cb_PlaylistManager.setCurrentPlaylist(builder.build());
      pmIntent.putExtra("com.ixlerel.dev733660.app919278.PlaylistManager.extra.FILES_RES_ID", R.array.Audioplayer_1600154489_d62e2597cb_track_files);
      pmIntent.putExtra("com.ixlerel.dev733660.app919278.PlaylistManager.extra.TITLES_RES_ID", R.array.Audioplayer_1600154489_d62e2597cb_track_titles);
      pmIntent.putExtra("com.ixlerel.dev733660.app919278.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audioplayer_1600154489_d62e2597cb_track_descriptions);
      pmIntent.putExtra("com.ixlerel.dev733660.app919278.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audioplayer_1600154489_d62e2597cb_track_types);
      pmIntent.putExtra(PM_EXTRA_FILENAME, FILENAME_PLAYLIST);
      pmIntent.putExtra("com.ixlerel.dev733660.app919278.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
      startService(pmIntent);
      // The spinner stays until PLAYLIST_EXPANDED or an ERROR_EXPANDING status hides it.
      showRefreshProgress();
   }

   /**
    * Saves the current playlist by placing it in the manager's static slot and then sending the
    * SAVE action.
    */
   private void savePlaylist() {
      Intent pmIntent = new Intent("com.ixlerel.dev733660.app919278.Audioplayer_1600154489_d62e2597cb.PlaylistManager.action.SAVE",
         null, Audioplayer_1600154489_d62e2597cb.this, Audioplayer_1600154489_d62e2597cb_PlaylistManager.class);

      pmIntent.putExtra(PM_EXTRA_FILENAME, FILENAME_PLAYLIST);
      // The playlist is set before startService, so the manager saves this instance.
      Audioplayer_1600154489_d62e2597cb_PlaylistManager.setCurrentPlaylist(playlist);
      startService(pmIntent);
   }

   /**
    * Hands the given playlist to the service, keeping the current track if the service plays the same playlist.
    */
   private void syncServicePlaylist(Playlist newPlaylist) {
      // Nothing happens unless the service is bound and a new playlist was given.
      if (audioService != null && newPlaylist != null) {
         Playlist servicePlaylist = audioService.getPlaylist();

         // When the service has a playlist, the new one takes over its current position and player
         // state before the hand-over.
         if (servicePlaylist != null) {
            Playlist.checkConsistency();

            // If the service's playlist does not match but is not the same playlist either, the
            // service is playing something else; the method returns and the service is left alone.
            if (!servicePlaylist.matches(playlist)) {
               if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                  return;
               }
               // The service's own index is used when its item is the one the service is playing.
               // Otherwise the playing item is searched in the new list, first as an item and then
               // by URI. For example, if a track was inserted ahead, an item at old index 3 is
               // found at 4.
               int currentIndex = servicePlaylist.getCurrentIndex();

               if (currentIndex == -1 || !AudioItem.isSame(servicePlaylist.getItem(currentIndex), audioService.getCurrentItem())) {
                  AudioItem item = audioService.getCurrentItem();

                  if (item != null) {
                     currentIndex = newPlaylist.indexOf(item);

                     if (currentIndex == -1) {
                        currentIndex = newPlaylist.indexOf(item.uri);
                     }
                  } else {
                     currentIndex = -1;
                  }
               }
               // An index the new list does not contain, including -1, leaves its current index
               // unchanged.
               if (newPlaylist.isValidIndex(currentIndex)) {
                  newPlaylist.setCurrentIndex(currentIndex);
               }
            }
            // The service's playback state is copied, so the new playlist records whether it is
            // playing or paused.
            newPlaylist.playerState = audioService.getState();
         }
         // Also reached when the service had no playlist at all. errorCount is reset on every
         // hand-over.
         audioService.setPlaylist(newPlaylist);
         audioService.errorCount = 0;
      }
   }

   /**
    * Sets up the seek bar, times, title and buttons from the service. When the service is not
    * playing this playlist, everything shows the idle state.
    */
   private void updateSeekBarAndControls() {
      // The seek bar is looked up again each time, because onStop clears it.
      seekBar = (SeekBar)findViewById(R.id.seekbar);

      if (seekBar != null) {
         // In the idle state the seek bar is disabled, both times read "0:00", the title shows
         // no_track and the list redraws.
         if (audioService == null || !isPlayingCurrentPlaylist()) {
            seekBar.setEnabled(false);
            seekBar.setProgress(0);
            updatePlayPauseButtons(false);
            setCurrentTimeText("0:00");
            setTotalTimeText("0:00");
            setTrackTitle(getString(R.string.no_track));
            resetTimeBlink();
            RecyclerView.Adapter adapter = recyclerView.getAdapter();

            if (adapter != null) {
               adapter.notifyDataSetChanged();
            }

         } else {
            seekBar.setEnabled(true);

            // The seek bar's maximum is the track duration, so progress values are positions in
            // the same unit the service reports.
            if (audioService.isTrackLoaded()) {
               seekBar.setMax(audioService.getDuration());
               // The service's title is used only when nothing meaningful is shown yet, so an
               // error message or newer text is not overwritten.
               if (trackTitleView == null || statusText == null || statusText.equals(getString(R.string.no_track))) {
                  setTrackTitle(audioService.getNowPlayingText());
               }
               int position = audioService.getCurrentPosition();
               String timeText;

               if (position != -1) {
                  seekBar.setProgress(position);
                  timeText = TimeFormatter.format(position);

               } else {
                  seekBar.setProgress(0);
                  timeText = "0:00";
               }
               setCurrentTimeText(timeText);
               int duration = audioService.getDuration();
               String durationText;

               if (duration != -1) {
                  durationText = TimeFormatter.format(duration);

               } else {
                  durationText = "0:00";
               }
               setTotalTimeText(durationText);
               // Starts the once-a-second updates. progressUpdater keeps rescheduling itself while
               // playback lasts.
               if (audioService.isPlaying()) {
                  seekBar.postDelayed(progressUpdater, 1000L);
               }
            } else {
               seekBar.setProgress(0);
            }
            // A new listener is set on each call. Only user drags seek, and only while this
            // playlist is playing; the time text follows the drag either way.
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
               @Override public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
                  if (fromUser && audioService != null) {
                     if (isPlayingCurrentPlaylist()) {
                        audioService.seekTo(progress);
                     }
                     // Update text even when not playing.
                     setCurrentTimeText(TimeFormatter.format(progress));
                  }
               }
               @Override public void onStartTrackingTouch(SeekBar sb) {
                  // Ignored.
               }
               @Override public void onStopTrackingTouch(SeekBar sb) {
                  // Ignored.
               }
            });
            updatePlayPauseButtons(audioService.isPlaying());
         }
      }
   }

   /**
    * @param maxAgeMillisecs maximum age of a saved playlist that may be loaded
    */
   private void startPlaylistManager(long maxAgeMillisecs) {
      Intent pmIntent;

      // The LOAD request names the file and the maximum age. The manager answers with
      // PLAYLIST_LOADED, or with PLAYLIST_NOT_LOADED, which the receiver turns into an expand.
      pmIntent = new Intent("com.ixlerel.dev733660.app919278.Audioplayer_1600154489_d62e2597cb.PlaylistManager.action.LOAD",
         null, this, Audioplayer_1600154489_d62e2597cb_PlaylistManager.class);
      pmIntent.putExtra(PM_EXTRA_FILENAME, FILENAME_PLAYLIST);
      pmIntent.putExtra("com.ixlerel.dev733660.app919278.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillisecs);
      startService(pmIntent);
   }

   /**
    * Reads the index saved by saveScrollPosition, defaulting to 0, and scrolls there.
    */
   private void restoreScrollPosition() {
      SharedPreferences prefs = getPreferences(MODE_PRIVATE);

      if (prefs != null) {
         int firstVisible = prefs.getInt(KEY_LIST_INDEX, 0);

         if (layoutManager != null) {
            layoutManager.scrollToPosition(firstVisible);
         }
      }
   }

   /**
    * Stores the first fully visible row, and also the player state and current index, in the
    * activity's private preferences.
    */
   private void saveScrollPosition() {
      if (layoutManager != null) {
         int firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition();

         // NO_POSITION, meaning no row is fully visible, is stored as 0.
         if (firstVisible == RecyclerView.NO_POSITION) {
            firstVisible = 0;
         }
         SharedPreferences prefs = getPreferences(MODE_PRIVATE);

         if (prefs != null) {
            final SharedPreferences.Editor editor = prefs.edit();

            if (editor != null) {
               editor.putInt(KEY_LIST_INDEX, firstVisible);

               // Player state and track index are written only when a playlist exists, and the
               // state is stored by its enum name.
               if (playlist != null) {
                  editor.putString(PREF_PLAYER_STATE, playlist.playerState.name());
                  editor.putInt(PREF_CURRENT_TRACK, playlist.getCurrentIndex());
               }
               editor.commit();
            }
         }
      }
   }

   /**
    * Called from the task callbacks. It clears the pending task and item at once, then on the main
    * thread closes the progress dialog, fills the fields and opens the track-info dialog scrolled
    * to the top.
    */
   void showTrackInfo(final AudioItem audioItem, final LoadResult audioResult, final FetchResult tags) {
      pendingTask = null;
      pendingItem = null;

      if (mainHandler != null) {
         mainHandler.post(new Runnable() {
            @Override public void run() {
               removeDialog(DIALOG_GETTING_TRACK_INFO);
               fillTrackInfo(audioItem, audioResult, tags);
               trackInfoScrollY = 0;
               showingTrackInfo = true;
               showDialog(DIALOG_TRACK_INFO);
               isNewBadHtml(audioItem.uri);
            }
         });
      }
   }

   /**
    * Sets every trackInfo field for onPrepareDialog, which hides any section whose value is null
    * or empty.
    */
   private void fillTrackInfo(AudioItem audioItem, LoadResult audioResult, FetchResult tags) {
      String shoutcastMeta;

      // The status block is built only for a real result. Null and the LoadResult.empty()
      // instance, compared by identity, give the plain title, or a file's title tag. With a song
      // title, the title becomes the title, a blank line, then the song title.
      if (audioResult != null && audioResult != LoadResult.empty()) {
         String eol = System.getProperty("line.separator");

         // For example, item title "Station" and song title "Tune" give "Station", two line
         // separators, then "Tune". An empty song title leaves just "Station".
         trackInfoTitle = audioResult.getSongTitle().length() > 0
            ? audioItem.title + eol + eol + audioResult.getSongTitle() : audioItem.title;
         // The status line is online when status is non-zero, followed by the current and unique
         // listener counts, peak listeners, maximum listeners and bitrate, one per line.
         shoutcastMeta = getString(audioResult.status != 0 ? R.string.metadata_status_online : R.string.metadata_status_offline)
            + eol + getString(R.string.metadata_current_listeners, audioResult.currentListeners, audioResult.uniqueListeners)
            + eol + getString(R.string.metadata_peak_listeners, audioResult.peakListeners)
            + eol + getString(R.string.metadata_max_listeners, audioResult.maxListeners)
            + eol + getString(R.string.metadata_bitrate, audioResult.bitrate);
      } else {
         trackInfoTitle = tags != null && tags.title != null && tags.title.length() > 0 ? tags.title : audioItem.title;
         shoutcastMeta = "";
      }
      trackInfoShoutcast = shoutcastMeta;
      // Artist, album and year come from a file's tags; without them onPrepareDialog hides those sections.
      trackInfoArtist = tags != null ? tags.artist : "";
      trackInfoAlbum = tags != null ? tags.album : "";
      trackInfoYear = tags != null ? tags.year : "";
      trackInfoDescription = audioItem.description;
   }

   /**
    * Background pass that reconciles each playlist item's cache record with the files on storage
    * and with the service's playback state. It returns whether any record changed, and
    * onPostExecute redraws the list only in that case.
    */
   final class CacheSyncTask extends AsyncTask {
      Audioplayer_1600154489_d62e2597cb activity;

      @Override protected Object doInBackground(Object[] objects) {
         boolean updated = false;

         // Works only with a playlist and a bound cache service; without them it returns false and
         // nothing is redrawn.
         if (activity.playlist != null && activity.audioCacheService != null) {
            boolean verifyTracks = CacheSettings.isFileCheckEnabled();
            boolean startQueued = CacheSettings.isResumeEnabled();

            // With a bound service, playback states are also corrected. Without one, the later
            // branch performs only the file checks.
            if (activity.audioService != null) {
               boolean isCurrentPlaylist = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
               // For another playlist, AudioItem.empty() stands in for the current item, so
               // isCurrentItem stays false for every row.
               AudioItem currentItem = isCurrentPlaylist ? activity.audioService.getCurrentItem() : AudioItem.empty();
               final int size = activity.playlist.size();
               int index = 0;

               // The loop checks isCancelled for each item, so the cancel in onStop stops it
               // partway through.
               for (; index < size && !isCancelled(); ++index) {
                  AudioItem item = activity.playlist.getItem(index);

                  if (item != null) {
                     String itemUri = item.uri;
                     boolean isCurrentItem = item.isSameItem(currentItem);

                     if (activity.audioCacheService.isItemAvailable(itemUri)) {
                        CacheItem cacheItem = activity.audioCacheService.getItem(itemUri);

                        // A record flagged as downloaded whose file does not count as present
                        // loses the flag.
                        if (cacheItem.downloaded) {
                           boolean isOnMedia = verifyTracks && activity.isCachedFileOnMedia(cacheItem.fileName);

                           if (!isOnMedia) {
                              activity.audioCacheService.setItemFlag(itemUri, false);
                              updated = true;
                           }
                        } else {
                           // A DOWNLOADED record without the flag gets the flag back if its file
                           // is present; otherwise its state drops to NONE.
                           if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                              boolean isOnMedia = verifyTracks && activity.isCachedFileOnMedia(cacheItem.fileName);

                              if (isOnMedia) {
                                 activity.audioCacheService.setItemFlag(itemUri, true);

                              } else {
                                 activity.audioCacheService.setItemStatus(itemUri, CacheItem.CacheState.NONE);
                              }
                              updated = true;
                           }
                        }
                        CacheItem.CacheState state = cacheItem.state;

                        // QUEUED items resume downloading when resume is enabled, but only if they
                        // can be downloaded and are not live streams.
                        if (startQueued && state == CacheItem.CacheState.QUEUED) {
                           if (item.isDownloadable() && !item.type.isLiveStream()) {
                              activity.audioCacheService.startDownload(item.uri);
                           }
                        } else if (state == CacheItem.CacheState.PLAYING || state == CacheItem.CacheState.STREAMING) {
                           if (!isCurrentPlaylist || !isCurrentItem) {
                              activity.audioCacheService.setItemStatus(itemUri, CacheItem.CacheState.STOPPED);
                              updated = true;
                           }
                        }
                     }
                     // The track the service is actually on gets STREAMING, PLAYING or PAUSED to
                     // match the service, even if it had no cache record above.
                     if (isCurrentPlaylist && isCurrentItem) {
                        if (activity.audioService.isPlaying()) {
                           if (activity.audioService.isStreaming()) {
                              activity.audioCacheService.setItemStatus(itemUri, CacheItem.CacheState.STREAMING);

                           } else {
                              activity.audioCacheService.setItemStatus(itemUri, CacheItem.CacheState.PLAYING);
                           }
                           updated = true;
                        } else if (activity.audioService.isPaused()) {
                           activity.audioCacheService.setItemStatus(itemUri, CacheItem.CacheState.PAUSED);
                           updated = true;
                        }
                     }
                  }
               }

            } else {
               // Without a service, only the download flags and the DOWNLOADED states are checked
               // against the files.
               final int size = activity.playlist.size();
               int index = 0;

               for (; index < size && !isCancelled(); ++index) {
                  AudioItem item = activity.playlist.getItem(index);

                  if (item != null) {
                     String itemUri = item.uri;

                     if (activity.audioCacheService.isItemAvailable(itemUri)) {
                        CacheItem cacheItem = activity.audioCacheService.getItem(itemUri);

                        if (cacheItem.downloaded) {
                           boolean isOnMedia = verifyTracks && activity.isCachedFileOnMedia(cacheItem.fileName);

                           if (!isOnMedia) {
                              activity.audioCacheService.setItemFlag(itemUri, false);
                              updated = true;
                           }
                        } else {
                           if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                              boolean isOnMedia = verifyTracks && activity.isCachedFileOnMedia(cacheItem.fileName);

                              if (isOnMedia) {
                                 activity.audioCacheService.setItemFlag(itemUri, true);

                              } else {
                                 activity.audioCacheService.setItemStatus(itemUri, CacheItem.CacheState.NONE);
                              }
                              updated = true;
                           }
                        }
                     }
                  }
               }
            }

         } else if (activity.playlist != null) {
            AudioCacheService audioCacheService = activity.audioCacheService;
         }
         return Boolean.valueOf(updated);
      }

      @Override protected final void onCancelled() {}

      /**
       * Nothing is redrawn after cancellation or when no record changed.
       */
      @Override protected final void onPostExecute(Object object) {
         boolean updated = (Boolean)object;

         if (!isCancelled()) {
            if (updated && activity.recyclerView != null) {
               RecyclerView.Adapter adapter = activity.recyclerView.getAdapter();

               if (adapter != null) {
                  adapter.notifyDataSetChanged();
               }
            }
         }
      }
   }

   /**
    * Updates the controls from AudioService broadcasts. All actions are ignored unless the service
    * is playing this screen's playlist.
    */
   public class AudioServiceReceiver extends BroadcastReceiver {
      @Override public void onReceive(Context context, Intent intent) {
         final String action = intent.getAction();

         if (!isPlayingCurrentPlaylist()) {
            return;
         }

         if (BROADCAST_STATE_CHANGED.equals(action)) {
            String stateName = intent.getStringExtra("com.ixlerel.dev733660.app919278.extra.STATE");
            intent.getIntExtra(EXTRA_PLAYER_TYPE, 0);

            // valueOf needs the STATE extra to hold a PlaybackState name; a missing or unknown
            // name throws.
            switch (AudioService.PlaybackState.valueOf(stateName)) {
            // Preparing shows the new title, the pause button and a reset position before any
            // audio starts.
            case Preparing:
               if (audioService != null) {
                  setTrackTitle(audioService.getNowPlayingText());
               }
               updatePlayPauseButtons(true);
               resetTimeBlink();
               if (seekBar != null) {
                  seekBar.setProgress(0);
               }
               setCurrentTimeText("0:00");
               break;

            // On Stopped, a title other than the no_track placeholder is blanked, while the
            // placeholder itself is kept.
            case Stopped:
               resetProgress();
               updatePlayPauseButtons(false);
               resetTimeBlink();
               if (statusText != null && !statusText.equals(getString(R.string.no_track))) {
                  setTrackTitle("");
               }
               break;

            // Playing reloads the full seek bar state, including duration and the progress
            // updates.
            case Playing:
               updateSeekBarAndControls();
               updatePlayPauseButtons(true);
               resetTimeBlink();
               break;

            // Paused shows the play button and makes the time text blink.
            case Paused:
               updatePlayPauseButtons(false);
               startTimeBlink();
               break;

            default:
               break;
            }
            // Every state change redraws the list, so row indicators follow playback.
            final RecyclerView.Adapter adapter = recyclerView.getAdapter();

            if (adapter != null) {
               adapter.notifyDataSetChanged();
            }
            return;
         }
         // Seek position broadcasts move the bar and the time text directly.
         if (BROADCAST_POSITION_CHANGED.equals(action)) {

            if (seekBar != null) {
               int position = intent.getIntExtra("com.ixlerel.dev733660.app919278.extra.SEEK_POSITION", 0);

               seekBar.setProgress(position);
               setCurrentTimeText(TimeFormatter.format(position));
            }
            return;
         }
         if (BROADCAST_NOW_PLAYING_TEXT_CHANGED.equals(action)) {
            String nowPlayingText = intent.getStringExtra("com.ixlerel.dev733660.app919278.extra.NOW_PLAYING_TEXT");

            // Empty text becomes the no_track placeholder. While the service is stopped, incoming
            // text is blanked unless the title already shows the placeholder, which matches the
            // Stopped case above.
            if (nowPlayingText == null || nowPlayingText.length() == 0) {
               nowPlayingText = getString(R.string.no_track);

            } else {
               if (audioService != null) {
                  AudioService.PlaybackState state = audioService.getState();

                  if (state == AudioService.PlaybackState.Stopped) {
                     if (statusText != null && !statusText.equals(getString(R.string.no_track))) {
                        nowPlayingText = "";
                     }
                  }
               }
            }
            setTrackTitle(nowPlayingText);
            return;

         } else if (BROADCAST_TRACK_CHANGED.equals(action)) {

         } else if (BROADCAST_ERROR.equals(action)) {
            // An error message replaces the title, and a missing message leaves the title as it
            // is.
            String errorMessage = intent.getStringExtra("com.ixlerel.dev733660.app919278.extra.ERROR_MESSAGE");
            if (errorMessage != null) {
               setTrackTitle(errorMessage);
            }
         }
      }
   }

   public class AudioCacheServiceReceiver extends BroadcastReceiver {
      @Override public void onReceive(Context context, Intent intent) {
      }
   }

   public class SetRingtoneReceiver extends BroadcastReceiver {
      @Override public void onReceive(Context context, Intent intent) {
         final String action = intent.getAction();

         if (!RINGTONE_SET.equals(action)) {
            RINGTONE_ERROR.equals(action);
         }
      }
   }

   /**
    * Handles the PlaylistManager's results. Loaded and expanded playlists replace the activity's
    * playlist and take the preferred modes. A playlist that was not loaded triggers an expand, and
    * an expand error hides the spinner.
    */
   public class PlaylistManagerReceiver extends BroadcastReceiver {
      @Override public void onReceive(Context context, Intent intent) {
         final String action = intent.getAction();

         if (PM_PLAYLIST_LOADED.equals(action)) {
            boolean isCurrentPlaylist = true;

            // Worked out before the playlist is replaced: true only when the service is bound and
            // has no playlist or the same playlist, so the hand-over below goes only to a service
            // that was on this list.
            if (audioService == null || audioService.getPlaylist() != null && !audioService.getPlaylist().isSamePlaylist(playlist)) {
               isCurrentPlaylist = false;
            }
            // The modes are read from preferences first, because replacing the playlist would
            // change the playlist fallback.
            Playlist.RepeatMode repeatMode = getRepeatMode();
            Playlist.ShuffleMode shuffleMode = getShuffleMode();

            Playlist loadedPlaylist = Audioplayer_1600154489_d62e2597cb_PlaylistManager.getCurrentPlaylist();

            if (loadedPlaylist != null) {
               playlist = loadedPlaylist;
               playlist.repeatMode = repeatMode;
               playlist.shuffleMode = shuffleMode;
               // syncServicePlaylist keeps the service's current track. The list, indicators and
               // controls are then refreshed from the new playlist.
               syncServicePlaylist(playlist);
               refreshList();
               updateModeIndicators();
               // A loaded playlist is saved back right away.
               savePlaylist();

               if (isCurrentPlaylist) {
                  audioService.setPlaylist(playlist);
                  audioService.errorCount = 0;
               }
               updateSeekBarAndControls();

               if (audioService != null && isPlayingCurrentPlaylist()
                  && audioService.getState() == AudioService.PlaybackState.Paused) {
                  startTimeBlink();
               }
            }
         } else if (PM_PLAYLIST_NOT_LOADED.equals(action)) {
            // A missing or too-old saved playlist falls through to a fresh expand.
            startPlaylistExpand();

         } else if (PM_PLAYLIST_EXPANDED.equals(action)) {
            // The expanded case matches the loaded one but does not save, because the expand
            // request asked the manager to save afterwards, and it ends the refresh spinner.
            boolean isCurrentPlaylist = true;

            if (audioService == null || audioService.getPlaylist() != null && !audioService.getPlaylist().isSamePlaylist(playlist)) {
               isCurrentPlaylist = false;
            }
            Playlist.RepeatMode repeatMode = getRepeatMode();
            Playlist.ShuffleMode shuffleMode = getShuffleMode();

            Playlist expandedPlaylist = Audioplayer_1600154489_d62e2597cb_PlaylistManager.getCurrentPlaylist();

            if (expandedPlaylist != null) {
               playlist = expandedPlaylist;
               playlist.repeatMode = repeatMode;
               playlist.shuffleMode = shuffleMode;
               syncServicePlaylist(playlist);
               refreshList();
               updateModeIndicators();

               if (isCurrentPlaylist) {
                  audioService.setPlaylist(playlist);
                  audioService.errorCount = 0;
               }
            }
            hideRefreshProgress();

         } else if (PM_PLAYLIST_SAVED.equals(action)) {

         } else if (PM_ERROR.equals(action)) {
            // The status extra holds a PlaylistStatus name. Only ERROR_EXPANDING has an effect,
            // hiding the spinner; other errors are ignored.
            String status = intent.getStringExtra("com.ixlerel.dev733660.app919278.PlaylistManager.extra.STATUS");

            if (status != null) {
               PlaylistStatus playlistStatus = PlaylistStatus.valueOf(status);

               switch (playlistStatus) {
               case ERROR_EXPANDING:
                  hideRefreshProgress();
                  break;

               default:
                  break;
               }
            }
         }
      }
   }
}
