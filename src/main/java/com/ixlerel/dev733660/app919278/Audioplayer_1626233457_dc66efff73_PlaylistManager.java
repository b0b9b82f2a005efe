/*
 * Runs playlist loading, expansion and saving on the single worker thread of an IntentService, one
 * queued intent at a time, and reports each outcome through local broadcasts. Each step records
 * its progress through updateStatus, which keeps the status in memory and in a private preferences
 * file, so the static query methods can read it from any component. The latest playlist lives in a
 * static field: LOAD or setCurrentPlaylist must fill it before EXPAND or SAVE have anything to
 * work on. CANCEL is handled in onStartCommand on the main thread, because the worker would only
 * reach it after the job already running.
 */
package com.ixlerel.dev733660.app919278;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;

import com.ixlerel.dev733660.app919278.Playlist.PlaylistBuilder;
import com.ixlerel.dev733660.app919278.Playlist.PlaylistLoader;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1626233457_dc66efff73_PlaylistManager extends IntentService {
    private static final String ACTION_PREFIX = "com.ixlerel.dev733660.app919278.Audioplayer_1626233457_dc66efff73.PlaylistManager.";
    private static final String EXTRA_PREFIX = "com.ixlerel.dev733660.app919278.PlaylistManager.";
    /**
     * The preferences file name is the action prefix without its trailing dot; putStatus and
     * readStatus both use it, so a status written here is the one other components read.
     */
    private static final String PREFS_FILE = ACTION_PREFIX.substring(0, ACTION_PREFIX.length() - 1);
    public static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
    public static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
    public static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
    public static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";
    public static final String BROADCAST_PLAYLIST_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_SAVED = ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_ERROR = ACTION_PREFIX + "broadcast.ERROR";
    private static final String EXTRA_FILENAME = EXTRA_PREFIX + "extra.FILENAME";
    private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_STATUS = EXTRA_PREFIX + "extra.STATUS";
    public static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "extra.PLAYLIST_ID";
    public static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "extra.SAVE_AFTER_EXPANDING";
    private static final String PREFS_KEY_STATUS = "STATUS";
    /**
     * Kept in memory so broadcastError and the NOT_LOADED broadcast can report it; every change
     * goes through updateStatus, which also persists it.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Held in a field, not a local, so onStartCommand and onDestroy can mark a load still in
     * progress as cancelled.
     */
    private volatile PlaylistLoader playlistStorage;
    private volatile PlaylistBuilder playlistBuilder;
    /**
     * Static so it survives across service instances: LOAD and EXPAND replace it, EXPAND and SAVE
     * read it, and setCurrentPlaylist lets other code set it directly.
     */
    private static Playlist currentPlaylist;
    /**
     * Written on the main thread in onStartCommand and read on the worker thread in
     * onHandleIntent, hence volatile.
     */
    private volatile boolean cancelled;
    private LocalBroadcastManager broadcastManager;

    public Audioplayer_1626233457_dc66efff73_PlaylistManager() {
        super(Audioplayer_1626233457_dc66efff73_PlaylistManager.class.getSimpleName());
    }

    /**
     * A max age of 0 turns off the freshness check in loadPlaylist, so the stored playlist is
     * accepted whatever its timestamp; without this extra, onHandleIntent would use a one-day
     * limit.
     */
    static Intent createLoadIntent(Context packageContext, String filename) {
        Intent intent = new Intent(ACTION_LOAD, null, packageContext, Audioplayer_1626233457_dc66efff73_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    @Nullable
    private Playlist loadPlaylist(final String filename, final long maxAgeMillis) {
        Playlist playlist = null;
        playlistStorage = new PlaylistLoader();
        if (playlistStorage != null) {
            try {
                // Taken before the read, so time spent loading does not count towards the
                // playlist's age.
                final long now = System.currentTimeMillis();
                playlistStorage.load(this, filename);
                // check cancellation
                if (!playlistStorage.isCancelled() && !playlistStorage.hasFailed()) {
                    final long age = now - playlistStorage.timestamp;
                    // A limit of 0 or less accepts any age. Otherwise the age must lie between 0
                    // and the limit: a timestamp 7,200,000 ms old against a one-day limit of
                    // 86,400,000 ms passes, while a timestamp in the future gives a negative age
                    // and counts as stale.
                    if (maxAgeMillis <= 0 || (age >= 0 && age <= maxAgeMillis)) {
                        playlist = playlistStorage.createPlaylist(this);
                        updateStatus(PlaylistStatus.FRESH);
                        // AudioService gets the playlist before onHandleIntent sends the LOADED
                        // broadcast.
                        AudioService.onPlaylistLoaded(playlist);
                    } else {
                        updateStatus(PlaylistStatus.STALE);
                    }
                }

            } catch (FileNotFoundException e) {
                updateStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                updateStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    @NonNull
    static PlaylistStatus readStatus(final ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = contextWrapper.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains(PREFS_KEY_STATUS)) {
            status = PlaylistStatus.valueOf(prefs.getString(PREFS_KEY_STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    public static String getActionPrefix() {
        return ACTION_PREFIX;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1626233457_dc66efff73_PlaylistManager.currentPlaylist = playlist;
    }

    private void savePlaylist(@Nullable final Playlist playlist, final String filename) {
        // Empty or missing input is reported as ERROR_SAVING with an error broadcast, and no file
        // is written; broadcastError leaves out the filename when it is null.
        if (playlist == null || filename == null || "".equals(filename)) {
            updateStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }
        updateStatus(PlaylistStatus.SAVING);
        // Saving reuses the loader type, wrapped around the playlist, and stores it in the same
        // field that loading uses.
        playlistStorage = new PlaylistLoader(playlist);
        if (playlistStorage != null) {
            try {
                playlistStorage.save(this, filename);
                updateStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(filename);
            } catch (IOException e) {
                e.printStackTrace();
                updateStatus(PlaylistStatus.ERROR_SAVING);
                broadcastError(filename, null);
            }
        }
    }

    /**
     * Memory first, then preferences, so broadcasts built from the field and later readStatus
     * calls report the same value.
     */
    private void updateStatus(final PlaylistStatus status) {
        this.status = status;
        putStatus(PREFS_KEY_STATUS, status);
    }

    private void broadcastPlaylistSaved(final String filename) {
        final Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(intent);
    }

    private void putStatus(final String key, final PlaylistStatus value) {
        SharedPreferences prefs = getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(key, value.name());
                // commit() writes synchronously, so the new status is already stored when the
                // broadcast that usually follows is sent.
                editor.commit();
            }
        }
    }

    /**
     * EXTRA_STATUS carries the current status name, which lets receivers tell a cancellation apart
     * from an error. The filename and playlist id are added only when they are non-null.
     */
    private void broadcastError(@Nullable final String extraFilename, @Nullable String extraPlaylistId) {
        final Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (extraFilename != null) {
            intent.putExtra(EXTRA_FILENAME, extraFilename);
        }
        if (extraPlaylistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, extraPlaylistId);
        }
        broadcastManager.sendBroadcast(intent);
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        // Reads the persisted status, so the result holds even when asked from outside the
        // service.
        return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        final PlaylistStatus playlistStatus = readStatus(contextWrapper);
        return playlistStatus == PlaylistStatus.LOADING || playlistStatus == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        final PlaylistStatus playlistStatus = readStatus(contextWrapper);
        return playlistStatus == PlaylistStatus.SAVING || playlistStatus == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Broadcasts go through LocalBroadcastManager, so only receivers registered with it in
        // this process get them.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A save in progress is left to finish; a pending or running load is marked cancelled by
        // setting its state directly.
        if (status != PlaylistStatus.SAVING) {
            if (playlistStorage != null) {
                if (playlistStorage.isPending() || playlistStorage.isRunning()) {
                    playlistStorage.state = PlaylistLoader.LoaderState.CANCELLED;
                }
            }
        }
        if (playlistBuilder != null && (playlistBuilder.isPending() || playlistBuilder.isRunning())) {
            playlistBuilder.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // Set before the read, so isLoadingOrExpanding reports true for the whole load.
                updateStatus(PlaylistStatus.LOADING);
                final Playlist playlist;
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // The default limit is one day when the extra is absent.
                final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);
                if (filename != null && !"".equals(filename)) {
                    playlist = loadPlaylist(filename, maxAgeMillis);
                    // Cancellation can come from the flag set in onStartCommand, from the loader's
                    // own state, or from a builder left over from an earlier EXPAND.
                    final boolean loaderCancelled = playlistStorage != null && playlistStorage.isCancelled();
                    if (cancelled || loaderCancelled || (playlistBuilder != null && playlistBuilder.isCancelled())) {
                        updateStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                        return;
                    }
                } else {
                    updateStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                if (playlist != null) {
                    if (playlist != null) {
                        final Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Set before sending, so receivers that call getCurrentPlaylist get the
                        // new playlist.
                        currentPlaylist = playlist;
                        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                        broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                        broadcastManager.sendBroadcast(broadcastIntent);
                    }
                } else {
                    // Null here means stale, not found, a read error or a failed loader;
                    // EXTRA_STATUS tells which, with LOADING remaining after a failed loader.
                    final Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                    broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                    broadcastManager.sendBroadcast(broadcastIntent);
                }

            } else if (ACTION_EXPAND.equals(action)) {
                // Rebuilds the current playlist from four string arrays named by resource IDs in
                // the extras. The new list keeps the old one's id, name, track index, position,
                // shuffle mode and repeat mode.
                updateStatus(PlaylistStatus.EXPANDING);
                final Playlist loaded;
                Playlist expanded = null;

                if ((loaded = currentPlaylist) != null) {
                    final String playlistId = loaded.id;
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // Saving needs the flag and a filename that is not empty. A null filename
                    // passes this test, but savePlaylist then reports ERROR_SAVING.
                    final boolean save = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    if (cancelled) {
                        updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, loaded.id);
                        return;
                    } else if (loaded != null) {
                        final Resources resources = getResources();
                        if (resources != null) {
                            // expand playlist
                            playlistBuilder = new PlaylistBuilder(loaded.id, loaded.name);
                            if (playlistBuilder != null) {
                                // The four arrays are handed to addTracks together, one entry per
                                // track from each.
                                final String[] files = resources.getStringArray(filesResId);
                                final String[] titles = resources.getStringArray(titlesResId);
                                final String[] descriptions = resources.getStringArray(descriptionsResId);
                                final String[] trackTypes = resources.getStringArray(trackTypesResId);
                                playlistBuilder.currentIndex = loaded.currentIndex;
                                playlistBuilder.currentPosition = loaded.currentPosition;
                                playlistBuilder.shuffleMode = loaded.shuffleMode;
                                playlistBuilder.repeatMode = loaded.repeatMode;
                                expanded = playlistBuilder
                                        .addTracks(files, titles, descriptions, trackTypes)
                                        .build();
                            }
                        }
                    }
                    // A builder cancelled by onStartCommand or onDestroy during the build gives
                    // CANCELLED_EXPANDING, even if build returned a playlist.
                    if (playlistBuilder != null && playlistBuilder.isCancelled()) {
                        updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (expanded != null) {
                        updateStatus(PlaylistStatus.EXPANDED);
                        // AudioService is told first, then the broadcast goes out, then the
                        // optional save runs. The status therefore moves from EXPANDED to SAVING,
                        // then to SAVED or ERROR_SAVING.
                        AudioService.onPlaylistExpanded(expanded);
                        if (expanded != null) {
                            final Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            currentPlaylist = expanded;
                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expanded.id);
                            broadcastManager.sendBroadcast(broadcastIntent);
                        }
                        if (save) {
                            savePlaylist(expanded, filename);
                        }
                    } else {
                        updateStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    // No playlist has been loaded or set, so the error broadcast carries neither a
                    // filename nor a playlist id.
                    updateStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }

            } else if (ACTION_SAVE.equals(action)) {
                updateStatus(PlaylistStatus.SAVING);
                // Writes whatever playlist LOAD, EXPAND or setCurrentPlaylist last stored;
                // savePlaylist rejects a null playlist or a missing name.
                final Playlist loaded = currentPlaylist;
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(loaded, filename);

            } else if (ACTION_CANCEL.equals(action)) {
                // do nothing
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;
            if (playlistStorage != null) {
                playlistStorage.state = PlaylistLoader.LoaderState.CANCELLED;
            }
            if (playlistBuilder != null) {
                playlistBuilder.cancel();
            }
            stopSelf();
        }
        // Every intent, CANCEL included, is still queued here; onHandleIntent then ignores CANCEL.
        return super.onStartCommand(intent, flags, startId);
    }
}
