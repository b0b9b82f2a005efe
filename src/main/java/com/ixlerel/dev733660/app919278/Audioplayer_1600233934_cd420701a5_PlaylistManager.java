/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread
 * and reports each outcome as a local broadcast. Every step also writes its status both to a field
 * and to shared preferences, so other components can read it through the static helpers. LOAD
 * reads a file through a loader, rejects it if it is too old, and stores the result in the static
 * currentPlaylist. EXPAND builds a new playlist from currentPlaylist's settings plus tracks from
 * string-array resources, and can then save it; SAVE writes currentPlaylist to a file. CANCEL is
 * handled on the main thread in onStartCommand, which flags the volatile fields the worker checks.
 */
package com.ixlerel.dev733660.app919278;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class Audioplayer_1600233934_cd420701a5_PlaylistManager extends IntentService {
    /**
     * Last status set by setStatus; broadcastError and the NOT_LOADED broadcast send its name so
     * receivers learn which stage ended the request.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Volatile because the worker thread assigns it, while onStartCommand and onDestroy read and
     * cancel it on the main thread.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistBuilder expander;
    /**
     * Set only by a CANCEL intent; LOAD checks it after loading, and EXPAND checks it before
     * building.
     */
    private volatile boolean cancelled;
    /**
     * Static, so it is shared across service instances and with other classes through
     * getCurrentPlaylist and setCurrentPlaylist; a successful LOAD or EXPAND replaces it, and
     * EXPAND and SAVE read it.
     */
    private static Playlist currentPlaylist;
    private android.support.v4.content.LocalBroadcastManager broadcastManager;
    /**
     * One day in milliseconds. This is the age limit used only when
     * a LOAD intent carries no max-age extra.
     */
    private static final long MILLISECS_IN_DAY = DateUtils.DAY_IN_MILLIS;

    // Actions
    private static final String ACTION_LOAD = "com.ixlerel.dev733660.app919278.Audioplayer_1600233934_cd420701a5.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND = "com.ixlerel.dev733660.app919278.Audioplayer_1600233934_cd420701a5.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE = "com.ixlerel.dev733660.app919278.Audioplayer_1600233934_cd420701a5.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL = "com.ixlerel.dev733660.app919278.Audioplayer_1600233934_cd420701a5.PlaylistManager.action.CANCEL";

    // Extras
    private static final String EXTRA_KEY_PREFIX = "com.ixlerel.dev733660.app919278.PlaylistManager.";
    /**
     * Resource IDs of the string arrays EXPAND reads; an absent extra reads as 0.
     */
    private static final String EXTRA_FILES_RES_ID = EXTRA_KEY_PREFIX + "extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = EXTRA_KEY_PREFIX + "extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_KEY_PREFIX + "extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_KEY_PREFIX + "extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_FILENAME = EXTRA_KEY_PREFIX + "extra.FILENAME";
    private static final String EXTRA_STATUS = EXTRA_KEY_PREFIX + "extra.STATUS";
    private static final String EXTRA_PLAYLIST_ID = EXTRA_KEY_PREFIX + "extra.PLAYLIST_ID";
    /**
     * Only honoured when the EXPAND intent also carries a non-empty filename.
     */
    private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_KEY_PREFIX + "extra.SAVE_AFTER_EXPANDING";
    /**
     * A value of 0 or less turns off the staleness check in loadPlaylist.
     */
    private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_KEY_PREFIX + "extra.MAX_AGE_MILLISECS";

    // shared preferences
    private static final String PREFS_NAME = "com.ixlerel.dev733660.app919278.Audioplayer_1600233934_cd420701a5.PlaylistManager";
    /**
     * Shared-preferences key that putStatus writes and readStatus reads.
     */
    private static final String STATUS = "STATUS";

    // Broadcast messages
    public static final String BROADCAST_MESSAGE_PREFIX = "com.ixlerel.dev733660.app919278.Audioplayer_1600233934_cd420701a5.PlaylistManager.broadcast.";

    /**
     * Local broadcasts only, sent through LocalBroadcastManager, so only receivers in this process
     * get them.
     */
    public static final String BROADCAST_MESSAGE_PLAYLIST_LOADED = BROADCAST_MESSAGE_PREFIX + "PLAYLIST_LOADED";
    public static final String BROADCAST_MESSAGE_PLAYLIST_NOT_LOADED = BROADCAST_MESSAGE_PREFIX + "PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_MESSAGE_PLAYLIST_EXPANDED = BROADCAST_MESSAGE_PREFIX + "PLAYLIST_EXPANDED";
    public static final String BROADCAST_MESSAGE_PLAYLIST_SAVED = BROADCAST_MESSAGE_PREFIX + "PLAYLIST_SAVED";
    public static final String BROADCAST_MESSAGE_ERROR = BROADCAST_MESSAGE_PREFIX + "ERROR";

    /**
     * Creates an intent that starts this service to perform action LOAD with the
     * given parameters. If the service is already performing a task this action
     * will be queued.
     *
     * @see IntentService
     */
    static Intent createLoadIntent(Context context, String fileName) {
        Intent intent = new Intent(ACTION_LOAD, null, context, com.ixlerel.dev733660.app919278.Audioplayer_1600233934_cd420701a5_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, fileName);
        // Max age 0 makes loadPlaylist accept a playlist of any age, so the one-day default is
        // bypassed for intents built here.
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    public Audioplayer_1600233934_cd420701a5_PlaylistManager() {
        super("Audioplayer_1600233934_cd420701a5_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must exist before any onHandleIntent call, because every result path sends through it.
        broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (loader != null) {
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // Stopping the service leads to onDestroy, which cancels a running or pending
                // loader or builder.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            Resources resources = null;
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // The one-day default applies only when the extra is missing.
                final long maxAgeMilliSecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, MILLISECS_IN_DAY);
                // A null or empty filename fails at once with ERROR_LOADING; no loader is created.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    final Playlist pl = loadPlaylist(filename, maxAgeMilliSecs);
                    // Any of the three cancel sources wins over a loaded result: the request
                    // reports CANCELLED_LOADING through the error broadcast, and currentPlaylist
                    // is left unchanged.
                    if (!cancelled
                            && (loader == null || !loader.isCancelled())
                            && (expander == null || !expander.isCancelled())) {
                        if (pl != null) {
                            if (pl != null) {
                                Intent broadcastIntent = new Intent();
                                broadcastIntent.setAction(BROADCAST_MESSAGE_PLAYLIST_LOADED);
                                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                currentPlaylist = pl;
                                broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                                broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, pl.id);
                                broadcastManager.sendBroadcast(broadcastIntent);
                            }
                        } else {
                            // pl is null here because loadPlaylist left the reason in status. For
                            // example, a file stamped two days before the load began, with a
                            // one-day max age, gives STATUS "STALE".
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_MESSAGE_PLAYLIST_NOT_LOADED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                            broadcastManager.sendBroadcast(broadcastIntent);
                        }
                    } else {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // Copied to a local so the whole expansion works from one source playlist, even if
                // setCurrentPlaylist runs meanwhile.
                Playlist sourcePlaylist = currentPlaylist;
                if (sourcePlaylist != null) {
                    final String playlistId = sourcePlaylist.id;

                    // The four arrays are read in this order and passed to addTracks in the same
                    // order: files, titles, descriptions, track types.
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // An empty filename turns saving off. A null filename still passes this check,
                    // but savePlaylist then rejects it with ERROR_SAVING.
                    final boolean saveAfterExpanding = !"".equals(filename)
                            && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                    // check cancel expanding
                    Playlist pl = null;
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, sourcePlaylist.id);
                        return;
                    } else {
                        if (sourcePlaylist != null) {
                            resources = getResources();
                            if (resources != null) {
                                // Assigned to the field before the build so CANCEL or onDestroy
                                // can cancel it mid-build. It reuses the source id and name, and
                                // the four settings copied below, so the expanded playlist keeps
                                // the source's identity and layout.
                                expander = new Playlist.PlaylistBuilder(
                                        sourcePlaylist.id,
                                        sourcePlaylist.name);
                                if (expander != null) {
                                    String[] files = resources.getStringArray(filesResId);
                                    String[] titles = resources.getStringArray(titlesResId);
                                    String[] descriptions = resources.getStringArray(descriptionsResId);
                                    String[] trackTypes = resources.getStringArray(trackTypesResId);
                                    expander.startItemsCount = sourcePlaylist.startItemsCount;
                                    expander.startRandomItemsCount = sourcePlaylist.startRandomItemsCount;
                                    expander.folder = sourcePlaylist.folder;
                                    expander.endItemsCount = sourcePlaylist.endItemsCount;
                                    pl = expander.addTracks(files, titles, descriptions, trackTypes).build();
                                }
                            }
                        }
                    }

                    // check user canceled expanding
                    boolean expanderCancelled = expander != null && expander.isCancelled();

                    // expanderCancelled reflects only the
                    // builder's state, not the service field.
                    if (expanderCancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (pl != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        // AudioService is told before currentPlaylist is replaced and before the
                        // EXPANDED broadcast goes out.
                        AudioService.onPlaylistExpanded(pl);
                        if (pl != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_MESSAGE_PLAYLIST_EXPANDED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            currentPlaylist = pl;
                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, pl.id);
                            broadcastManager.sendBroadcast(broadcastIntent);
                        }
                        // Saving runs after the EXPANDED broadcast, so status moves EXPANDED, then
                        // SAVING, then SAVED or ERROR_SAVING.
                        if (saveAfterExpanding) {
                            savePlaylist(pl, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    // No playlist has been loaded or set yet, so there is nothing to expand; the
                    // error carries neither filename nor playlist id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                // Saves whatever currentPlaylist holds at this moment; savePlaylist reports null
                // playlists and missing filenames as errors.
                savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            } else if (ACTION_CANCEL.equals(action)) {
                // cancelling is handled in onStartCommand
            }
        }
    }

    /**
     * Wraps the playlist in a new loader held in the field. Because status is SAVING throughout
     * the write, onDestroy leaves this loader running.
     */
    private void savePlaylist(Playlist playlist, String fileName) {
        if (playlist == null
                || fileName == null
                || "".equals(fileName)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(fileName, null);
        } else {
            setStatus(PlaylistStatus.SAVING);
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader != null) {
                try {
                    loader.save(this, fileName);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastPlaylistSaved(fileName);
                } catch (IOException e) {
                    e.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(fileName, null);
                }
            }
        }
    }

    /**
     * Returns null when the file is stale, missing or unreadable, or when the loader was cancelled
     * or failed; status records which one.
     */
    private Playlist loadPlaylist(String fileName, long maxAgeMilliSecs) {
        Playlist pl = null;
        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // Age is measured from before the load starts, so time spent reading is not
                // counted.
                long millisecsBefore = System.currentTimeMillis();
                loader.load(this, fileName);
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    // A negative age means a timestamp in the future, which counts as stale. With
                    // a one-day max of 86,400,000 ms, a timestamp 90,000,000 ms before the start
                    // is also stale.
                    long playlistAge = millisecsBefore - loader.timestamp;
                    if (maxAgeMilliSecs > 0
                            && (playlistAge < 0 || playlistAge > maxAgeMilliSecs)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        pl = loader.createPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        AudioService.onPlaylistLoaded(pl);
                    }
                }
            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return pl;
    }

    private void broadcastPlaylistSaved(String fileName) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_MESSAGE_PLAYLIST_SAVED);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_FILENAME, fileName);
        broadcastManager.sendBroadcast(broadcastIntent);
    }

    /**
     * Filename and playlist id are added only when non-null, so receivers must treat both as
     * optional.
     */
    private void broadcastError(String fileName, String playlistId) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_MESSAGE_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
        if (fileName != null) {
            broadcastIntent.putExtra(EXTRA_FILENAME, fileName);
        }
        if (playlistId != null) {
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcastManager.sendBroadcast(broadcastIntent);
    }

    @Override
    public void onDestroy() {
        // A loader that is saving is not cancelled, so a write in progress is not cut short by the
        // service stopping. The builder is always cancelled.
        if (status != PlaylistStatus.SAVING) {
            if (loader != null && (loader.isRunning() || loader.isPending())) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        }
        if (expander != null && (expander.isRunning() || expander.isPending())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    /**
     * The field and the shared preferences are updated together. commit writes synchronously, so readStatus
     * sees the value as soon as this returns.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        putStatus(STATUS, status);
    }

    /**
     * Read and written from any thread without locking.
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1600233934_cd420701a5_PlaylistManager.currentPlaylist = playlist;
    }

    /**
     * Reads the persisted status rather than the field, so it works from any component without a
     * reference to the service.
     */
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.LOADING
                || status == PlaylistStatus.EXPANDING;
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.SAVING
                || status == PlaylistStatus.EXPANDING;
    }

    /**
     * Returns UNKNOWN when no status has been stored yet; otherwise it parses the stored enum
     * name.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedPrefs = contextWrapper.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (sharedPrefs != null && sharedPrefs.contains(STATUS)) {
            status = PlaylistStatus.valueOf(sharedPrefs.getString(STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    /**
     * Stores the enum's name() so readStatus can turn it back with valueOf.
     */
    private void putStatus(String key, PlaylistStatus status) {
        SharedPreferences sharedPrefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (sharedPrefs != null) {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                editor.commit();
            }
        }
    }

    /**
     * The shared preferences name followed by a dot.
     */
    public static String getActionPrefix() {
        return PREFS_NAME + ".";
    }
}
