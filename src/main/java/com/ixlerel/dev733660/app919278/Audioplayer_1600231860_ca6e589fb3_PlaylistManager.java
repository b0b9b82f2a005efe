/*
 * Runs playlist work one intent at a time on the IntentService worker thread. A load intent reads
 * a playlist file through a PlaylistLoader. An expand intent adds tracks from four string-array
 * resources to the current playlist through a PlaylistBuilder, and a save intent writes the
 * current playlist. Results go out as local broadcasts carrying the filename, playlist id or
 * status name. The loaded or expanded playlist is kept in a static field shared with other
 * classes, and each status change is also committed to private shared preferences so readStatus
 * and the is... helpers can check progress from any context; a cancel intent acts in
 * onStartCommand, on the main thread, by flagging the service and stopping the live loader or
 * builder.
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

public class Audioplayer_1600231860_ca6e589fb3_PlaylistManager extends IntentService {

    /**
     * onHandleIntent and onStartCommand compare incoming actions to these strings with equals, so
     * an intent with any other action does nothing.
     */
    private static final String ACTION_LOAD = "com.ixlerel.dev733660.app919278.Audioplayer_1600231860_ca6e589fb3.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND = "com.ixlerel.dev733660.app919278.Audioplayer_1600231860_ca6e589fb3.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE = "com.ixlerel.dev733660.app919278.Audioplayer_1600231860_ca6e589fb3.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL = "com.ixlerel.dev733660.app919278.Audioplayer_1600231860_ca6e589fb3.PlaylistManager.action.CANCEL";

    /**
     * Extras read from incoming intents; EXTRA_FILENAME is also put on outgoing loaded, saved and
     * error broadcasts.
     */
    private static final String EXTRA_FILENAME = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.MAX_AGE_MILLISECS";

    /**
     * The id and status extras are written on outgoing broadcasts, while the four resource-id
     * extras and the save flag are read by the expand action, with 0 and false as defaults.
     */
    private static final String EXTRA_PLAYLIST_ID = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_STATUS = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.STATUS";
    private static final String EXTRA_FILES_RES_ID = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    /**
     * Sent through LocalBroadcastManager with CATEGORY_DEFAULT, so only receivers registered in
     * this process get them.
     */
    private static final String BROADCAST_NOT_LOADED = "com.ixlerel.dev733660.app919278.Audioplayer_1600231860_ca6e589fb3.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_LOADED = "com.ixlerel.dev733660.app919278.Audioplayer_1600231860_ca6e589fb3.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_EXPANDED = "com.ixlerel.dev733660.app919278.Audioplayer_1600231860_ca6e589fb3.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_SAVED = "com.ixlerel.dev733660.app919278.Audioplayer_1600231860_ca6e589fb3.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_ERROR = "com.ixlerel.dev733660.app919278.Audioplayer_1600231860_ca6e589fb3.PlaylistManager.broadcast.ERROR";

    /**
     * Used as the name of the shared preferences file in which STATUS_KEY holds the name of a
     * PlaylistStatus constant.
     */
    private static final String PREFS_NAME = "com.ixlerel.dev733660.app919278.Audioplayer_1600231860_ca6e589fb3.PlaylistManager";
    private static final String STATUS_KEY = "STATUS";

    /**
     * Created in onCreate, which runs before onHandleIntent, so every broadcast helper can use it.
     */
    private LocalBroadcastManager broadcastManager;

    /**
     * Static so the playlist outlives each service instance between intents; load and expand
     * replace it only on success, while expand and save read it.
     */
    private static Playlist currentPlaylist;

    /**
     * Volatile because onStartCommand and onDestroy write these on the main thread while
     * onHandleIntent reads them on the worker thread; loadPlaylist and savePlaylist each replace
     * the loader.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistBuilder expander;
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Only ever set to true, so for the rest of this instance every load is reported as cancelled,
     * and so is every expand that finds a current playlist.
     */
    private volatile boolean cancelled;

    /**
     * Returns PREFS_NAME followed by a dot, which is a different name from the preferences file
     * that readStatus and saveStatus open.
     */
    public static String getActionPrefix() {
        return PREFS_NAME + ".";
    }

    public Audioplayer_1600231860_ca6e589fb3_PlaylistManager() {
        super("Audioplayer_1600231860_ca6e589fb3_PlaylistManager");
    }

    /**
     * A max age of 0 makes loadPlaylist skip its age check, so a file of any age is accepted; an
     * intent without this extra would get one day instead.
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1600231860_ca6e589fb3_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // While status is SAVING the loader field holds the loader built by savePlaylist, so it is
        // not marked cancelled then; in any other state a pending or running load is flagged by
        // writing its state directly.
        if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning())) {
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if (expander != null && (expander.isRunning() || expander.isPending())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // The default of one day applies only when the extra is absent; createLoadIntent
                // always sends 0.
                long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);
                if (filename != null && !"".equals(filename)) {
                    Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
                    // Cancellation is checked after the load returns and takes priority over a
                    // non-null result, so a playlist read in full is dropped and currentPlaylist
                    // keeps its old value, even though loadPlaylist may already have set FRESH and
                    // notified AudioService.
                    if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (playlist != null) {
                        if (playlist != null) {
                            Intent intentLoaded = new Intent();
                            intentLoaded.setAction(BROADCAST_LOADED);
                            intentLoaded.addCategory(Intent.CATEGORY_DEFAULT);
                            currentPlaylist = playlist;
                            intentLoaded.putExtra(EXTRA_FILENAME, filename);
                            intentLoaded.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                            broadcastManager.sendBroadcast(intentLoaded);
                        }
                    } else {
                        Intent intentNotLoaded = new Intent();
                        intentNotLoaded.setAction(BROADCAST_NOT_LOADED);
                        intentNotLoaded.addCategory(Intent.CATEGORY_DEFAULT);
                        // The status here is whatever loadPlaylist left: STALE, NOT_FOUND or
                        // ERROR_LOADING, or still LOADING when the loader reported failure without
                        // throwing.
                        intentNotLoaded.putExtra(EXTRA_STATUS, status.name());
                        intentNotLoaded.putExtra(EXTRA_FILENAME, filename);
                        broadcastManager.sendBroadcast(intentNotLoaded);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // With no current playlist, the expand ends at once in ERROR_EXPANDING, and the
                // error broadcast carries neither a filename nor an id.
                Playlist playlistToExpand = currentPlaylist;
                if (playlistToExpand != null) {
                    String playlistId = playlistToExpand.id;

                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String saveFilename = intent.getStringExtra(EXTRA_FILENAME);
                    // Saving needs the flag and a non-empty filename; a missing filename (null)
                    // passes this test, but savePlaylist then rejects it, so the run ends in
                    // ERROR_SAVING.
                    final boolean doSaveAfterExpand = !"".equals(saveFilename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                    Playlist playlistExpanded = null;
                    // A cancel that arrived before this intent ran stops the expand before any
                    // resources are read.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistToExpand.id);
                        return;
                    } else if (playlistToExpand != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            // The builder keeps the source id and name, and the next lines assign
                            // the source's options, properties, attributes and extras to it
                            // directly.
                            expander = new Playlist.PlaylistBuilder(playlistToExpand.id, playlistToExpand.name);
                            if (expander != null) {
                                String[] files = resources.getStringArray(filesResId);
                                String[] titles = resources.getStringArray(titlesResId);
                                String[] descriptions = resources.getStringArray(descriptionsResId);
                                String[] trackTypes = resources.getStringArray(trackTypesResId);
                                expander.options = playlistToExpand.options;
                                expander.properties = playlistToExpand.properties;
                                expander.attributes = playlistToExpand.attributes;
                                expander.extras = playlistToExpand.extras;
                                playlistExpanded = expander.addTracks(files, titles, descriptions, trackTypes).build();
                            }
                        }
                    }

                    // The builder's own cancelled flag is checked first, so a build cancelled by
                    // onStartCommand or onDestroy is reported as CANCELLED_EXPANDING even when
                    // build() returned a playlist.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (playlistExpanded != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        // AudioService is told before the broadcast and before currentPlaylist is
                        // replaced.
                        AudioService.onPlaylistExpanded(playlistExpanded);

                        if (playlistExpanded != null) {
                            Intent intentExpanded = new Intent();
                            intentExpanded.setAction(BROADCAST_EXPANDED);
                            intentExpanded.addCategory(Intent.CATEGORY_DEFAULT);
                            currentPlaylist = playlistExpanded;
                            intentExpanded.putExtra(EXTRA_PLAYLIST_ID, playlistExpanded.id);
                            broadcastManager.sendBroadcast(intentExpanded);
                        }
                        // The save runs on the same worker thread right after the expand, so
                        // status moves from EXPANDED to SAVING and then to SAVED or ERROR_SAVING.
                        if (doSaveAfterExpand) {
                            savePlaylist(playlistExpanded, saveFilename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                Playlist playlist = currentPlaylist;
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // A null currentPlaylist or an empty or missing filename makes savePlaylist report
                // ERROR_SAVING.
                savePlaylist(playlist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // cancelling is handled in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs on the main thread as each start request arrives, so a cancel reaches a loader
        // or builder while the worker is busy with it; super.onStartCommand still queues the
        // cancel intent, and onHandleIntent later ignores it.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;
            if (loader != null) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void setStatus(PlaylistStatus newStatus) {
        // Keeps the in-memory field and the persisted copy in step; the field feeds the broadcast
        // extras, and the preferences feed readStatus.
        status = newStatus;
        saveStatus(STATUS_KEY, newStatus);
    }

    /**
     * Returns UNKNOWN when no status was ever stored; valueOf throws IllegalArgumentException if
     * the stored string is not a constant name.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains(STATUS_KEY)) {
            result = PlaylistStatus.valueOf(prefs.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
        }
        return result;
    }

    private void saveStatus(String key, PlaylistStatus value) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(key, value.name());
                // commit writes synchronously on the calling worker thread, so the new status is
                // stored before the next step or broadcast happens.
                editor.commit();
            }
        }
    }

    /**
     * Wraps the playlist in a new loader and stores it in the loader field, so onDestroy and a
     * cancel intent see this loader during the save. A null playlist, a null or empty filename, or
     * an IOException all end in one ERROR_SAVING error broadcast.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        boolean ok = false;
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader != null) {
                try {
                    loader.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastSaved(filename);
                    ok = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!ok) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * Returns null on cancellation, failure, staleness, a missing file or an I/O error, and sets a
     * status to match each case except cancellation and failure.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // The clock is read before the load, so age is measured from the start of the
                // read.
                long now = System.currentTimeMillis();
                loader.load(this, filename);
                if (loader.isCancelled() || loader.hasFailed()) {
                    return null;
                }
                long age = now - loader.timestamp;
                // A max age of 0 or less turns the check off. With a one-day max (86,400,000 ms)
                // and a file timestamp two days old, age is 172,800,000 and the result is STALE; a
                // timestamp in the future gives a negative age and is STALE too.
                if (maxAgeMillisecs > 0 && (age < 0 || age > maxAgeMillisecs)) {
                    setStatus(PlaylistStatus.STALE);
                    return null;
                }
                Playlist playlist = loader.createPlaylist(this);
                setStatus(PlaylistStatus.FRESH);

                AudioService.onPlaylistLoaded(playlist);

                return playlist;
            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return null;
    }

    private void broadcastSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Carries the current status name so a receiver can tell which stage failed and how; the
     * filename and id are added only when non-null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Gives other classes access to the same static playlist that load, expand and save use.
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * These helpers read the persisted status, not the instance field, so they work without a
     * running service. A status written by an instance that ended mid-task, such as LOADING, stays
     * in place until the next setStatus.
     */
    static boolean isExpanding(ContextWrapper context) {
        return (readStatus(context) == PlaylistStatus.EXPANDING);
    }

    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }
}
