/*
 * Runs playlist work on one background worker thread: load intents read a playlist file, expand
 * intents rebuild the loaded playlist's tracks from four string-array resources, and save intents
 * write the held playlist to a file. Load and expand results go into the static loadedPlaylist
 * field, and every outcome is announced by a local broadcast carrying the status name, filename or
 * playlist id. Each step writes its PlaylistStatus both to a volatile field and to private shared
 * preferences, so other components can poll progress through readStatus and the is... helpers. A
 * cancel intent is handled in onStartCommand on the main thread, which flags the service and the
 * current loader or expander while queued work is still running.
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

/**
 * IntentService queues the intents it receives and hands them to onHandleIntent one at a time, so
 * load, expand and save never overlap within one instance; only onStartCommand and onDestroy run
 * beside them on the main thread.
 */
public class Audioplayer_1600157749_c2fb02c26b_PlaylistManager extends IntentService {
    /**
     * Every action and broadcast name starts with this prefix, which getActionPrefix exposes so
     * receivers can match on it.
     */
    private static final String ACTION_PREFIX = "com.ixlerel.dev733660.app919278.Audioplayer_1600157749_c2fb02c26b.PlaylistManager.";
    private static final String EXTRA_PREFIX = "com.ixlerel.dev733660.app919278.PlaylistManager.";

    private static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
    private static final String BROADCAST_PLAYLIST_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";

    private static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
    private static final String BROADCAST_PLAYLIST_EXPANDED = ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";

    private static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
    private static final String BROADCAST_PLAYLIST_SAVED = ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";

    private static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";

    private static final String BROADCAST_ERROR = ACTION_PREFIX + "broadcast.ERROR";

    private static final String EXTRA_FILENAME = EXTRA_PREFIX + "extra.FILENAME";
    private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "extra.TRACK_TYPES_RES_ID";
    /**
     * When true and the filename extra is non-empty, a successful expand is followed by a save to
     * that file within the same request.
     */
    private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "extra.SAVE_AFTER_EXPANDING";

    /**
     * Milliseconds a playlist file may age before it counts as STALE; zero or less turns the age
     * check off.
     */
    private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "extra.PLAYLIST_ID";

    private static final String EXTRA_STATUS = EXTRA_PREFIX + "extra.STATUS";

    /**
     * Status is kept in this preferences file under PREF_STATUS as an enum name, so it outlives
     * the service and can be read through any ContextWrapper.
     */
    private static final String PREFERENCES_NAME = "com.ixlerel.dev733660.app919278.Audioplayer_1600157749_c2fb02c26b.PlaylistManager";

    private static final String PREF_STATUS = "STATUS";

    // static

    private static Playlist loadedPlaylist = null;

    // instance

    private LocalBroadcastManager broadcastManager;

    /**
     * Written by onStartCommand on the main thread and read on the worker thread, hence volatile.
     * Nothing in this class sets it back to false, so once a cancel arrives, any later load or
     * expand handled by the same instance also ends as cancelled.
     */
    private volatile boolean cancelled;
    /**
     * Mirrors the last value passed to setStatus; error and not-loaded broadcasts send its name.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Held in fields so onStartCommand and onDestroy can cancel the work in progress from the main
     * thread; savePlaylist also replaces loader with the one that writes the file.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistBuilder expander;

    /**
     * IntentService uses this name for its worker thread.
     */
    public Audioplayer_1600157749_c2fb02c26b_PlaylistManager() {
        super("Audioplayer_1600157749_c2fb02c26b_PlaylistManager");
    }

    /**
     * Sets a max age of 0, which turns off the staleness check; a load intent without that extra
     * would instead default to one day.
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1600157749_c2fb02c26b_PlaylistManager.class);

        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);

        return intent;
    }

    /**
     * Holds the playlist from the last successful load or expand, or from setLoadedPlaylist; null
     * until one of these happens.
     */
    static Playlist getLoadedPlaylist() {
        return loadedPlaylist;
    }

    /**
     * A missing key gives UNKNOWN. The stored string comes from saveStatus as an enum name, and
     * valueOf maps it back; a string that is not a PlaylistStatus name would make valueOf throw
     * IllegalArgumentException.
     */
    static PlaylistStatus readStatus(
          ContextWrapper contextWrapper) {
        // read status
        SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            if (sharedPreferences.contains(PREF_STATUS)) {
                return PlaylistStatus.valueOf(sharedPreferences.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name()));
            }
        }

        return PlaylistStatus.UNKNOWN;
    }

    public static String getActionPrefix() {
        return ACTION_PREFIX;
    }

    /**
     * These read preferences, not the instance field, so they report the last step written by any
     * instance, and the value remains after the service stops.
     */
    static boolean isExpanding(
          ContextWrapper contextWrapper) {
        PlaylistStatus s = readStatus(contextWrapper);
        return s == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(
          ContextWrapper contextWrapper) {
        PlaylistStatus s = readStatus(contextWrapper);
        return s == PlaylistStatus.LOADING || s == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(
          ContextWrapper contextWrapper) {
        PlaylistStatus s = readStatus(contextWrapper);
        return s == PlaylistStatus.SAVING || s == PlaylistStatus.EXPANDING;
    }

    /**
     * A save intent writes whatever this field holds when the intent is handled, so a playlist set
     * here is the one saved.
     */
    static void setLoadedPlaylist(Playlist playlist) {
        loadedPlaylist = playlist;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created before any intent is handled; every broadcast goes through it and stays inside
        // the app process.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // While saving, loader is the object writing the file, so it is left alone; in any other
        // state a pending or running loader is marked cancelled.
        if (status != PlaylistStatus.SAVING) {
            if (loader != null && (loader.isPending() || loader.isRunning())) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        }

        if (expander != null) {
            if (expander.isPending() || expander.isRunning()) {
                expander.cancel();
            }
        }

        super.onDestroy();
    }

    @Override protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();

            if (ACTION_LOAD.equals(action)) {

// LOADING: set status -----------------------------------------------------------------------

                // set status
                setStatus(PlaylistStatus.LOADING);

// load the playlist from filename
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // When the extra is absent this defaults to one day.
                final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);
                // A null or empty filename ends as ERROR_LOADING; with null the error broadcast
                // carries no filename extra, while an empty string is still sent.
                if (filename != null && !"".equals(filename)) {
                    // loadPlaylist sets FRESH, STALE, NOT_FOUND or ERROR_LOADING itself and
                    // returns null in every case except FRESH.
                    final Playlist newPlaylist = loadPlaylist(filename, maxAge);

// send broadcast

                    // if neither the service, the loader nor the expander was cancelled
                    if (!cancelled && (loader == null || !loader.isCancelled()) && (expander == null || !expander.isCancelled())) {
                        // A null result becomes PLAYLIST_NOT_LOADED carrying whatever status
                        // loadPlaylist left, such as STALE or NOT_FOUND, so receivers can tell
                        // why.
                        if (newPlaylist != null) {
                            // post playlist broadcast event
                            if (newPlaylist != null) {
                                Intent broadcastIntent = new Intent();

                                broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                                // Stored before the broadcast goes out, so a receiver that calls
                                // getLoadedPlaylist already sees the new playlist.
                                Audioplayer_1600157749_c2fb02c26b_PlaylistManager.loadedPlaylist = newPlaylist;

                                broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                                broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, newPlaylist.id);

                                broadcastManager.sendBroadcast(broadcastIntent);
                            }
                        } else {
                            // post no playlist broadcast event
                            Intent broadcastIntent = new Intent();

                            broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                            // send result in broadcast
                            broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                            broadcastIntent.putExtra(EXTRA_FILENAME, filename);

                            broadcastManager.sendBroadcast(broadcastIntent);
                        }
                    } else {
                        // A cancel discards any loaded result, and loadedPlaylist keeps its
                        // previous value.
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        sendErrorBroadcast(filename, null);
                    }
                } else {
                    // no filename given
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    sendErrorBroadcast(filename, null);
                }
            }

// EXPANDING: set status ---------------------------------------------------------------------

            else if (ACTION_EXPAND.equals(action)) {
                // set status
                setStatus(PlaylistStatus.EXPANDING);

// read expander parameters
                Playlist currentPlaylist = Audioplayer_1600157749_c2fb02c26b_PlaylistManager.loadedPlaylist;

                // Stays null when no playlist is loaded, so those error broadcasts carry no id.
                String playlistId = null;

                // A missing extra gives 0. Each id must name a string-array resource, because
                // getStringArray throws Resources.NotFoundException for an id such as 0 that does
                // not.
                final int filesId         = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                final int titlesId        = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                final int descriptionsId  = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                final int trackTypesId    = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

                String filename               = null;
                boolean saveAfterExpanding = false;

                // check params and existing playlist
                if (currentPlaylist == null) {
                    // Without a loaded playlist there is nothing to expand; the broadcast carries
                    // only the status.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    sendErrorBroadcast(null, null);

                    return;
                }

                playlistId = currentPlaylist.id;
                filename = intent.getStringExtra(EXTRA_FILENAME);
                saveAfterExpanding = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                // A null filename is not cleared here: with saveAfterExpanding true it reaches
                // savePlaylist, which reports ERROR_SAVING after the expanded broadcast.
                if ("".equals(filename)) saveAfterExpanding = false;

                // --- expand playlist ---

// EXPANDING: expand complete AudioItem parameters ----------------------------------------------

                Playlist expandedPlaylist = null;

                // a cancelled request is reported as cancelled, otherwise expand
                if (cancelled) {
                    // Catches a cancel that arrived before building starts; a cancel during the
                    // build is caught below through expander.isCancelled.
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    sendErrorBroadcast(null, currentPlaylist.id);
                    return;
                } else if (currentPlaylist != null) {
                    Resources resources;

                    // get resources
                    resources = this.getResources();
                    if (resources == null) {
                        // expandedPlaylist stays null and is reported as an error below
                    } else {
                        // new Playlist.PlaylistBuilder
                        expander = new Playlist.PlaylistBuilder(currentPlaylist.id, currentPlaylist.name);
                        if (expander == null) {
                            // expandedPlaylist stays null and is reported as an error below
                        } else {
                            // get files, titles, descriptions and track types
                            String[] files        = resources.getStringArray(filesId);
                            String[] titles       = resources.getStringArray(titlesId);
                            String[] descriptions = resources.getStringArray(descriptionsId);
                            String[] trackTypes   = resources.getStringArray(trackTypesId);

                            // init expander parameters
                            expander.author       = currentPlaylist.author;
                            // Id and name (via the constructor) and these metadata fields carry
                            // over from the loaded playlist while the tracks come from the arrays,
                            // so the expanded playlist replaces the loaded one under the same id.
                            expander.artwork      = currentPlaylist.artwork;
                            expander.description  = currentPlaylist.description;
                            expander.category     = currentPlaylist.category;

                            // expand
                            expandedPlaylist = expander.addTracks(files, titles, descriptions, trackTypes).build();
                        }
                    }
                }

// expander was cancelled
                if (expander != null && expander.isCancelled()) {
                    // mark as cancelled, post broadcast and return
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    // Checked before success, so a playlist that build still returned is discarded
                    // when the expander was cancelled partway through.
                    sendErrorBroadcast(null, playlistId);
                } else if (expandedPlaylist == null) { // EXPANDING: error expanding playlist
                    // mark as error, post broadcast and return
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    // Also reached when getResources returned null and nothing was built.
                    sendErrorBroadcast(null, playlistId);
                } else { // EXPANDING: expanding complete
                    // set status
                    setStatus(PlaylistStatus.EXPANDED);

                    // notify AudioService
                    AudioService.onPlaylistExpanded(expandedPlaylist);

// send broadcast with new playlist
                    if (expandedPlaylist != null) {
                        Intent broadcastIntent = new Intent();

                        broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                        // Replaced before the broadcast for the same reason as in the load branch;
                        // AudioService has already been notified.
                        Audioplayer_1600157749_c2fb02c26b_PlaylistManager.loadedPlaylist = expandedPlaylist;

                        broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);

                        broadcastManager.sendBroadcast(broadcastIntent);
                    }

// SAVING: save if necessary ---------------------------------------------------------------

                    // save if necessary
                    if (saveAfterExpanding) {
                        // savePlaylist sends its own saved or error broadcast, after the expanded
                        // one.
                        savePlaylist(expandedPlaylist, filename);
                    }
                }
            } // expand playlist

            // else SAVING service
            else if (ACTION_SAVE.equals(action)) {
// SAVING: update status ---------------------------------------------------------------------

                setStatus(PlaylistStatus.SAVING);

// save loaded playlist---------------------------------------------------------------------

                Playlist currentPlaylist = Audioplayer_1600157749_c2fb02c26b_PlaylistManager.loadedPlaylist;
                String filename = intent.getStringExtra(EXTRA_FILENAME);

                // A null loadedPlaylist, or a null or empty filename, ends as ERROR_SAVING.
                savePlaylist(currentPlaylist, filename);
            } // save playlist

            // else CANCEL: handled in onStartCommand
            else if (ACTION_CANCEL.equals(action)) {
            }
        }
    }

    /**
     * Runs on the main thread before the intent is queued, so a cancel takes effect while
     * onHandleIntent is still busy with an earlier request instead of waiting behind it. The
     * cancel intent is still passed to super and queued, and onHandleIntent then does nothing with
     * it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();

            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;

                if (loader != null) {
                    // Setting the state directly marks the loader cancelled; loadPlaylist checks
                    // isCancelled once load returns.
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

    // service helpers

// LOAD SERVICE --------------------------------------------------------------------------------

    private Playlist loadPlaylist(String filename, long maxAge) {
        // Returns a parsed playlist only when the open was neither cancelled nor failed and the
        // file passes the age check; every other path returns null. A cancelled or failed open
        // leaves status at the caller's LOADING.
        Playlist newPlaylist = null;

        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // open playlist
                long loadingStartMillisecs = System.currentTimeMillis();
                // The start time is taken before load, so time spent loading is not added to the
                // file's age.
                loader.load(this, filename);

                if (loader.isCancelled() || loader.hasFailed()) {
// open playlist failed ----------------------------------------------------------------------
                    // playlist open failed
                } else {
// open playlist succeeded -------------------------------------------------------------------
                    // a playlist older than maxAge (or dated in the future) is stale and not parsed
                    long fileAgeMillis = loadingStartMillisecs - loader.timestamp;
                    // With maxAge at one day (86,400,000 ms) and a file timestamp two days old,
                    // fileAgeMillis is 172,800,000 and the result is STALE; with maxAge 0, as from
                    // createLoadIntent, any age is accepted.
                    if (maxAge > 0 &&
                        ((fileAgeMillis < 0) || (fileAgeMillis > maxAge))) {
                        setStatus(PlaylistStatus.STALE);

                        return newPlaylist;
                    } else {
                        // parse playlist
                        newPlaylist = loader.createPlaylist(this);

                        // success
                        setStatus(PlaylistStatus.FRESH);

                        // AudioService is told here, before onHandleIntent checks for cancellation
                        // and sends its broadcast.
                        AudioService.onPlaylistLoaded(newPlaylist);
                    }
                }
            } catch (FileNotFoundException e) {
                // FileNotFoundException is a subclass of IOException, so it must be caught first
                // to get its own NOT_FOUND status.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return newPlaylist;
    }

    /**
     * Updates the field used for broadcast extras and the preference read by readStatus, so the
     * two agree after each call.
     */
    private void setStatus(PlaylistStatus status) {
        // store status
        this.status = status;

        saveStatus(PREF_STATUS, status);
    }

// SAVE SERVICE --------------------------------------------------------------------------------

    private void savePlaylist(Playlist playlist, String filename) {
        // try to save playlist
        if (playlist != null &&
                filename != null && !"".equals(filename)) {

            // update status
            setStatus(PlaylistStatus.SAVING);

            // new PlaylistLoader
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader == null) {
                return;
            } else {
                try {
                    // save playlist and post broadcast event
                    loader.save(this, filename);

                    setStatus(PlaylistStatus.SAVED);

                    sendSavedBroadcast(filename);

                    return;
                } catch (IOException e) {
                    // A failed save falls through to the ERROR_SAVING path below; only a
                    // successful save returns early.
                    e.printStackTrace();
                }
            }
        }

        // mark error and post broadcast event
        setStatus(PlaylistStatus.ERROR_SAVING);

        sendErrorBroadcast(filename, null);
    }

    /**
     * commit writes synchronously, so a readStatus right after this call sees the new value.
     */
    private void saveStatus(String key, PlaylistStatus status) {
        SharedPreferences sharedPreferences = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                editor.putString(key, status.name());

                editor.commit();
            }
        }
    }

    /**
     * One action covers every failure and cancellation, and the status extra tells them apart, so
     * setStatus must run before this is called.
     */
    private void sendErrorBroadcast(String filename, String playlistId) {
        // post error broadcast event
        Intent broadcastIntent = new Intent();

        broadcastIntent.setAction(BROADCAST_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

        // send result in broadcast
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        if (playlistId != null) broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);

        broadcastManager.sendBroadcast(broadcastIntent);
    }

    /**
     * Sends the filename as given, so receivers can match it to the save they asked for.
     */
    private void sendSavedBroadcast(String filename) {
        Intent broadcastIntent = new Intent();

        broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

        broadcastIntent.putExtra(EXTRA_FILENAME, filename);

        broadcastManager.sendBroadcast(broadcastIntent);
    }
}
