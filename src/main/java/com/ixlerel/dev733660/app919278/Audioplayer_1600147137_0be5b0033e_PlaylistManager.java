/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * chosen by the intent's action, and reports each outcome through in-process LocalBroadcastManager
 * broadcasts. Every state change goes through setStatus. setStatus keeps the status in a volatile
 * field and also commits it to private SharedPreferences, so the static isLoadingOrExpanding-style
 * queries can read progress from any ContextWrapper. A successful load or expansion stores its
 * playlist in a static field, and expand and save read that field. A load or setCurrentPlaylist
 * must therefore come first. Cancel requests skip the queue in onStartCommand and flag the running
 * loader or expander.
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

public class Audioplayer_1600147137_0be5b0033e_PlaylistManager
        extends IntentService {
    private static final String ACTION_CANCEL = "com.ixlerel.dev733660.app919278.Audioplayer_1600147137_0be5b0033e.PlaylistManager.action.CANCEL";
    private static final String ACTION_EXPAND = "com.ixlerel.dev733660.app919278.Audioplayer_1600147137_0be5b0033e.PlaylistManager.action.EXPAND";
    private static final String ACTION_LOAD = "com.ixlerel.dev733660.app919278.Audioplayer_1600147137_0be5b0033e.PlaylistManager.action.LOAD";
    private static final String ACTION_SAVE = "com.ixlerel.dev733660.app919278.Audioplayer_1600147137_0be5b0033e.PlaylistManager.action.SAVE";
    public static final String BROADCAST_ERROR = "com.ixlerel.dev733660.app919278.Audioplayer_1600147137_0be5b0033e.PlaylistManager.broadcast.ERROR";
    public static final String BROADCAST_PLAYLIST_EXPANDED = "com.ixlerel.dev733660.app919278.Audioplayer_1600147137_0be5b0033e.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_LOADED = "com.ixlerel.dev733660.app919278.Audioplayer_1600147137_0be5b0033e.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.ixlerel.dev733660.app919278.Audioplayer_1600147137_0be5b0033e.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_SAVED = "com.ixlerel.dev733660.app919278.Audioplayer_1600147137_0be5b0033e.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_FILENAME = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_FILES_RES_ID = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_PLAYLIST_ID = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_STATUS = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.STATUS";
    private static final String EXTRA_TITLES_RES_ID = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String PLAYLIST_MANAGER_PREFERENCES = "com.ixlerel.dev733660.app919278.Audioplayer_1600147137_0be5b0033e.PlaylistManager";
    private static final String PREFS_KEY_STATUS = "STATUS";
    /**
     * Shared across service instances and with callers through getCurrentPlaylist and
     * setCurrentPlaylist. Within this class it is replaced only after a successful load or
     * expansion.
     */
    private static Playlist currentPlaylist = null;
    /**
     * These volatile fields are written by onStartCommand and onDestroy on the main thread while
     * onHandleIntent reads them on the worker thread.
     */
    private volatile boolean cancelled;
    private LocalBroadcastManager broadcastManager;
    private volatile Playlist.PlaylistBuilder expander;
    private volatile Playlist.PlaylistLoader loader;
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    public Audioplayer_1600147137_0be5b0033e_PlaylistManager() {
        super("Audioplayer_1600147137_0be5b0033e_PlaylistManager");
    }

    /**
     * The max age of 0 turns off the staleness check in loadPlaylist, so a readable file is
     * accepted whatever its timestamp.
     */
    static Intent createLoadIntent(Context context, String playlistFilePath) {
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1600147137_0be5b0033e_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, playlistFilePath);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    /**
     * Returns the built playlist only when the loader finishes without cancellation or failure and
     * the data passes the age check. Otherwise it returns null, after setting STALE, NOT_FOUND or
     * ERROR_LOADING where one applies; when the loader reports cancelled or failed, the status is
     * left unchanged.
     */
    private Playlist loadPlaylist(String filePath, long maxAgeMillisecs) {
        Playlist playlist = null;
        this.loader = new Playlist.PlaylistLoader();
        if (this.loader != null) {
            PlaylistStatus playlistStatus;
            try {
                // Captured before loading so the age is measured from when the request started,
                // not from when reading ended.
                long loadStartMillisecs = System.currentTimeMillis();
                this.loader.load(this, filePath);
                if (!this.loader.isCancelled() && !this.loader.hasFailed()) {
                    long datasetTimestamp = this.loader.timestamp;
                    long datasetAgeMillisecs = loadStartMillisecs - datasetTimestamp;
                    // Example: maxAge is DAY_IN_MILLIS (86,400,000) and the dataset timestamp is
                    // two days before the start, so the age of 172,800,000 exceeds it and the
                    // result is STALE. A timestamp after the start gives a negative age and is
                    // also STALE. A maxAge of 0 or less skips the check.
                    if (maxAgeMillisecs > 0L && (datasetAgeMillisecs < 0L || datasetAgeMillisecs > maxAgeMillisecs)) {
                        setStatus(PlaylistStatus.STALE);
                        return null;
                    }
                    playlist = this.loader.createPlaylist(this);
                    setStatus(PlaylistStatus.FRESH);
                    // AudioService is told here, before onHandleIntent stores the playlist in
                    // currentPlaylist and broadcasts it.
                    AudioService.onPlaylistLoaded(playlist);
                }
                return playlist;
            } catch (FileNotFoundException e) {
                playlistStatus = PlaylistStatus.NOT_FOUND;
            } catch (IOException e) {
                e.printStackTrace();
                playlistStatus = PlaylistStatus.ERROR_LOADING;
            }
            setStatus(playlistStatus);
        }
        return playlist;
    }

    /**
     * Reads the status last committed by any instance. The result is UNKNOWN when the key is
     * missing or the preferences object is null.
     */
    static PlaylistStatus readStatus(ContextWrapper cw) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences playlistManagerSettings = cw.getSharedPreferences(PLAYLIST_MANAGER_PREFERENCES, MODE_PRIVATE);
        if ((playlistManagerSettings != null) && (playlistManagerSettings.contains(PREFS_KEY_STATUS))) {
            status = PlaylistStatus.valueOf(playlistManagerSettings.getString(PREFS_KEY_STATUS,
                    PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    public static String getPrefix() {
        return PLAYLIST_MANAGER_PREFERENCES + ".";
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * A null playlist or a null or empty path fails at once with ERROR_SAVING and an error
     * broadcast, and no file is touched. Otherwise the playlist is wrapped in a loader for
     * writing, and the status moves to SAVING, then to SAVED or ERROR_SAVING.
     */
    private void savePlaylist(Playlist playlist, String filePath) {
        if ((playlist == null) || (filePath == null) || ("".equals(filePath))) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filePath);
            return;
        }
        setStatus(PlaylistStatus.SAVING);
        // Assigning the loader field lets onDestroy and onStartCommand see this saving loader;
        // onDestroy leaves it alone while the status is SAVING.
        this.loader = new Playlist.PlaylistLoader(playlist);
        if (this.loader != null) {
            try {
                this.loader.save(this, filePath);
                setStatus(PlaylistStatus.SAVED);
                broadcastSaved(filePath);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_SAVING);
                broadcastError(filePath);
            }
        }
    }

    /**
     * Must run before any broadcastError call, because the error broadcast reads this.status to
     * fill EXTRA_STATUS.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        writeStatus(PREFS_KEY_STATUS, status);
    }

    private void broadcastSaved(String filePath) {
        Intent broadcast = new Intent();
        broadcast.setAction(BROADCAST_PLAYLIST_SAVED);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra(EXTRA_FILENAME, filePath);
        this.broadcastManager.sendBroadcast(broadcast);
    }

    private void writeStatus(String key, PlaylistStatus status) {
        SharedPreferences playlistManagerSettings = getSharedPreferences(PLAYLIST_MANAGER_PREFERENCES, MODE_PRIVATE);
        if (playlistManagerSettings != null) {
            SharedPreferences.Editor playlistManagerSettingsEditor = playlistManagerSettings.edit();
            if (playlistManagerSettingsEditor != null) {
                playlistManagerSettingsEditor.putString(key, status.name());
                // commit() writes synchronously, so a static status query made right after returns
                // the new value.
                playlistManagerSettingsEditor.commit();
            }
        }
    }

    private void broadcastError(String filePath) {
        broadcastError(filePath, null);
    }

    /**
     * Either identifier may be null and is then left out. Receivers tell the kind of error from
     * the EXTRA_STATUS name.
     */
    private void broadcastError(String filePath, String playlistId) {
        Intent broadcast = new Intent();
        broadcast.setAction(BROADCAST_ERROR);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra(EXTRA_STATUS, this.status.name());
        if (filePath != null) {
            broadcast.putExtra(EXTRA_FILENAME, filePath);
        }
        if (playlistId != null) {
            broadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        this.broadcastManager.sendBroadcast(broadcast);
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * These checks read the persisted status, so they reflect the last request processed, even
     * when no service instance is running.
     */
    static boolean isExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here because every broadcast helper needs it before any intent is handled.
        this.broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A running or pending load is marked cancelled unless the status is SAVING, so a save
        // that uses the loader field can finish. An active expander is cancelled in either case.
        if ((this.status != PlaylistStatus.SAVING) && (this.loader != null) && ((this.loader.isRunning()) || (this.loader.isPending()))) {
            this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if ((this.expander != null) && ((this.expander.isRunning()) || (this.expander.isPending()))) {
            this.expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                String filePath = intent.getStringExtra(EXTRA_FILENAME);
                // When the extra is absent, the max age defaults to one day.
                long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);
                // A missing path fails before any loader is created.
                if ((filePath == null) || ("".equals(filePath))) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filePath);
                    return;
                }
                Playlist playlist = loadPlaylist(filePath, maxAgeMillisecs);
                // Checked before the result is used, so a cancelled load reports CANCELLED_LOADING
                // through BROADCAST_ERROR instead of sending a NOT_LOADED broadcast.
                if ((this.cancelled) ||
                        ((this.loader != null) && (this.loader.isCancelled())) ||
                        ((this.expander != null) && (this.expander.isCancelled()))) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filePath);
                    return;
                }
                if (playlist != null) {
                    if (playlist != null) {
                        Intent broadcast = new Intent();
                        broadcast.setAction(BROADCAST_PLAYLIST_LOADED);
                        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                        currentPlaylist = playlist;
                        broadcast.putExtra(EXTRA_FILENAME, filePath);
                        broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                        this.broadcastManager.sendBroadcast(broadcast);
                    }
                } else {
                    // EXTRA_STATUS lets receivers tell STALE, NOT_FOUND and ERROR_LOADING apart.
                    Intent broadcast = new Intent();
                    broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                    broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcast.putExtra(EXTRA_STATUS, this.status.name());
                    broadcast.putExtra(EXTRA_FILENAME, filePath);
                    this.broadcastManager.sendBroadcast(broadcast);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // Expansion builds on the playlist last stored by a load, an expansion or
                // setCurrentPlaylist. With none stored, it fails with ERROR_EXPANDING and sends no
                // ids.
                Playlist inputPlaylist = currentPlaylist;
                if (inputPlaylist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
                String inputPlaylistId = inputPlaylist.id;
                // Each resource id defaults to 0 when absent; all four arrays must be supplied,
                // since getStringArray is called on every one of them.
                int fileNamesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                String filePath = intent.getStringExtra(EXTRA_FILENAME);
                boolean saveAfterExpanding = false;
                // A null path passes this test, so a save is then attempted and ends in
                // ERROR_SAVING. Only an empty path turns saving off here.
                if ((!"".equals(filePath)) && (intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false))) {
                    saveAfterExpanding = true;
                }
                Playlist outputPlaylist = null;
                if (this.cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, inputPlaylistId);
                    return;
                } else if (inputPlaylist != null) {
                    Resources resources = getResources();
                    if (resources != null) {
                        // The new builder keeps the input playlist's id and name and copies its
                        // description, artwork, author and metadata. It then appends tracks built
                        // from the four arrays.
                        this.expander = new Playlist.PlaylistBuilder(inputPlaylist.id, inputPlaylist.name);
                        if (this.expander != null) {
                            String[] fileNames = resources.getStringArray(fileNamesResId);
                            String[] titles = resources.getStringArray(titlesResId);
                            String[] descriptions = resources.getStringArray(descriptionsResId);
                            String[] trackTypes = resources.getStringArray(trackTypesResId);
                            this.expander.description = inputPlaylist.description;
                            this.expander.artwork = inputPlaylist.artwork;
                            this.expander.author = inputPlaylist.author;
                            this.expander.metadata = inputPlaylist.metadata;
                            outputPlaylist = this
                                    .expander
                                    .addTracks(fileNames, titles, descriptions, trackTypes)
                                    .build();
                        }
                    }
                }
                // A cancel from onStartCommand or onDestroy during building takes precedence over
                // any built result.
                if ((this.expander != null) && (this.expander.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, inputPlaylistId);
                    return;
                }
                if (outputPlaylist != null) {
                    setStatus(PlaylistStatus.EXPANDED);
                    AudioService.onPlaylistExpanded(outputPlaylist);
                    if (outputPlaylist != null) {
                        Intent broadcast = new Intent();
                        broadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
                        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                        // The expanded playlist replaces the input, so a later ACTION_SAVE writes
                        // the expanded version.
                        currentPlaylist = outputPlaylist;
                        broadcast.putExtra(EXTRA_PLAYLIST_ID, outputPlaylist.id);
                        this.broadcastManager.sendBroadcast(broadcast);
                    }
                    // Saving runs after the EXPANDED broadcast, so receivers get the expansion
                    // result even if the save then fails.
                    if (saveAfterExpanding) {
                        savePlaylist(outputPlaylist, filePath);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, inputPlaylistId);
                }
            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                // Saves the current playlist, so an earlier load or expansion must have stored
                // one; otherwise savePlaylist reports ERROR_SAVING.
                Playlist playlist = currentPlaylist;
                String filePath = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(playlist, filePath);
            } else if (ACTION_CANCEL.equals(action)) {
                // Cancellation is handled in onStartCommand.
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // IntentService runs onHandleIntent for queued intents one at a time on a worker thread,
        // while this method runs on the main thread as each intent arrives. A cancel is therefore
        // acted on here at once rather than waiting behind the running request. The cancel intent
        // is still queued, and onHandleIntent ignores it.
        if ((intent != null) && (ACTION_CANCEL.equals(intent.getAction()))) {
            this.cancelled = true;
            if (this.loader != null) {
                this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
            if (this.expander != null) {
                this.expander.cancel();
            }
            // The request in progress sees the cancelled flags at its next check and reports a
            // CANCELLED status.
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
