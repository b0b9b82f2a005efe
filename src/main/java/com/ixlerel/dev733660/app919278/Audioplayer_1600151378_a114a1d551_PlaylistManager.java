/*
 * Loads, expands and saves playlists on an IntentService worker thread and reports each outcome as
 * a local broadcast. Queued intents are handled one at a time by onHandleIntent. Every status
 * change goes through setStatus, which stores it both in a volatile field and in shared
 * preferences, so the static helpers such as getStatus and isExpanding can read it from any
 * context. The static currentPlaylist is set by broadcastLoaded and broadcastExpanded, and
 * expanding and saving read it. Cancel intents bypass the queue in onStartCommand, and onDestroy
 * cancels running work unless a save is in progress.
 */
package com.ixlerel.dev733660.app919278;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1600151378_a114a1d551_PlaylistManager extends IntentService {
  /**
   * Preferences file holding the single "STATUS" key, written by saveStatusPref and read by
   * getStatus, so the last status outlives this service instance.
   */
  private static final String PREFS_NAME = "com.ixlerel.dev733660.app919278.Audioplayer_1600151378_a114a1d551.PlaylistManager";

  /**
   * Every action string starts with getActionPrefix(), the same prefix the outgoing broadcast
   * actions use.
   */
  private static final String ACTION_LOAD = "com.ixlerel.dev733660.app919278.Audioplayer_1600151378_a114a1d551.PlaylistManager.action.LOAD";
  private static final String ACTION_EXPAND = "com.ixlerel.dev733660.app919278.Audioplayer_1600151378_a114a1d551.PlaylistManager.action.EXPAND";
  private static final String ACTION_SAVE = "com.ixlerel.dev733660.app919278.Audioplayer_1600151378_a114a1d551.PlaylistManager.action.SAVE";
  private static final String ACTION_CANCEL = "com.ixlerel.dev733660.app919278.Audioplayer_1600151378_a114a1d551.PlaylistManager.action.CANCEL";

  private static final String EXTRA_FILENAME = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.FILENAME";
  private static final String EXTRA_MAX_AGE_MILLISECS = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.MAX_AGE_MILLISECS";
  private static final String EXTRA_STATUS = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.STATUS";
  private static final String EXTRA_PLAYLIST_ID = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.PLAYLIST_ID";
  private static final String EXTRA_FILES_RES_ID = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.FILES_RES_ID";
  private static final String EXTRA_TITLES_RES_ID = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.TITLES_RES_ID";
  private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
  private static final String EXTRA_TRACK_TYPES_RES_ID = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.TRACK_TYPES_RES_ID";
  private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

  /**
   * Set on the main thread in onStartCommand and read on the worker thread in onHandleIntent,
   * hence volatile; nothing here clears it again.
   */
  private volatile boolean cancelled;
  /**
   * Broadcasts copy this value's name into EXTRA_STATUS, so setStatus must run before
   * broadcastNotLoaded or broadcastError.
   */
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
  private LocalBroadcastManager broadcastManager;

  /**
   * Volatile because onStartCommand and onDestroy cancel these from the main thread while the
   * worker thread is still using them.
   */
  private volatile Playlist.PlaylistLoader loader;
  private volatile Playlist.PlaylistBuilder expander;
  /**
   * Static, so getCurrentPlaylist works without a service instance and the playlist survives
   * between instances.
   */
  private static Playlist currentPlaylist;

  public Audioplayer_1600151378_a114a1d551_PlaylistManager() {
    super("Audioplayer_1600151378_a114a1d551_PlaylistManager");
  }

  /**
   * Returns null on cancellation, failure, staleness or I/O error, leaving the reason in status. A
   * maxAgeMillis of 0 skips the age check. Example: with a one-day limit of 86,400,000 ms and a
   * file timestamp 90,000,000 ms before currentTime, the age exceeds the limit and the result is
   * STALE. A timestamp later than currentTime gives a negative age and is also STALE.
   */
  private Playlist loadPlaylist(String fileName, long maxAgeMillis) {
    loader = new Playlist.PlaylistLoader();
    if (loader != null) {
      try {
        final long currentTime = System.currentTimeMillis();
        loader.load(this, fileName);
        // A cancelled or failed load leaves the status at LOADING, and onHandleIntent then picks
        // the final status.
        if (loader.isCancelled() || loader.hasFailed()) {
          return null;
        } else {
          final long playlistAge = currentTime - loader.timestamp;
          if (maxAgeMillis > 0 && (playlistAge < 0 || playlistAge > maxAgeMillis)) {
            setStatus(PlaylistStatus.STALE);
            return null;
          } else {
            final Playlist playlist = loader.createPlaylist(this);
            setStatus(PlaylistStatus.FRESH);
            AudioService.onPlaylistLoaded(playlist);
            return playlist;
          }
        }
      } catch (FileNotFoundException e) {
        setStatus(PlaylistStatus.NOT_FOUND);
      } catch (IOException e) {
        e.printStackTrace();
        setStatus(PlaylistStatus.ERROR_LOADING);
      }
    }
    return null;
  }

  /**
   * Returns UNKNOWN when no status was ever stored; Enum.valueOf would throw if the stored string
   * named no constant.
   */
  static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
    PlaylistStatus status = PlaylistStatus.UNKNOWN;
    final SharedPreferences prefs = contextWrapper.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    if (prefs != null && prefs.contains("STATUS")) {
      status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
    }
    return status;
  }

  static Intent createLoadIntent(Context context, String fileName) {
    final Intent messageIntent = new Intent(ACTION_LOAD, null, context, Audioplayer_1600151378_a114a1d551_PlaylistManager.class);
    messageIntent.putExtra(EXTRA_FILENAME, fileName);
    // Passing 0 switches off the staleness check in loadPlaylist, unlike the one-day default used
    // when the extra is absent.
    messageIntent.putExtra(EXTRA_MAX_AGE_MILLISECS, (long) 0);
    return messageIntent;
  }

  public static String getActionPrefix() {
    return "com.ixlerel.dev733660.app919278.Audioplayer_1600151378_a114a1d551.PlaylistManager.";
  }

  static Playlist getCurrentPlaylist() {
    return currentPlaylist;
  }

  /**
   * These checks read the persisted status, so they report the last state any instance wrote, even
   * after the service has stopped.
   */
  static boolean isExpanding(ContextWrapper contextWrapper) {
    return (getStatus(contextWrapper) == PlaylistStatus.EXPANDING);
  }

  static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
    final PlaylistStatus status = getStatus(contextWrapper);
    return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
  }

  static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
    final PlaylistStatus status = getStatus(contextWrapper);
    return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
  }

  static void setCurrentPlaylist(Playlist playlist) {
    currentPlaylist = playlist;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    broadcastManager = LocalBroadcastManager.getInstance(this);
  }

  @Override
  public void onDestroy() {
    // The loader is also used for saving, so it is left running while SAVING so that a save is not
    // cut off; the expander is cancelled in every case.
    if (status != PlaylistStatus.SAVING && loader != null && (loader.isRunning() || loader.isPending())) {
      loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
    }
    if (expander != null && (expander.isRunning() || expander.isPending())) {
      expander.cancel();
    }
    super.onDestroy();
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    if (intent != null) {
      final String action = intent.getAction();

      if (ACTION_LOAD.equals(action)) {
        // LOADING is stored before the file name is validated, so a missing name moves it straight
        // to ERROR_LOADING.
        setStatus(PlaylistStatus.LOADING);
        final String fileName = intent.getStringExtra(EXTRA_FILENAME);
        // Defaults to one day
        final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);
        if (fileName == null || "".equals(fileName)) {
          setStatus(PlaylistStatus.ERROR_LOADING);
          broadcastError(fileName, null);
        } else {
          final Playlist playlist = loadPlaylist(fileName, maxAgeMillis);
          // Any cancellation flag wins over the load result, including an expander left in this
          // field by an earlier EXPAND intent on the same instance.
          if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
            setStatus(PlaylistStatus.CANCELLED_LOADING);
            broadcastError(fileName, null);
          } else if (playlist != null) {
            broadcastLoaded(playlist, fileName);
          } else {
            broadcastNotLoaded(fileName);
          }
        }
      } else if (ACTION_EXPAND.equals(action)) {
        setStatus(PlaylistStatus.EXPANDING);
        // Snapshot of the static playlist, so later changes to currentPlaylist do not affect this
        // expansion.
        final Playlist originalPlaylist = currentPlaylist;
        if (originalPlaylist == null) {
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError(null, null);
        } else {
          final String playlistId = originalPlaylist.id;
          final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
          final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
          final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
          final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
          final String fileName = intent.getStringExtra(EXTRA_FILENAME);
          // An empty name turns saving off. A null name still reaches savePlaylist, which then
          // reports ERROR_SAVING.
          final boolean doSavePlaylist = !"".equals(fileName) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

          Playlist expandedPlaylist = null;

          // A cancel that arrived before this intent was taken from the queue skips the expansion
          // entirely.
          if (cancelled) {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, originalPlaylist.id);
            return;
          } else if (originalPlaylist != null) {
            /*
             * Start expanding
             */
            final Resources res = getResources();
            if (res != null) {
              // The builder takes the id and name, then copies the other metadata. The tracks come
              // from four parallel string arrays looked up by the resource ids in the intent.
              expander = new Playlist.PlaylistBuilder(originalPlaylist.id, originalPlaylist.name);
              if (expander != null) {
                final String[] files = res.getStringArray(filesResId);
                final String[] titles = res.getStringArray(titlesResId);
                final String[] descriptions = res.getStringArray(descriptionsResId);
                final String[] trackTypes = res.getStringArray(trackTypesResId);
                expander.description = originalPlaylist.description;
                expander.author = originalPlaylist.author;
                expander.category = originalPlaylist.category;
                expander.artwork = originalPlaylist.artwork;
                expandedPlaylist = expander.addTracks(files, titles, descriptions, trackTypes).build();
              }
            }
          }

          // Checked before the result, because a cancel can arrive during addTracks or build.
          if (expander != null && expander.isCancelled()) {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, playlistId);
          } else if (expandedPlaylist != null) {
            // Order: store EXPANDED, notify AudioService, then broadcast, which also replaces
            // currentPlaylist. Only after that is the expanded playlist optionally saved.
            setStatus(PlaylistStatus.EXPANDED);
            AudioService.onPlaylistExpanded(expandedPlaylist);
            broadcastExpanded(expandedPlaylist);
            if (doSavePlaylist) {
              savePlaylist(expandedPlaylist, fileName);
            }
          } else {
            setStatus(PlaylistStatus.ERROR_EXPANDING);
            broadcastError(null, playlistId);
          }
        }
      } else if (ACTION_SAVE.equals(action)) {
        setStatus(PlaylistStatus.SAVING);
        // Saves whatever is current; a null playlist or file name ends in ERROR_SAVING inside
        // savePlaylist.
        final Playlist playlist = currentPlaylist;
        final String fileName = intent.getStringExtra(EXTRA_FILENAME);
        savePlaylist(playlist, fileName);
      } else if (ACTION_CANCEL.equals(action)) {
        // Cancelling is handled in onStartCommand, before the intent is queued
      }
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      final String action = intent.getAction();
      if (ACTION_CANCEL.equals(action)) {
        cancelled = true;
        if (loader != null) {
          loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if (expander != null) {
          expander.cancel();
        }
        stopSelf();
      }
    }
    return super.onStartCommand(intent, flags, startId);
  }

  /**
   * Validates its inputs, then wraps the playlist in a new loader that replaces the loader field,
   * which onDestroy spares while the status is SAVING. On success it broadcasts SAVED; an
   * IOException ends in ERROR_SAVING.
   */
  private void savePlaylist(Playlist playlist, String fileName) {
    if (playlist != null && fileName != null && !"".equals(fileName)) {
      setStatus(PlaylistStatus.SAVING);
      loader = new Playlist.PlaylistLoader(playlist);
      if (loader != null) {
        try {
          loader.save(this, fileName);
          setStatus(PlaylistStatus.SAVED);
          broadcastSaved(fileName);
        } catch (IOException e) {
          e.printStackTrace();
          setStatus(PlaylistStatus.ERROR_SAVING);
          broadcastError(fileName, null);
        }
      }
    } else {
      setStatus(PlaylistStatus.ERROR_SAVING);
      broadcastError(fileName, null);
    }
  }

  private void setStatus(PlaylistStatus status) {
    this.status = status;
    // commit writes synchronously, so a getStatus call right after this already sees the new
    // value.
    saveStatusPref("STATUS", status);
  }

  // Loading

  private void broadcastLoaded(Playlist playlist, String fileName) {
    if (playlist != null) {
      final Intent intent = new Intent();
      intent.setAction(getActionPrefix() + "broadcast.PLAYLIST_LOADED");
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      // currentPlaylist is set before sending, so receivers calling getCurrentPlaylist see the new
      // playlist.
      currentPlaylist = playlist;
      intent.putExtra(EXTRA_FILENAME, fileName);
      intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
      broadcastManager.sendBroadcast(intent);
    }
  }

  private void broadcastNotLoaded(String fileName) {
    final Intent intent = new Intent();
    intent.setAction(getActionPrefix() + "broadcast.PLAYLIST_NOT_LOADED");
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    // The receiver tells STALE, NOT_FOUND or ERROR_LOADING apart by this status name.
    intent.putExtra(EXTRA_STATUS, status.name());
    intent.putExtra(EXTRA_FILENAME, fileName);
    broadcastManager.sendBroadcast(intent);
  }

  // Expanding

  private void broadcastExpanded(Playlist playlist) {
    if (playlist != null) {
      final Intent intent = new Intent();
      intent.setAction(getActionPrefix() + "broadcast.PLAYLIST_EXPANDED");
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      currentPlaylist = playlist;
      intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
      broadcastManager.sendBroadcast(intent);
    }
  }

  // Saving

  private void broadcastSaved(String fileName) {
    final Intent intent = new Intent();
    intent.setAction(getActionPrefix() + "broadcast.PLAYLIST_SAVED");
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.putExtra(EXTRA_FILENAME, fileName);
    broadcastManager.sendBroadcast(intent);
  }

  /**
   * Generic failure broadcast: EXTRA_STATUS always carries the current status, while the file name
   * and playlist id are added only when non-null.
   */
  private void broadcastError(String fileName, String playlistId) {
    final Intent intent = new Intent();
    intent.setAction(getActionPrefix() + "broadcast.ERROR");
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.putExtra(EXTRA_STATUS, status.name());
    if (fileName != null) {
      intent.putExtra(EXTRA_FILENAME, fileName);
    }
    if (playlistId != null) {
      intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
    }
    broadcastManager.sendBroadcast(intent);
  }

  private void saveStatusPref(String key, PlaylistStatus status) {
    final SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    if (prefs != null) {
      final SharedPreferences.Editor editor = prefs.edit();
      if (editor != null) {
        editor.putString(key, status.name());
        editor.commit();
      }
    }
  }
}
