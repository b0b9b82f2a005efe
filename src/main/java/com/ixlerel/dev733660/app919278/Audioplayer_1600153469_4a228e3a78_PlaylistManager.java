/*
 * Runs playlist work on a background worker. Each queued intent either loads a playlist file,
 * expands the last playlist with tracks from string-array resources, or saves it, and the outcome
 * goes out as a local broadcast. Every step records a PlaylistStatus in a volatile field and in
 * private shared preferences, so the static query methods can read the state without a service
 * instance. The static lastPlaylist links the actions: a load or expand stores its result there,
 * and later expand and save intents read it. Cancel intents are caught in onStartCommand before
 * they are queued, and they flag the running loader or builder.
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

import com.ixlerel.dev733660.app919278.Playlist.PlaylistBuilder;
import com.ixlerel.dev733660.app919278.Playlist.PlaylistLoader;

import java.io.FileNotFoundException;
import java.io.IOException;

//
// PlaylistManager
//
// Background worker service for loading, expanding and saving playlists.
//
public class Audioplayer_1600153469_4a228e3a78_PlaylistManager extends IntentService
{
    // Current status of background activities.
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    // Broadcast manager
    private LocalBroadcastManager broadcastManager;

    // Last playlist that was loaded, expanded or set with setLastPlaylist.
    private static Playlist lastPlaylist;

    // Background loader.
    private volatile PlaylistLoader loader;

    // Playlist expander.
    private volatile PlaylistBuilder builder;

    // Flag for cancelled tasks
    private volatile boolean cancelled;

    // Prefix for actions and broadcasts.
    public static String getPrefix()
    {
        // Every action and broadcast name below is built by appending to this string, so changing
        // it renames all of them.
        return "com.ixlerel.dev733660.app919278.Audioplayer_1600153469_4a228e3a78.PlaylistManager.";
    }

    // General actions.
    private static final String ACTION_LOAD = getPrefix() + "action.LOAD";
    private static final String ACTION_EXPAND = getPrefix() + "action.EXPAND";
    private static final String ACTION_SAVE = getPrefix() + "action.SAVE";
    private static final String ACTION_CANCEL = getPrefix() + "action.CANCEL";

    // Broadcasts filter.
    public static final String BROADCAST_PLAYLIST_LOADED = getPrefix() + "broadcast.PLAYLIST_LOADED";
    /**
     * Carries the status name in EXTRA_STATUS to tell receivers why nothing loaded, such as STALE
     * or NOT_FOUND.
     */
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = getPrefix() + "broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = getPrefix() + "broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_SAVED = getPrefix() + "broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_ERROR = getPrefix() + "broadcast.ERROR";

    // Extras.
    public static final String EXTRA_FILENAME = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_TITLES_RES_ID = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_FILES_RES_ID = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_STATUS = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.STATUS";
    /**
     * Read as a long; zero or less turns off the age check in loadPlaylist.
     */
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_PLAYLIST_ID = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.PLAYLIST_ID";
    /**
     * Only read for expand intents whose filename is not the empty string.
     */
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    // Constructor.
    public Audioplayer_1600153469_4a228e3a78_PlaylistManager()
    {
        // IntentService uses this string as the name of the worker thread it creates.
        super("Audioplayer_1600153469_4a228e3a78_PlaylistManager");
    }

    // Create load intent for given filename, without a max file age.
    static Intent createLoadIntent(Context context, String filename)
    {
        // The intent targets this service explicitly and carries a max age of 0, which disables
        // the age check. A load intent without this extra defaults to one day in onHandleIntent
        // instead.
        Intent intent = new Intent(ACTION_LOAD, null, context,  Audioplayer_1600153469_4a228e3a78_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    // Load playlist from given filename.
    // A max age of zero or less disables the age check.
    private Playlist loadPlaylist(String filename, long maxAgeMilliSecs)
    {
        // Returns the playlist only when loading succeeded and the age check passed; otherwise it
        // returns null and leaves the reason in status. The loader is kept in a field so
        // onStartCommand and onDestroy can cancel it from the main thread.
        Playlist result = null;
        loader = new PlaylistLoader();
        if (loader != null) {
            try {
                // The clock is read before loading starts, so the time spent reading the file does
                // not count toward the age.
                long currentTimeMilliSecs = System.currentTimeMillis();
                loader.load(this, filename);

                // A cancelled or failed load leaves status at whatever the caller set, which is
                // LOADING from onHandleIntent, and returns null.
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    // Example: with a max age of 86,400,000 ms and a timestamp two hours old, age
                    // is 7,200,000 and the playlist counts as fresh. A timestamp later than the
                    // clock gives a negative age and counts as stale.
                    long ageMilliSecs = currentTimeMilliSecs - loader.timestamp;

                    // Check time constraint.
                    if (maxAgeMilliSecs <= 0L || (ageMilliSecs >= 0L && ageMilliSecs <= maxAgeMilliSecs)) {
                        result = loader.createPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // AudioService is told before onHandleIntent sends the LOADED broadcast.
                        AudioService.onPlaylistLoaded(result);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
            } catch (FileNotFoundException fnfe) {
                // FileNotFoundException is an IOException, so this catch must come first for the
                // missing file to report NOT_FOUND rather than ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ioe) {
                ioe.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return result;
    }

    // Get current status for given context.
    static PlaylistStatus loadStatus(ContextWrapper wrapper)
    {
        // Reads the status that setStatus stored, so it works from any component and after the
        // service has stopped; a missing key gives UNKNOWN.
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        SharedPreferences preferences = wrapper.getSharedPreferences("com.ixlerel.dev733660.app919278.Audioplayer_1600153469_4a228e3a78.PlaylistManager", MODE_PRIVATE);
        if ((preferences != null) && preferences.contains("STATUS")) {
            // The stored text is the enum constant's name as written by saveStatus, and valueOf
            // maps it back to the constant.
            result = PlaylistStatus.valueOf(preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return result;
    }

    // Return last loaded or expanded playlist.
    static Playlist getLastPlaylist()
    {
        // Static, so every service instance and caller shares it; it is null until a playlist is
        // loaded, expanded or set.
        return lastPlaylist;
    }

    // Return whether playlist is expanding for given context.
    static boolean isExpanding(ContextWrapper wrapper)
    {
        return loadStatus(wrapper) == PlaylistStatus.EXPANDING;
    }

    // Return whether playlist is loading or expanding for given context.
    static boolean isLoadingOrExpanding(ContextWrapper wrapper)
    {
        PlaylistStatus status = loadStatus(wrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    // Return whether playlist is saving or expanding for given context.
    static boolean isSavingOrExpanding(ContextWrapper wrapper)
    {
        PlaylistStatus status = loadStatus(wrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    // Called when service is created.
    @Override
    public void onCreate()
    {
        super.onCreate();
        // Every broadcast method depends on this manager, and this is the only place it is
        // assigned.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    // Called when service is destroyed.
    @Override
    public void onDestroy()
    {
        // A save in progress is left running on destroy. A pending or running load is marked
        // cancelled, and a pending or running expansion is cancelled.
        if (status != PlaylistStatus.SAVING) {
            if (loader != null && (loader.isPending() || loader.isRunning())) {
                loader.state = PlaylistLoader.LoaderState.CANCELLED;
            }
        }
        if (builder != null && (builder.isRunning() || builder.isPending())) {
            builder.cancel();
        }
        super.onDestroy();
    }

    // Called for each intent that's received.
    @Override
    protected void onHandleIntent(Intent intent)
    {
        // Runs on the worker thread, one intent at a time in arrival order, so a save queued after
        // an expand sees the lastPlaylist that the expand stored.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // LOADING is stored before any work starts, so isLoadingOrExpanding reports true
                // while the file is being read.
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Default max age is one day.
                final long maxAgeMilliSecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);

                // A null or empty filename fails at once with ERROR_LOADING and an error
                // broadcast; the filename extra is left out when it is null.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);

                } else {
                    Playlist playlist = loadPlaylist(filename, maxAgeMilliSecs);
                    // Cancellation is checked three ways because onStartCommand, on the main
                    // thread, may have set the flag, cancelled the loader, or cancelled a builder
                    // left from an earlier expand.
                    if (!cancelled && ((loader == null) || !loader.isCancelled()) && ((builder == null) || !builder.isCancelled())) {
                        if (playlist != null) {
                            // Broadcast with playlist ID as extra data.
                            if (playlist != null)
                            {
                                Intent bcastIntent = new Intent();
                                bcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                                bcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // The loaded playlist becomes the base for later expand and save
                                // intents.
                                lastPlaylist = playlist;
                                bcastIntent.putExtra(EXTRA_FILENAME, filename);
                                bcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                                broadcastManager.sendBroadcast(bcastIntent);
                            }
                            return;
                        } else {
                            Intent bcastIntent = new Intent();
                            bcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                            bcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The status name tells receivers why nothing loaded: STALE,
                            // NOT_FOUND, ERROR_LOADING, or LOADING when the loader failed without
                            // an exception.
                            bcastIntent.putExtra(EXTRA_STATUS, status.name());
                            bcastIntent.putExtra(EXTRA_FILENAME, filename);
                            broadcastManager.sendBroadcast(bcastIntent);
                            return;
                        }
                    } else {
                        // A cancelled load is reported as CANCELLED_LOADING through the error
                        // broadcast, not through NOT_LOADED.
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                }
            } else if (ACTION_EXPAND.equals(action)) {
                // Expansion builds on lastPlaylist. With no playlist there, it ends in
                // ERROR_EXPANDING with no filename or ID in the broadcast.
                setStatus(PlaylistStatus.EXPANDING);
                Playlist playlist = getLastPlaylist();
                if (playlist != null) {
                    String playlistId = playlist.id;
                    Playlist expanded;
                    // Each resource ID defaults to 0 when its extra is absent.
                    int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String filename = intent.getStringExtra(EXTRA_FILENAME);
                    boolean saveAfterExpanding = false;
                    // A null filename also passes this test, so its save flag is read; if set,
                    // savePlaylist then reports ERROR_SAVING.
                    if (!"".equals(filename)) {
                        saveAfterExpanding = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, saveAfterExpanding);
                    }
                    // Checked before building, so a cancel that arrived earlier skips the resource
                    // reads.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.id);
                        return;
                    } else if (playlist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            // Kept in a field so a cancel intent or onDestroy can stop it while
                            // addTracks runs.
                            builder = new PlaylistBuilder(playlist.id, playlist.name);
                            if (builder != null) {
                                String[] files = resources.getStringArray(filesResId);
                                String[] titles = resources.getStringArray(titlesResId);
                                String[] descriptions = resources.getStringArray(descriptionsResId);
                                String[] trackTypes = resources.getStringArray(trackTypesResId);
                                // The new playlist keeps the source's ID, name, description,
                                // artwork, subtitle and category; only the tracks come from the
                                // four arrays.
                                builder.description = playlist.description;
                                builder.artwork = playlist.artwork;
                                builder.subtitle = playlist.subtitle;
                                builder.category = playlist.category;
                                expanded = builder.addTracks(files, titles, descriptions, trackTypes).build();
                            } else {
                                expanded = null;
                            }
                        } else {
                            expanded = null;
                        }
                    } else {
                        expanded = null;
                    }
                    // A cancel during building is reported as CANCELLED_EXPANDING even if build
                    // returned a playlist.
                    if ((builder != null) && builder.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                        return;
                    } else if (expanded != null) {
                        // AudioService hears of the expanded playlist before it replaces
                        // lastPlaylist and before the broadcast goes out.
                        setStatus(PlaylistStatus.EXPANDED);
                        // Notify audio service.
                        AudioService.onPlaylistExpanded(expanded);
                        // Broadcast with playlist ID as extra data.
                        if (expanded != null) {
                            Intent bcastIntent = new Intent();
                            bcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            bcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // From here on, save intents store the expanded playlist rather than
                            // the loaded one.
                            lastPlaylist = expanded;
                            bcastIntent.putExtra(EXTRA_PLAYLIST_ID, expanded.id);
                            broadcastManager.sendBroadcast(bcastIntent);
                        }
                        if (saveAfterExpanding) {
                            // The save runs inside this same worker call, so SAVED or ERROR_SAVING
                            // follows EXPANDED in the stored status.
                            savePlaylist(expanded, filename);
                            return;
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                        return;
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
            } else if (ACTION_SAVE.equals(action)) {
                // Saves whatever lastPlaylist holds now, whether it came from a load, an expand or
                // setLastPlaylist.
                setStatus(PlaylistStatus.SAVING);
                Playlist playlist = getLastPlaylist();
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(playlist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // Nothing to do.
            }
        }
    }

    // Called on each start-up.
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Check for cancel action.
        if (intent != null) {
            // Runs on the main thread when the intent arrives, before IntentService queues it. A
            // cancel therefore reaches the task now running instead of waiting behind it in the
            // queue.
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                // onHandleIntent reads this flag after loading and before expanding; nothing in
                // this class sets it back to false.
                cancelled = true;
                if (loader != null) {
                    loader.state = PlaylistLoader.LoaderState.CANCELLED;
                }
                if (builder != null) {
                    builder.cancel();
                }
                // Stopping the service leads to onDestroy, which again cancels any loader or
                // builder still pending or running.
                stopSelf();
            }
        }
        // The cancel intent is still passed on and queued, and onHandleIntent does nothing with
        // it.
        return super.onStartCommand(intent, flags, startId);
    }

    // Save given playlist to given filename.
    private void savePlaylist(Playlist playlist, String filename)
    {
        // A null playlist, a null filename or an empty filename ends with ERROR_SAVING and an
        // error broadcast.
        if ((playlist == null) || (filename == null) || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }
        setStatus(PlaylistStatus.SAVING);
        // The loader field now holds a loader that wraps the playlist. While status is SAVING,
        // onDestroy does not cancel it.
        loader = new PlaylistLoader(playlist);
        if (loader != null) {
            try {
                loader.save(this, filename);
                // SAVED is stored before the broadcast, so receivers that call loadStatus already
                // see it.
                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(filename);
            } catch (IOException ioe) {
                ioe.printStackTrace();
                setStatus(PlaylistStatus.ERROR_SAVING);
                broadcastError(filename, null);
            }
        }
    }

    // Save current status in shared preferences.
    private void saveStatus(String key, PlaylistStatus value)
    {
        SharedPreferences preferences = getSharedPreferences("com.ixlerel.dev733660.app919278.Audioplayer_1600153469_4a228e3a78.PlaylistManager", MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString(key, value.name());
                // commit writes synchronously, so loadStatus returns the new value as soon as
                // setStatus returns.
                editor.commit();
            }
        }
    }

    // Set status.
    private void setStatus(PlaylistStatus status)
    {
        // Both are updated because the field feeds the broadcasts and the preference feeds the
        // static queries.
        this.status = status;
        saveStatus("STATUS", status);
    }

    // Broadcast error for given filename or playlist ID.
    private void broadcastError(String filename, String playlistId)
    {
        Intent bcastIntent = new Intent();
        bcastIntent.setAction(BROADCAST_ERROR);
        bcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // The status comes from the field, so callers must set the failure status before calling
        // this.
        bcastIntent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            bcastIntent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            bcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcastManager.sendBroadcast(bcastIntent);
    }

    // Broadcast that given filename is saved.
    private void broadcastPlaylistSaved(String filename)
    {
        Intent bcastIntent = new Intent();
        bcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
        bcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        bcastIntent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(bcastIntent);
    }

    /**
     * Lets other code supply the playlist that later expand and save intents work on.
     */
    static void setLastPlaylist(Playlist lastPlaylist)
    {
        Audioplayer_1600153469_4a228e3a78_PlaylistManager.lastPlaylist = lastPlaylist;
    }
}
