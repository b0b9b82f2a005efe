/*
 * Runs playlist work on the IntentService worker thread: loading a playlist from a file, expanding
 * the current playlist with tracks taken from string-array resources, and saving it back to a
 * file. Each request arrives as an intent handled in onHandleIntent and moves through a
 * PlaylistStatus that setStatus keeps both in a field and in private SharedPreferences. Each
 * request ends in a local broadcast reporting loaded, not loaded, expanded, saved or an error. The
 * static currentPlaylist carries the result of a load or expand to later expand and save requests,
 * and the static is* helpers read the stored status so other components can ask what is running. A
 * cancel intent is caught in onStartCommand on the calling thread, where it flags the loader and
 * expander that the worker thread is using.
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

public class Audioplayer_1600149524_a535664237_PlaylistManager extends IntentService {

    /**
     * Shared by all requests: set after a successful load or expand, and read as the source for
     * expand and save; being static, it is kept across service instances within the process.
     */
    private static Playlist currentPlaylist = null;

    private static final String ACTION_PREFIX = "com.ixlerel.dev733660.app919278.Audioplayer_1600149524_a535664237.PlaylistManager.";

    /**
     * Name of the private preferences file that holds the last status under STATUS_KEY, so the
     * static queries can read it without a service instance.
     */
    private static final String STORAGE = "com.ixlerel.dev733660.app919278.Audioplayer_1600149524_a535664237.PlaylistManager";
    private static final String STATUS_KEY = "STATUS";

    private static final String EXTRA_PREFIX = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.";

    private static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
    private static final String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";
    private static final String EXTRA_MAX_AGE = EXTRA_PREFIX + "MAX_AGE_MILLISECS";

    private static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
    private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";

    private static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";

    private static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";
    private static final String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";
    private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";

    private static final String BROADCAST_PREFIX = ACTION_PREFIX + "broadcast.";
    private static final String ACTION_BROADCAST_PLAYLIST_LOADED = BROADCAST_PREFIX + "PLAYLIST_LOADED";
    private static final String ACTION_BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";
    private static final String ACTION_BROADCAST_PLAYLIST_EXPANDED = BROADCAST_PREFIX + "PLAYLIST_EXPANDED";
    private static final String ACTION_BROADCAST_PLAYLIST_SAVED = BROADCAST_PREFIX + "PLAYLIST_SAVED";
    private static final String ACTION_BROADCAST_ERROR = BROADCAST_PREFIX + "ERROR";

    /**
     * Written on the worker thread but read or changed on the main thread by onStartCommand and
     * onDestroy, hence volatile.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistBuilder expander;
    /**
     * Only ever set to true, by a cancel intent; it is checked after a load and before an expand.
     */
    private volatile boolean cancelled;

    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    private LocalBroadcastManager broadcastManager;

    public Audioplayer_1600149524_a535664237_PlaylistManager() {
        super("Audioplayer_1600149524_a535664237_PlaylistManager");
    }

    /**
     * A max age of 0 makes loadPlaylist accept the file whatever its timestamp; an intent without
     * this extra gets the one-day default in onHandleIntent instead.
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1600149524_a535664237_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE, (long) 0);
        return intent;
    }

    /**
     * Returns the playlist only when loading succeeded and the file is fresh enough. Otherwise it
     * returns null and the status is STALE, NOT_FOUND or ERROR_LOADING, or it keeps the caller's
     * LOADING when the loader reports cancelled or failed without throwing.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist playlist = null;
        PlaylistStatus newStatus;

        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                long loadStartMillis = System.currentTimeMillis();

                // The start time is taken before load, so age counts from the file's timestamp to
                // the start of this load.
                loader.load(this, filename);
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    long age = loadStartMillis - loader.timestamp;

                    // A maxAge of zero or less disables the check; otherwise age must lie in
                    // 0..maxAge. Example: maxAge 86,400,000 with a file stamped two hours earlier
                    // gives age 7,200,000, so it is FRESH; a timestamp later than the start gives
                    // a negative age and STALE.
                    if ((maxAge <= 0)
                            || ((age >= 0) && (age <= maxAge))) {
                        playlist = loader.createPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // AudioService is told before the caller makes the playlist current or
                        // broadcasts.
                        AudioService.onPlaylistLoaded(playlist);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
            } catch (FileNotFoundException e) {
                newStatus = PlaylistStatus.NOT_FOUND;
                setStatus(newStatus);
            } catch (IOException e) {
                e.printStackTrace();
                newStatus = PlaylistStatus.ERROR_LOADING;
                setStatus(newStatus);
            }
        }

        return playlist;
    }

    /**
     * Reads the status persisted by setStatus and defaults to UNKNOWN when nothing is stored; the
     * stored value is an enum name, and valueOf throws IllegalArgumentException for a string that
     * names no constant.
     */
    static PlaylistStatus loadStatus(ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = contextWrapper.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);

        if ((prefs != null) && prefs.contains(STATUS_KEY)) {
            status = PlaylistStatus.valueOf(prefs.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
        }

        return status;
    }

    public static String getActionPrefix() {
        return ACTION_PREFIX;
    }

    /**
     * Sets the current playlist.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1600149524_a535664237_PlaylistManager.currentPlaylist = playlist;
    }

    private void savePlaylist(Playlist playlist, String filename) {
        // A null playlist, or a null or empty filename, goes straight to ERROR_SAVING and an error
        // broadcast carrying whatever filename was given.
        if ((playlist == null) || (filename == null) || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        } else {
            setStatus(PlaylistStatus.SAVING);
            // Saving wraps the playlist in a loader and keeps it in the loader field, the same
            // field that onDestroy and a cancel intent act on.
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader != null) {
                try {
                    loader.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastPlaylistSaved(filename);
                } catch (IOException e) {
                    e.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        }
    }

    /**
     * Updates the field first, then persists the name with a synchronous commit, so static status
     * queries see the new value as soon as this returns.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        putStoredStatus(STATUS_KEY, status);
    }

    private void broadcastPlaylistSaved(String filename) {
        // Instantiates a new Intent
        Intent broadcast = new Intent();

        broadcast.setAction(ACTION_BROADCAST_PLAYLIST_SAVED);

        broadcast.addCategory(Intent.CATEGORY_DEFAULT);

        broadcast.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(broadcast);
    }

    private void putStoredStatus(String key, PlaylistStatus status) {
        SharedPreferences prefs = getSharedPreferences(STORAGE, Context.MODE_PRIVATE);

        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();

            if (editor != null) {
                editor.putString(key, status.name());
                editor.commit();
            }
        }
    }

    private void broadcastError(String filename, String playlistId) {
        // Instantiates a new Intent
        Intent broadcast = new Intent();

        broadcast.setAction(ACTION_BROADCAST_ERROR);

        broadcast.addCategory(Intent.CATEGORY_DEFAULT);

        // The reason comes from the status field, not a parameter, so callers run setStatus before
        // broadcastError.
        broadcast.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            broadcast.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            broadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcastManager.sendBroadcast(broadcast);
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        boolean expanding;
        PlaylistStatus status = loadStatus(contextWrapper);

        expanding = (status == PlaylistStatus.EXPANDING);

        return expanding;
    }

    /**
     * True only for LOADING or EXPANDING; any other stored status, including UNKNOWN when nothing
     * is stored, gives false.
     */
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        boolean loadingOrExpanding = false;
        PlaylistStatus status = loadStatus(contextWrapper);

        switch (status) {
            case LOADING:
            case EXPANDING:
                loadingOrExpanding = true;
                break;
            default:
                break;
        }

        return loadingOrExpanding;
    }

    /**
     * True only for SAVING or EXPANDING, read from the persisted status.
     */
    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        boolean savingOrExpanding = false;
        PlaylistStatus status = loadStatus(contextWrapper);

        switch (status) {
            case SAVING:
            case EXPANDING:
                savingOrExpanding = true;
                break;
            default:
                break;
        }

        return savingOrExpanding;
    }

    /**
     * Set up the Local broadcast manager.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    /**
     * Cancel any running loader or expander.
     */
    @Override
    public void onDestroy() {
        // While a save is running the loader is left alone, so the file write can finish; a
        // pending or running expander is cancelled in every case.
        if (status != PlaylistStatus.SAVING) {
            if ((loader != null) && (loader.isPending() || loader.isRunning())) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        }

        if ((expander != null) && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }

        super.onDestroy();
    }

    /**
     * Runs on the worker thread, one intent at a time. Actions that match no branch, including the
     * cancel intent passed on by onStartCommand, do nothing here.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        PlaylistStatus newStatus;
        final String action = intent.getAction();

        if (ACTION_LOAD.equals(action)) {
            // LOADING is stored first, so isLoadingOrExpanding reports true for the whole load.
            setStatus(PlaylistStatus.LOADING);
            final String filename = intent.getStringExtra(EXTRA_FILENAME);
            // Used when the extra is missing: one day.
            long maxAge = intent.getLongExtra(EXTRA_MAX_AGE, DateUtils.DAY_IN_MILLIS);
            Playlist playlist;

            if ((filename == null) || "".equals(filename)) {
                newStatus = PlaylistStatus.ERROR_LOADING;
                setStatus(newStatus);
                broadcastError(filename, null);
            } else {
                playlist = loadPlaylist(filename, maxAge);

                // Cancellation takes precedence over any result: the cancel flag, or either worker
                // reporting cancelled, gives CANCELLED_LOADING even if a playlist was returned.
                // The expander field may still hold the builder from an earlier expand on this
                // instance.
                if (cancelled || ((loader != null) && loader.isCancelled()) || ((expander != null) && expander.isCancelled())) {
                    newStatus = PlaylistStatus.CANCELLED_LOADING;
                    setStatus(newStatus);
                    broadcastError(filename, null);
                } else {
                    if (playlist != null) {
                        if (playlist != null) {
                            // Instantiates a new Intent
                            Intent broadcast = new Intent();

                            broadcast.setAction(ACTION_BROADCAST_PLAYLIST_LOADED);

                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);

                            // The playlist becomes current before the broadcast is sent, so
                            // receivers that call getCurrentPlaylist get the new one.
                            setCurrentPlaylist(playlist);
                            broadcast.putExtra(EXTRA_FILENAME, filename);
                            broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                            broadcastManager.sendBroadcast(broadcast);
                        }
                    } else {
                        // broadcast playlist not loaded
                        Intent broadcast = new Intent();

                        broadcast.setAction(ACTION_BROADCAST_PLAYLIST_NOT_LOADED);

                        broadcast.addCategory(Intent.CATEGORY_DEFAULT);

                        // Receivers learn the reason from the status: STALE, NOT_FOUND,
                        // ERROR_LOADING, or LOADING when the loader failed or was cancelled
                        // without an exception.
                        broadcast.putExtra(EXTRA_STATUS, this.status.name());
                        broadcast.putExtra(EXTRA_FILENAME, filename);
                        broadcastManager.sendBroadcast(broadcast);
                    }
                }
            }
        } else if (ACTION_EXPAND.equals(action)) {
            setStatus(PlaylistStatus.EXPANDING);

            boolean saveAfterExpanding = false;
            String filename = null;
            String playlistId = null;
            Resources resources;
            // Expansion builds on the current playlist; with none set it ends in ERROR_EXPANDING
            // and an error broadcast with neither filename nor id.
            Playlist sourcePlaylist = getCurrentPlaylist();
            Playlist newPlaylist = null;

            if (sourcePlaylist != null) {
                playlistId = sourcePlaylist.id;
                // Missing resource-id extras default to 0, and that value is passed to
                // getStringArray as is.
                int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                String extraFilename = intent.getStringExtra(EXTRA_FILENAME);

                // A non-empty or missing filename lets the save flag through; a missing one leaves
                // filename null, so a requested save then ends in ERROR_SAVING.
                if (!"".equals(extraFilename)) {
                    saveAfterExpanding = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    filename = extraFilename;
                }

                if (cancelled) {
                    newStatus = PlaylistStatus.CANCELLED_EXPANDING;
                    setStatus(newStatus);
                    broadcastError(null, sourcePlaylist.id);
                    return;
                } else {
                    resources = getResources();
                    if (resources != null) {
                        // The builder keeps the source id and name, and the next lines copy type,
                        // artwork, author and category, so only the tracks differ from the source.
                        expander =
                                new Playlist.PlaylistBuilder(
                                        sourcePlaylist.id,
                                        sourcePlaylist.name);
                        if (expander != null) {
                            String files[] = resources.getStringArray(filesResId);
                            String titles[] = resources.getStringArray(titlesResId);
                            String descriptions[] = resources.getStringArray(descriptionsResId);
                            String trackTypes[] = resources.getStringArray(trackTypesResId);
                            expander.type = sourcePlaylist.type;
                            expander.artwork = sourcePlaylist.artwork;
                            expander.author = sourcePlaylist.author;
                            expander.category = sourcePlaylist.category;
                            newPlaylist = expander.addTracks(files, titles, descriptions, trackTypes).build();
                        }
                    }
                }

                // A cancel that arrives while tracks are being added marks the expander, and it is
                // caught here after build returns.
                if ((expander != null) && expander.isCancelled()) {
                    newStatus = PlaylistStatus.CANCELLED_EXPANDING;
                    setStatus(newStatus);
                    broadcastError(null, playlistId);
                } else {
                    if (newPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);

                        AudioService.onPlaylistExpanded(newPlaylist);

                        if (newPlaylist != null) {
                            // Instantiates a new Intent
                            Intent broadcast = new Intent();

                            broadcast.setAction(ACTION_BROADCAST_PLAYLIST_EXPANDED);

                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);

                            setCurrentPlaylist(newPlaylist);
                            broadcast.putExtra(EXTRA_PLAYLIST_ID, newPlaylist.id);
                            broadcastManager.sendBroadcast(broadcast);
                        }

                        // Saving comes after the expanded broadcast, so receivers see the expanded
                        // playlist first and then a saved or error broadcast for the same
                        // playlist.
                        if (saveAfterExpanding) {
                            savePlaylist(newPlaylist, filename);
                        }
                    } else {
                        newStatus = PlaylistStatus.ERROR_EXPANDING;
                        setStatus(newStatus);
                        broadcastError(null, playlistId);
                    }
                }
            } else {
                newStatus = PlaylistStatus.ERROR_EXPANDING;
                setStatus(newStatus);
                broadcastError(null, null);
            }
        } else if (ACTION_SAVE.equals(action)) {
            // savePlaylist sets SAVING again, or replaces it with ERROR_SAVING when the playlist
            // or filename is missing.
            setStatus(PlaylistStatus.SAVING);
            Playlist playlist = getCurrentPlaylist();
            String filename = intent.getStringExtra(EXTRA_FILENAME);

            savePlaylist(playlist, filename);
        }
    }

    /**
     * Runs on the main thread as soon as an intent arrives, whereas onHandleIntent would queue the
     * cancel behind the running request. It raises the flag, marks both workers, stops the
     * service, and still hands the intent to the superclass.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();

            if (ACTION_CANCEL.equals(action)) {
                // in cases where the intent is in progress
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
}
