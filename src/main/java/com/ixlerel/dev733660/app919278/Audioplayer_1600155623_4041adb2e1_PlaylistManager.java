/*
 * Loads, expands and saves playlists on the service's worker thread, one queued intent at a time,
 * and reports each outcome as a local broadcast. Every step records a PlaylistStatus both in a
 * volatile field and in private SharedPreferences, so the static getStatus helpers can answer from
 * other components without reaching this instance. Load and expand results replace the static
 * currentPlaylist, which the expand and save actions then read as their input. A cancel intent is
 * caught in onStartCommand on the main thread, where it raises the cancelled flag, marks the
 * active loader cancelled, cancels the builder and stops the service, while onHandleIntent checks
 * those states after each long step.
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

public class Audioplayer_1600155623_4041adb2e1_PlaylistManager extends IntentService {

    private static final String ACTION_LOAD =
            getActionPrefix() + "action.LOAD";
    private static final String ACTION_EXPAND =
            getActionPrefix() + "action.EXPAND";
    private static final String ACTION_SAVE =
            getActionPrefix() + "action.SAVE";
    private static final String ACTION_CANCEL =
            getActionPrefix() + "action.CANCEL";

    private static final String EXTRA_FILENAME =
            "com.ixlerel.dev733660.app919278.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_FILES_RES_ID =
            "com.ixlerel.dev733660.app919278.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID =
            "com.ixlerel.dev733660.app919278.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID =
            "com.ixlerel.dev733660.app919278.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID =
            "com.ixlerel.dev733660.app919278.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING =
            "com.ixlerel.dev733660.app919278.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_MAX_AGE_MILLISECS =
            "com.ixlerel.dev733660.app919278.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_PLAYLIST_ID =
            "com.ixlerel.dev733660.app919278.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_STATUS =
            "com.ixlerel.dev733660.app919278.PlaylistManager.extra.STATUS";

    /**
     * Broadcast actions are sent through LocalBroadcastManager, so only receivers registered in
     * the same process get them.
     */
    private static final String ACTION_PLAYLIST_LOADED =
            getActionPrefix() + "broadcast.PLAYLIST_LOADED";
    private static final String ACTION_PLAYLIST_NOT_LOADED =
            getActionPrefix() + "broadcast.PLAYLIST_NOT_LOADED";
    private static final String ACTION_PLAYLIST_EXPANDED =
            getActionPrefix() + "broadcast.PLAYLIST_EXPANDED";
    private static final String ACTION_PLAYLIST_SAVED =
            getActionPrefix() + "broadcast.PLAYLIST_SAVED";
    private static final String ACTION_ERROR =
            getActionPrefix() + "broadcast.ERROR";

    /**
     * The preferences file stores the enum name of the last status under STATUS_KEY; getStatus
     * reads it back with valueOf.
     */
    private static final String PREFERENCES_FILE =
            "com.ixlerel.dev733660.app919278.Audioplayer_1600155623_4041adb2e1.PlaylistManager";

    private static final String STATUS_KEY =
            "STATUS";

    private LocalBroadcastManager broadcastManager;

    /**
     * Written on the worker thread and read in onDestroy on the main thread, hence volatile.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * One field serves both loading and saving: loadPlaylist and savePlaylist each assign a new
     * loader here, so onDestroy and the cancel path see whichever ran last.
     */
    private volatile Playlist.PlaylistLoader loader;

    private volatile Playlist.PlaylistBuilder expander;

    /**
     * Static, so it outlives each service instance within the process and is shared with other
     * classes through the accessors below.
     */
    private static Playlist currentPlaylist;

    /**
     * Set only by a cancel intent; nothing in this class resets it, so later intents handled by
     * the same instance also see it.
     */
    private volatile boolean cancelled;

    public Audioplayer_1600155623_4041adb2e1_PlaylistManager() {
        super("Audioplayer_1600155623_4041adb2e1_PlaylistManager");
    }

    /**
     * Returns UNKNOWN when nothing has been stored yet; a stored name that is not a PlaylistStatus
     * constant makes valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs =
                contextWrapper.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains(STATUS_KEY)) {
            status = PlaylistStatus.valueOf(prefs.getString(STATUS_KEY, status.name()));
        }
        return status;
    }

    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        return status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }

    /**
     * A max age of 0 switches off the staleness check in loadPlaylist, because that check applies
     * only when maxAge > 0, so a file loaded through this intent is never reported STALE.
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent(ACTION_LOAD, null, context,
                Audioplayer_1600155623_4041adb2e1_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist pl) {
        currentPlaylist = pl;
    }

    public static String getActionPrefix() {
        return ("com.ixlerel.dev733660.app919278.Audioplayer_1600155623_4041adb2e1.PlaylistManager.");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Obtained before any intent is handled; every send method below depends on it being set.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // cancel any running load or expand task; this method is called
        // on the main (UI) thread

        // the object variables being referenced here are volatile
        if (status != PlaylistStatus.SAVING && loader != null) {
            // The condition above leaves the loader alone during SAVING, so an in-progress save is
            // not marked cancelled; only a pending or running load is.
            if (loader.isPending() || loader.isRunning()) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        }

        if (expander != null) {
            if (expander.isRunning() || expander.isPending()) {
                expander.cancel();
            }
        }

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // If the extra is absent, the max age defaults to one day.
                final long maxAge = intent
                        .getLongExtra(EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);
                // A missing or empty filename fails at once with ERROR_LOADING, and no loader is
                // created.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    sendError(filename, null);
                } else {
                    Playlist pl = loadPlaylist(filename, maxAge);
                    // Cancellation wins over any result, even a playlist that loaded fully.
                    if (cancelled
                            || (loader != null && loader.isCancelled())
                            || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        sendError(filename, null);
                    } else if (pl != null) {
                        if (pl != null) {
                            Intent broad = new Intent();
                            broad.setAction(ACTION_PLAYLIST_LOADED);
                            broad.addCategory(Intent.CATEGORY_DEFAULT);
                            // The playlist is stored before the broadcast goes out, so a receiver
                            // that calls getCurrentPlaylist sees the new one.
                            currentPlaylist = pl;
                            broad.putExtra(EXTRA_FILENAME, filename);
                            broad.putExtra(EXTRA_PLAYLIST_ID, pl.id);
                            broadcastManager.sendBroadcast(broad);
                        }
                    } else {
                        // Reached for STALE, NOT_FOUND or ERROR_LOADING, and also when the loader
                        // reported failure, in which case the status is still LOADING; the status
                        // name in the extra lets receivers tell these apart.
                        Intent broad = new Intent();
                        broad.setAction(ACTION_PLAYLIST_NOT_LOADED);
                        broad.addCategory(Intent.CATEGORY_DEFAULT);
                        broad.putExtra(EXTRA_STATUS, status.name());
                        broad.putExtra(EXTRA_FILENAME, filename);
                        broadcastManager.sendBroadcast(broad);
                    }
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // Expansion works on the playlist that an earlier load or expand left in
                // currentPlaylist.
                Playlist pl = currentPlaylist;
                if (pl == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    sendError(null, null);
                    return;
                }
                String inputId = pl.id;
                // The four array resource ids default to 0, so the caller must supply valid ids
                // for getStringArray to find the arrays.
                int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Only an empty filename switches saving off here; a null filename keeps the
                // extra's value, and savePlaylist then reports ERROR_SAVING.
                boolean saveAfterExpanding = "".equals(filename) ? false
                        : intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                Playlist expanded = null;
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    sendError(null, pl.id);
                    return;
                } else if (pl != null) {
                    Resources resources = getResources();
                    if (resources != null) {
                        expander = new Playlist.PlaylistBuilder(pl.id, pl.name);
                        if (expander != null) {
                            String files[] = resources.getStringArray(filesResId);
                            String titles[] = resources.getStringArray(titlesResId);
                            String descriptions[] = resources.getStringArray(descriptionsResId);
                            String trackTypes[] = resources.getStringArray(trackTypesResId);
                            // Metadata, settings, options and extras are carried over from the
                            // source playlist so the expanded one keeps them.
                            expander.metadata = pl.metadata;
                            expander.settings = pl.settings;
                            expander.options = pl.options;
                            expander.extras = pl.extras;
                            expanded = expander.addTracks(files, titles, descriptions, trackTypes).build();
                        }
                    }
                }
                // A cancel that arrives while addTracks or build runs is noticed here, after the
                // work has returned.
                if (expander != null && expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    sendError(null, inputId);
                } else if (expanded != null) {
                    setStatus(PlaylistStatus.EXPANDED);
                    // AudioService is told before the broadcast and before currentPlaylist
                    // changes.
                    AudioService.onPlaylistExpanded(expanded);
                    if (expanded != null) {
                        Intent broad = new Intent();
                        broad.setAction(ACTION_PLAYLIST_EXPANDED);
                        broad.addCategory(Intent.CATEGORY_DEFAULT);
                        currentPlaylist = expanded;
                        broad.putExtra(EXTRA_PLAYLIST_ID, expanded.id);
                        broadcastManager.sendBroadcast(broad);
                    }
                    // Saving runs within this same intent, so a SAVED or ERROR_SAVING broadcast
                    // follows the EXPANDED broadcast.
                    if (saveAfterExpanding) {
                        savePlaylist(expanded, filename);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    sendError(null, inputId);
                }
            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // If no playlist has been loaded, savePlaylist reports ERROR_SAVING.
                savePlaylist(currentPlaylist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                /*
                 * Handled in onStartCommand() instead, so that a cancel
                 * request takes effect while another intent is still being
                 * handled here.
                 */
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            // onStartCommand runs on the main thread as soon as the intent arrives, while
            // onHandleIntent may still be busy with an earlier intent; setting these volatile
            // states lets the running work see the cancel.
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
        // The cancel intent is still queued by the superclass, where onHandleIntent ignores it.
        return super.onStartCommand(intent, flags, startId);
    }

    private void savePlaylist(Playlist pl, String filename) {
        if (pl == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            sendError(filename, null);
        } else {
            // Status is set again because this method is also reached from the expand action,
            // whose status is EXPANDED at that point.
            setStatus(PlaylistStatus.SAVING);
            // The loader is built around the playlist to write it; assigning it to the shared
            // field lets a cancel or onDestroy reach it.
            loader = new Playlist.PlaylistLoader(pl);
            if (loader != null) {
                try {
                    loader.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    sendPlaylistSaved(filename);
                } catch (IOException e) {
                    e.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    sendError(filename, null);
                }
            }
        }
    }

    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist pl = null;
        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // The time is taken before loading, so age is measured from when the load started.
                // Example: now = 100000, timestamp = 40000 gives age = 60000, which is fresh for
                // the default one-day max age of 86400000.
                long now = System.currentTimeMillis();
                loader.load(this, filename);
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    long age = now - loader.timestamp;
                    // A negative age, from a timestamp later than now, counts as stale, as does
                    // any age over maxAge.
                    if (maxAge > 0
                            && (age < 0 || age > maxAge)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        // Only a fresh file is turned into a playlist; a stale one leaves pl null,
                        // so the caller broadcasts PLAYLIST_NOT_LOADED with STALE.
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

    /**
     * Every status change goes to both places so the field and the stored value match; callers set
     * status before sending a broadcast so the status extra reflects it.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        saveStatus(STATUS_KEY, status);
    }

    private void saveStatus(String key, PlaylistStatus value) {
        SharedPreferences prefs =
                getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        if (prefs == null) return;
        SharedPreferences.Editor editor = prefs.edit();
        if (editor == null) return;
        editor.putString(key, value.name());
        // commit writes synchronously, so the stored status is updated before the broadcast that
        // follows.
        editor.commit();
    }

    /**
     * The filename and playlist id extras are added only when non-null; the status extra is always
     * present.
     */
    private void sendError(String filename, String playlistId) {
        Intent broad = new Intent();
        broad.setAction(ACTION_ERROR);
        broad.addCategory(Intent.CATEGORY_DEFAULT);
        broad.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            broad.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            broad.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }

        broadcastManager.sendBroadcast(broad);
    }

    private void sendPlaylistSaved(String filename) {
        Intent broad = new Intent();
        broad.setAction(ACTION_PLAYLIST_SAVED);
        broad.addCategory(Intent.CATEGORY_DEFAULT);
        broad.putExtra(EXTRA_FILENAME, filename);

        broadcastManager.sendBroadcast(broad);
    }
}
