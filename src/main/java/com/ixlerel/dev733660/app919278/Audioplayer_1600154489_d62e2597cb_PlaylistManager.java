/*
 * Runs playlist work that intents ask for. onStartCommand, on the main thread, acts on a cancel at
 * once, while onHandleIntent, on the worker thread, handles load, expand and save. A load goes
 * through loadPlaylist, which records in status why it failed. A successful load or expand becomes
 * the shared static playlist that a later expand or save works on, so a load or a
 * setCurrentPlaylist call must come first. Every status change goes through setStatus, which
 * updates the field and the preferences file; the static is* helpers read only that file. The
 * loader and expander are kept in fields so the main thread can cancel them while they run.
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
 * IntentService that loads, expands and saves one shared playlist on its worker thread, one intent
 * at a time. Each step's status is kept in a field and also persisted to shared preferences so
 * other components can read it with readStatus; results go out as broadcasts whose actions start
 * with ACTION_BASE.
 */
public class Audioplayer_1600154489_d62e2597cb_PlaylistManager extends IntentService
{
    /**
     * Common prefix of every action and broadcast below; getActionPrefix hands it to other
     * classes.
     */
    private static final String ACTION_BASE = "com.ixlerel.dev733660.app919278.Audioplayer_1600154489_d62e2597cb.PlaylistManager.";
    /**
     * Request actions matched in onHandleIntent; only LOAD has a builder here, newLoadIntent.
     */
    private static final String ACTION_LOAD = ACTION_BASE + "action.LOAD";
    private static final String ACTION_EXPAND = ACTION_BASE + "action.EXPAND";
    private static final String ACTION_SAVE = ACTION_BASE + "action.SAVE";
    /**
     * Acted on in onStartCommand; its later pass through onHandleIntent does nothing.
     */
    private static final String ACTION_CANCEL = ACTION_BASE + "action.CANCEL";

    /**
     * saveStatus and readStatus both open the preferences file by this name; if the names
     * differed, readStatus would not see what setStatus wrote.
     */
    private static final String PREFERENCES_NAME = "com.ixlerel.dev733660.app919278.Audioplayer_1600154489_d62e2597cb.PlaylistManager";
    /**
     * Key under which the status is stored as its enum name string.
     */
    private static final String STATUS = "STATUS";

    /**
     * Read from load, expand and save requests and echoed back on LOADED, NOT_LOADED, SAVED and,
     * when non-null, error broadcasts.
     */
    static final String EXTRA_FILENAME = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.FILENAME";
    /**
     * The four extras from here on are int ids of string-array resources, read in files, titles,
     * descriptions, track types order and passed to addTracks in that order.
     */
    static final String EXTRA_FILES_RES_ID = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.FILES_RES_ID";
    static final String EXTRA_TITLES_RES_ID = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.TITLES_RES_ID";
    static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    static final String EXTRA_TRACK_TYPES_RES_ID = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    /**
     * Boolean, read only by expand, defaulting to false.
     */
    static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    /**
     * Read with getLongExtra, so it must be put as a long; a Bundle returns the default for an int
     * value, just as for a missing one.
     */
    static final String EXTRA_MAX_AGE_MILLISECS = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.MAX_AGE_MILLISECS";
    /**
     * Put on LOADED, EXPANDED and some error broadcasts; never read from requests here.
     */
    static final String EXTRA_PLAYLIST_ID = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.PLAYLIST_ID";
    /**
     * Holds status.name() at the moment of the broadcast.
     */
    public static final String EXTRA_STATUS = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.STATUS";

    /**
     * Sent after a successful load, with the filename and the playlist id.
     */
    private static final String ACTION_PLAYLIST_LOADED = ACTION_BASE + "broadcast.PLAYLIST_LOADED";
    /**
     * Sent when loadPlaylist returns null without a cancellation; EXTRA_STATUS says why.
     */
    private static final String ACTION_PLAYLIST_NOT_LOADED = ACTION_BASE + "broadcast.PLAYLIST_NOT_LOADED";
    /**
     * Sent after an expansion, carrying only the new playlist id.
     */
    private static final String ACTION_PLAYLIST_EXPANDED = ACTION_BASE + "broadcast.PLAYLIST_EXPANDED";
    /**
     * Sent by broadcastPlaylistSaved after a save that threw no IOException.
     */
    private static final String ACTION_PLAYLIST_SAVED = ACTION_BASE + "broadcast.PLAYLIST_SAVED";
    /**
     * Shared by every failure and cancellation; EXTRA_STATUS tells them apart.
     */
    private static final String ACTION_ERROR = ACTION_BASE + "broadcast.ERROR";

    /**
     * Shared by all instances and by getCurrentPlaylist/setCurrentPlaylist. This class replaces it
     * only after a load or expand succeeds, so a failed step leaves the previous playlist in
     * place.
     */
    private static Playlist currentPlaylist = null;

    /**
     * Volatile because onStartCommand and onDestroy run on the main thread while onHandleIntent
     * runs on the worker thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set only by a cancel intent and never cleared, so it stays true for the rest of this service
     * instance.
     */
    private volatile boolean cancelled;
    /**
     * Holds the loader of the last load or save; savePlaylist overwrites it, and the SAVING check
     * in onDestroy depends on that.
     */
    private volatile Playlist.PlaylistLoader playlistLoader;
    /**
     * Holds the last expander built and is never cleared, so a load after a cancelled expansion in
     * the same instance also reports CANCELLED_LOADING.
     */
    private volatile Playlist.PlaylistBuilder playlistExpander;
    /**
     * Local broadcasts reach only receivers registered in this app's process.
     */
    private LocalBroadcastManager broadcastManager;


    public Audioplayer_1600154489_d62e2597cb_PlaylistManager()
    {
        // The name is given to the worker thread that runs onHandleIntent.
        super("Audioplayer_1600154489_d62e2597cb_PlaylistManager");
    }


    @Override
    public void onCreate()
    {
        super.onCreate();
        // onCreate runs before any onHandleIntent, so every broadcast path finds this set.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy()
    {
        // A loader used for saving is left alone so stopping the service does not cut off a save.
        // Loads and expansions still pending or running are cancelled.
        if (status != PlaylistStatus.SAVING && playlistLoader != null
		&& (playlistLoader.isPending() || playlistLoader.isRunning()))
        {
            // The loader's state field is written directly, just as the cancel path in
            // onStartCommand does.
            playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }

        if (playlistExpander != null
		&& (playlistExpander.isPending() || playlistExpander.isRunning()))
        {
            // The expander, unlike the loader, is stopped through its cancel method.
            playlistExpander.cancel();
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent != null)
        {
            final String action = intent.getAction();
            // Cancel is acted on here, on the main thread, because intents reach onHandleIntent
            // one after another; a queued cancel would only arrive after the work it should stop.
            if (ACTION_CANCEL.equals(action))
            {
                // Never reset, so any later load or expand handled by this instance reports as
                // cancelled.
                cancelled = true;

                // Either may be null if nothing has run yet in this instance.
                if (playlistLoader != null)
                {
                    playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }

                if (playlistExpander != null)
                {
                    playlistExpander.cancel();
                }

                // stopSelf() without an id stops the service even with intents still queued;
                // onDestroy then cancels remaining work.
                stopSelf();
            }
        }

        // The cancel intent is still queued for onHandleIntent, where it is ignored.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        if (intent != null)
        {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action))
            {
                // Persisted before any work, so isLoadingOrExpanding reports true for the whole
                // load.
                setStatus(PlaylistStatus.LOADING);

                final String filenameExtra = intent.getStringExtra(EXTRA_FILENAME);
                // Defaults to one day.
                final long maxAgeMilliseconds =
			intent.getLongExtra(
                                EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);

                // An empty or missing filename fails before any loader is created.
                if (filenameExtra == null || "".equals(filenameExtra))
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    // filenameExtra may be null here; broadcastError then leaves the filename out.
                    broadcastError(filenameExtra, null);
                    return;
                }

                // Blocks this worker thread until loading ends; other queued intents wait behind
                // it.
                final Playlist loaded = loadPlaylist(filenameExtra, maxAgeMilliseconds);

                // Checked after loading because a cancel can arrive from the main thread while
                // load runs. Cancellation wins over both the loaded and not-loaded outcomes.
                if (cancelled
			|| (playlistLoader != null
				&& playlistLoader.isCancelled())
			|| (playlistExpander != null
				&& playlistExpander.isCancelled()))
                {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filenameExtra, null);
                    return;
                }

                // status holds the reason set by loadPlaylist (STALE, NOT_FOUND or ERROR_LOADING).
                // If the loader was cancelled or reported failure without an exception, it is
                // still LOADING.
                if (loaded == null)
                {
                    final Intent notLoadedIntent = new Intent();
                    notLoadedIntent.setAction(ACTION_PLAYLIST_NOT_LOADED);
                    notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    notLoadedIntent.putExtra(EXTRA_STATUS, status.name());
                    notLoadedIntent.putExtra(EXTRA_FILENAME, filenameExtra);
                    broadcastManager.sendBroadcast(notLoadedIntent);
                    return;
                }

                // Always true here, because the null case returned above.
                if (loaded != null)
                {
                    final Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction(ACTION_PLAYLIST_LOADED);
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    // Stored before the broadcast so receivers calling getCurrentPlaylist get the
                    // new playlist.
                    Audioplayer_1600154489_d62e2597cb_PlaylistManager.currentPlaylist = loaded;
                    broadcastIntent.putExtra(EXTRA_FILENAME, filenameExtra);
                    broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, loaded.id);
                    broadcastManager.sendBroadcast(broadcastIntent);
                }

            }
            else if (ACTION_EXPAND.equals(action))
            {
                // Persisted first, so isExpanding and the other helpers report the expansion while
                // it runs.
                setStatus(PlaylistStatus.EXPANDING);

                // Expansion starts from the playlist of the last successful load or expand.
                // Without one it fails at once.
                final Playlist loaded =
			Audioplayer_1600154489_d62e2597cb_PlaylistManager.currentPlaylist;
                if (loaded == null)
                {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }

                // Captured now so error broadcasts sent after build still carry the source
                // playlist's id.
                String loadedPlaylistID = loaded.id;
                // Used only for the optional save and may be null.
                String filenameExtra = intent.getStringExtra(EXTRA_FILENAME);
                // All four ids must name string-array resources. A missing extra defaults to 0,
                // and getStringArray throws Resources.NotFoundException for it.
                int filesResourceID = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                int titlesResourceID = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                int descriptionsResourceID = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                int trackTypesResourceID = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                // Needs the flag and a filename other than the empty string. A null filename
                // passes this test, but savePlaylist then reports ERROR_SAVING.
                boolean saveAfterExpanding =
			(!"".equals(filenameExtra)
                        && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));

                // Stays null unless build runs and returns a playlist.
                Playlist expanded = null;

                // A cancel that arrived before the expansion starts stops it before any resources
                // are read.
                if (cancelled || loaded == null)
                {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    // Sends loaded.id, the same value the later error paths send as
                    // loadedPlaylistID.
                    broadcastError(null, loaded.id);
                    return;
                }
                else if (loaded != null)
                {
                    final Resources resources = getResources();
                    if (resources != null)
                    {
                        // Kept in a field so a cancel from the main thread can reach it while
                        // build runs. It keeps the loaded id and title, and the tracks come only
                        // from the four resource arrays.
                        playlistExpander = new Playlist.PlaylistBuilder(
                                loaded.id, loaded.name);
                        if (playlistExpander != null)
                        {
                            String[] files = resources.getStringArray(filesResourceID);
                            String[] titles =
				resources
                                        .getStringArray(titlesResourceID);
                            String[] descriptions =
				resources
                                        .getStringArray(descriptionsResourceID);
                            String[] trackTypes =
				resources
                                        .getStringArray(trackTypesResourceID);
                            // The builder constructor takes only the id and name, so author,
                            // artwork, description and settings are set here from the loaded
                            // playlist.
                            playlistExpander.author = loaded.author;
                            playlistExpander.artwork = loaded.artwork;
                            playlistExpander.description = loaded.description;
                            playlistExpander.settings = loaded.settings;
                            expanded = playlistExpander.addTracks(files, titles, descriptions,
                                    trackTypes).build();
                        }
                    }
                }

                // Cancellation wins over any result build returned, so a cancelled expansion never
                // replaces currentPlaylist.
                if (playlistExpander != null && playlistExpander.isCancelled())
                {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, loadedPlaylistID);
                    return;
                }

                if (expanded != null)
                {
                    // The status is set before AudioService is told and before currentPlaylist is
                    // replaced below.
                    setStatus(PlaylistStatus.EXPANDED);

                    // AudioService receives the expanded playlist before this class stores it in
                    // currentPlaylist.
                    AudioService.onPlaylistExpanded(expanded);
                }
                else
                {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    // build returned null without a cancellation; the id still names the source
                    // playlist.
                    broadcastError(null, loadedPlaylistID);
                    return;
                }

                // Always true here, because the null case returned above.
                if (expanded != null)
                {
                    final Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction(ACTION_PLAYLIST_EXPANDED);
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    // Replaced before the broadcast so receivers get the expanded playlist.
                    Audioplayer_1600154489_d62e2597cb_PlaylistManager.currentPlaylist = expanded;
                    broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expanded.id);
                    broadcastManager.sendBroadcast(broadcastIntent);
                }

                // Runs after the EXPANDED broadcast, so listeners get it before any SAVED or error
                // broadcast for the file.
                if (saveAfterExpanding)
                {
                    // expanded is non-null here, so a failure can come only from the filename or
                    // from the save itself.
                    savePlaylist(expanded, filenameExtra);
                }

            }
            else if (ACTION_SAVE.equals(action))
            {
                // Saves whatever playlist is current. With none, or with no filename, savePlaylist
                // reports ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                String filenameExtra = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(
                        Audioplayer_1600154489_d62e2597cb_PlaylistManager.currentPlaylist,
                        filenameExtra);
            }
            else if (ACTION_CANCEL.equals(action))
            {
                // Handled in onStartCommand.
            }
        }
    }

    /**
     * A max age of 0 turns off the staleness check in loadPlaylist, so the file is accepted
     * however old it is.
     */
    static Intent newLoadIntent(Context context, String filename)
    {
        // Explicit intent: action LOAD, no data URI, and this class as the component.
        final Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1600154489_d62e2597cb_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        // A long literal, because onHandleIntent reads it with getLongExtra.
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    /**
     * Returns the playlist, or null when the loader was cancelled or failed, or the file is stale,
     * missing or unreadable. A maxAgeMilliseconds of 0 or less accepts any age.
     */
    private Playlist loadPlaylist(
            String filename, long maxAgeMilliseconds)
    {
        // Stays null on every early return and on every caught exception.
        Playlist loaded = null;

        // Kept in the field so cancel and onDestroy can mark it CANCELLED while load runs.
        playlistLoader = new Playlist.PlaylistLoader();
        if (playlistLoader == null)
        {
            return null;
        }

        try
        {
            // The time is read before load, so the age is measured from when the load began, and
            // time spent reading the file is not counted.
            final long nowMilliseconds = System.currentTimeMillis();
            playlistLoader.load(this, filename);

            // Returns before the age check, so timestamp is never read for a failed or cancelled
            // load.
            if (playlistLoader.isCancelled()
                    || playlistLoader.hasFailed())
            {
                return null;
            }

            // A timestamp later than now gives a negative age and also counts as stale. Example:
            // with a max age of 86400000, a file saved 90000000 ms ago is STALE and one saved
            // 3600000 ms ago is FRESH.
            final long ageMilliseconds = nowMilliseconds - playlistLoader.timestamp;
            if (maxAgeMilliseconds > 0
                    && (ageMilliseconds < 0 || ageMilliseconds > maxAgeMilliseconds))
            {
                setStatus(PlaylistStatus.STALE);
                return null;
            }

            // Reached only for a load that is not cancelled, has not failed and is not stale.
            loaded = playlistLoader.createPlaylist(this);
            setStatus(PlaylistStatus.FRESH);

            // Only a fresh playlist reaches AudioService; stale or failed loads never do.
            AudioService.onPlaylistLoaded(loaded);
        }

        catch (FileNotFoundException e)
        {
            // This catch comes before IOException because FileNotFoundException is a subclass of
            // it, so a missing file reports NOT_FOUND rather than ERROR_LOADING.
            setStatus(PlaylistStatus.NOT_FOUND);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_LOADING);
        }

        return loaded;
    }

    static Playlist getCurrentPlaylist()
    {
        // Holds whatever a load, expand or setCurrentPlaylist stored last, or null before any of
        // them.
        return Audioplayer_1600154489_d62e2597cb_PlaylistManager.currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist playlist)
    {
        // Replaces the playlist that later expand and save intents work on; storing null makes
        // both fail.
        Audioplayer_1600154489_d62e2597cb_PlaylistManager.currentPlaylist = playlist;
    }

    /**
     * A null playlist, a null or empty filename, or an IOException each end in ERROR_SAVING plus
     * an error broadcast. SAVING is set again here so that saves started from an expand are
     * flagged too.
     */
    private void savePlaylist(Playlist playlist, String filename)
    {
        // All three checks must pass; otherwise execution falls through to the error lines at the
        // end.
        if (playlist != null
		&& filename != null && !"".equals(filename))
        {
            setStatus(PlaylistStatus.SAVING);
            // With status SAVING, onDestroy sees this loader and does not cancel it.
            playlistLoader = new Playlist.PlaylistLoader(playlist);
            if (playlistLoader == null)
            {
                return;
            }
            try
            {
                playlistLoader.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                // Only a save that returns normally reaches SAVED and the SAVED broadcast.
                broadcastPlaylistSaved(filename);
                // Returns so that the error lines below run only on failure.
                return;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        setStatus(PlaylistStatus.ERROR_SAVING);
        // filename may be null or empty here, and it is added to the broadcast only when non-null.
        broadcastError(filename, null);
    }

    /**
     * Returns the last status persisted by any run of the service, or UNKNOWN if none was stored.
     * A stored name that is not a PlaylistStatus constant makes valueOf throw
     * IllegalArgumentException.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper)
    {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;

        SharedPreferences preferences = contextWrapper
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Without the key, UNKNOWN is returned and valueOf is never called.
        if (preferences != null && preferences.contains(STATUS))
        {
            result = PlaylistStatus.valueOf(
                    preferences.getString(STATUS,
                            PlaylistStatus.UNKNOWN.name()));
        }

        return result;
    }

    /**
     * Every call passes STATUS as the key.
     */
    private void saveStatus(String key, PlaylistStatus status)
    {
        SharedPreferences preferences = getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (preferences != null)
        {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null)
            {
                // Stored by enum name, which is what readStatus passes to valueOf.
                editor.putString(key, status.name());
                // commit writes synchronously, so a readStatus right after setStatus returns the
                // new value.
                editor.commit();
            }
        }
    }

    /**
     * Keeps the field used in broadcasts and the persisted copy read by other components in step.
     */
    private void setStatus(PlaylistStatus status)
    {
        // The field is set first, so broadcasts sent right after see the new status.
        this.status = status;
        saveStatus(STATUS, status);
    }

    public static String getActionPrefix()
    {
        return ACTION_BASE;
    }

    /**
     * These helpers read the persisted value, so any component can call them even when no service
     * instance exists; a process that dies mid-expansion leaves EXPANDING stored until the next
     * setStatus.
     */
    static boolean isExpanding(ContextWrapper contextWrapper)
    {
        return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper)
    {
        PlaylistStatus status = readStatus(contextWrapper);
        // Either in-progress state counts; finished, failed or cancelled states all return false.
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper)
    {
        PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    private void broadcastPlaylistSaved(String filename)
    {
        final Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(ACTION_PLAYLIST_SAVED);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(broadcastIntent);
    }

    /**
     * EXTRA_STATUS carries the current status, so callers set the failure status first. The
     * filename and id extras are added only when non-null.
     */
    private void broadcastError(String filename, String playlistID)
    {
        final Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(ACTION_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // status is this instance's field, so the broadcast shows the last setStatus of this
        // instance.
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null)
        {
            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistID != null)
        {
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistID);
        }
        broadcastManager.sendBroadcast(broadcastIntent);
    }
}
