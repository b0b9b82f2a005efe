/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * and reports each outcome to in-process receivers through local broadcasts. Each step records a
 * PlaylistStatus through setStatus, which keeps it in a volatile field and also writes it to
 * shared preferences, so the static isExpanding-style checks can read it without a service
 * instance. A loaded or expanded playlist is kept in the static currentPlaylist, and EXPAND and
 * SAVE work on that, so a LOAD or a setCurrentPlaylist call must come first. Cancel requests are
 * caught in onStartCommand on the main thread and mark the running loader or builder cancelled so
 * the worker sees it.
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

public class Audioplayer_1600226228_5022042a13_PlaylistManager extends IntentService
{
    /**
     * Shared-preferences file that setStatus writes and the static getSavedStatus reads; both
     * sides must use this same name.
     */
    private static final String PREFS_NAME = "com.ixlerel.dev733660.app919278.Audioplayer_1600226228_5022042a13.PlaylistManager";
    
    private static final String ACTION_PREFIX = "com.ixlerel.dev733660.app919278.Audioplayer_1600226228_5022042a13.PlaylistManager.";
    public static final String ACTION_LOAD = ACTION_PREFIX+"action.LOAD";
    public static final String ACTION_EXPAND = ACTION_PREFIX+"action.EXPAND";
    public static final String ACTION_SAVE = ACTION_PREFIX+"action.SAVE";
    public static final String ACTION_CANCEL = ACTION_PREFIX+"action.CANCEL";
    
    /**
     * Extra keys used both to read incoming request intents and to fill outgoing result
     * broadcasts, for example EXTRA_FILENAME is read on LOAD and SAVE and echoed in the matching
     * result.
     */
    private static final String EXTRA_PREFIX = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.";
    private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX+"FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX+"TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX+"DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX+"TRACK_TYPES_RES_ID";
    private static final String EXTRA_FILENAME = EXTRA_PREFIX+"FILENAME";
    private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX+"PLAYLIST_ID";
    private static final String EXTRA_STATUS = EXTRA_PREFIX+"STATUS";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX+"SAVE_AFTER_EXPANDING";
    /**
     * A value of 0 turns the age check in loadPlaylist off; if the extra is absent, LOAD falls
     * back to one day.
     */
    private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX+"MAX_AGE_MILLISECS";
    
    /**
     * Result actions are sent through LocalBroadcastManager, so only receivers registered in this
     * process get them.
     */
    public static final String BROADCAST_PREFIX = "com.ixlerel.dev733660.app919278.Audioplayer_1600226228_5022042a13.PlaylistManager.broadcast.";
    public static final String ACTION_PLAYLIST_LOADED = BROADCAST_PREFIX+"PLAYLIST_LOADED";
    public static final String ACTION_PLAYLIST_NOT_LOADED = BROADCAST_PREFIX+"PLAYLIST_NOT_LOADED";
    public static final String ACTION_PLAYLIST_SAVED = BROADCAST_PREFIX+"PLAYLIST_SAVED";
    public static final String ACTION_PLAYLIST_EXPANDED = BROADCAST_PREFIX+"PLAYLIST_EXPANDED";
    public static final String ACTION_ERROR = BROADCAST_PREFIX+"ERROR";

    /**
     * Set in onCreate, which the framework runs before any intent is handled, so the broadcast
     * helpers can use it.
     */
    private LocalBroadcastManager broadcaster;
    
    /**
     * These fields are written on the main thread (onStartCommand, onDestroy) and read on the
     * worker thread, hence volatile.
     */
    private volatile boolean cancelled;
    /**
     * Replaced on every load and save, so a cancel always targets the most recent loader.
     */
    private volatile Playlist.PlaylistLoader storage;
    private volatile Playlist.PlaylistBuilder builder;
    /**
     * Last status set by setStatus; broadcastError and the NOT_LOADED broadcast report its name.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    
    /**
     * Static so the playlist outlives the service, which stops itself once its intent queue is
     * empty.
     */
    private static Playlist currentPlaylist;
    
    public Audioplayer_1600226228_5022042a13_PlaylistManager()
    {
        super(Audioplayer_1600226228_5022042a13_PlaylistManager.class.getSimpleName());
    }
    
    /**
     * Max age 0 means a stored playlist of any age is accepted.
     */
    static Intent createLoadIntent(Context context, String filename)
    {
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1600226228_5022042a13_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0l);
        
        return intent;
    }
    
    /**
     * Returns null on cancel, loader failure, stale data, missing file or IO error, with the
     * reason left in status (a cancel or loader failure leaves it at LOADING). The clock is read
     * before loading, so age is measured from the request. Example: maxAge 86,400,000 and a
     * timestamp two days old give age 172,800,000, which exceeds maxAge, so STALE; a timestamp in
     * the future gives a negative age and is also STALE when maxAge > 0.
     */
    private Playlist loadPlaylist(String filename, long maxAge)
    {
        Playlist playlist = null;
        
        storage = new Playlist.PlaylistLoader();
        if (storage == null) return null;
        
        try
        {
            long now = System.currentTimeMillis();
            storage.load(this, filename);
            if (storage.isCancelled() || storage.hasFailed()) return null;
            
            long age = now-storage.timestamp;
            if ((maxAge > 0) && ((age < 0) || (age > maxAge)))
            {
                setStatus(PlaylistStatus.STALE);
                return null;
            }
            
            playlist = storage.createPlaylist(this);
            setStatus(PlaylistStatus.FRESH);
            
            // AudioService is told about the playlist before onHandleIntent broadcasts
            // PLAYLIST_LOADED.
            AudioService.onPlaylistLoaded(playlist);
        }
        catch(FileNotFoundException e)
        {
            setStatus(PlaylistStatus.NOT_FOUND);
        }
        catch(IOException e)
        {
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_LOADING);
        }
        
        return playlist;
    }
    
    /**
     * A null playlist or a null or empty filename skips straight to ERROR_SAVING and an error
     * broadcast. The return after success is what keeps the error path from also running.
     */
    private void savePlaylist(Playlist playlist, String filename)
    {
        if ((playlist != null) && (filename != null) && !"".equals(filename))
        {
            setStatus(PlaylistStatus.SAVING);
            // Assigning storage here means onStartCommand's cancel can reach the save, though
            // onDestroy leaves it alone while status is SAVING.
            if ((storage = new Playlist.PlaylistLoader(playlist)) == null) return;
            
            try
            {
                storage.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(filename);
                return;
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
        
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }
    
    private void broadcastPlaylistSaved(String filename)
    {
        Intent intent = new Intent();
        intent.setAction(ACTION_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        
        broadcaster.sendBroadcast(intent);
    }
    
    /**
     * Reports the current status field, so callers set the failure status first and then call
     * this.
     */
    private void broadcastError(String filename, String playlistId)
    {
        Intent intent = new Intent();
        intent.setAction(ACTION_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) intent.putExtra(EXTRA_FILENAME, filename);
        if (playlistId != null) intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        
        broadcaster.sendBroadcast(intent);
    }
    
    /**
     * These checks read the persisted status, so they reflect the last setStatus call even when no
     * service instance is running.
     */
    static boolean isExpanding(ContextWrapper contextWrapper)
    {
        return (getSavedStatus(contextWrapper) == PlaylistStatus.EXPANDING);
    }
    
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper)
    {
        PlaylistStatus status = getSavedStatus(contextWrapper);
        return ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING));
    }
    
    static boolean isSavingOrExpanding(ContextWrapper contextWrapper)
    {
        PlaylistStatus status = getSavedStatus(contextWrapper);
        return ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));
    }
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        broadcaster = LocalBroadcastManager.getInstance(this);
    }
    
    @Override
    public void onDestroy()
    {
        // A save still in progress is not cancelled when the service is destroyed; loads and
        // builds are.
        if (status != PlaylistStatus.SAVING)
        {
            if ((storage != null) && (storage.isPending() || storage.isRunning())) storage.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        
        if ((builder != null) && (builder.isPending() || builder.isRunning())) builder.cancel();
        super.onDestroy();
    }
    
    /**
     * Runs on the main thread as soon as the intent arrives, unlike onHandleIntent, so a cancel
     * takes effect while the worker is still busy with an earlier request. The CANCEL intent is
     * still queued by super and later ignored in onHandleIntent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent != null)
        {
            if (ACTION_CANCEL.equals(intent.getAction()))
            {
                cancelled = true;
                if (storage != null) storage.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                if (builder != null) builder.cancel();
                stopSelf();
            }
        }
        
        return super.onStartCommand(intent, flags, startId);
    }
    
    /**
     * Status goes both to the field and to preferences, so in-service checks and the static checks
     * agree.
     */
    private void setStatus(PlaylistStatus status)
    {
        this.status = status;
        saveStatus(PREFS_STATUS, status);
    }
    
    /**
     * Returns UNKNOWN when no status has ever been stored.
     */
    static PlaylistStatus getSavedStatus(ContextWrapper contextWrapper)
    {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = contextWrapper.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null)
        {
            if (prefs.contains(PREFS_STATUS)) status = PlaylistStatus.valueOf(prefs.getString(PREFS_STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        
        return status;
    }
    
    private static final String PREFS_STATUS = "STATUS";
    
    /**
     * commit writes synchronously, so the stored status is in place before the following broadcast
     * goes out.
     */
    private void saveStatus(String key, PlaylistStatus status)
    {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null)
            {
                editor.putString(key, status.name());
                editor.commit();
            }
        }
    }
    
    /**
     * Handles one intent at a time on the worker thread; status goes to LOADING, EXPANDING or
     * SAVING first so outside checks see work in progress.
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {
        if (intent == null) return;
        final String action = intent.getAction();
        
        if (ACTION_LOAD.equals(action))
        {
            setStatus(PlaylistStatus.LOADING);
            String filename = intent.getStringExtra(EXTRA_FILENAME);
            long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);
            
            if ((filename == null) || "".equals(filename))
            {
                setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(filename, null);
                return;
            }
            
            Playlist loadedPlaylist = loadPlaylist(filename, maxAge);
            
            // A playlist that did load is still discarded if a cancel arrived meanwhile, and
            // CANCELLED_LOADING replaces whatever status the load set.
            if (cancelled || ((storage != null) && storage.isCancelled()) || ((builder != null) && builder.isCancelled()))
            {
                setStatus(PlaylistStatus.CANCELLED_LOADING);
                broadcastError(filename, null);
                return;
            }
            
            if (loadedPlaylist != null)
            {
                if (loadedPlaylist != null)
                {
                    Intent notify = new Intent();
                    notify.setAction(ACTION_PLAYLIST_LOADED);
                    notify.addCategory(Intent.CATEGORY_DEFAULT);
                    // currentPlaylist is set before the broadcast, so receivers that call
                    // getCurrentPlaylist see the new playlist.
                    currentPlaylist = loadedPlaylist;
                    notify.putExtra(EXTRA_FILENAME, filename);
                    notify.putExtra(EXTRA_PLAYLIST_ID, loadedPlaylist.id);
                    
                    broadcaster.sendBroadcast(notify);
                }
            }
            else
            {
                Intent notify = new Intent();
                notify.setAction(ACTION_PLAYLIST_NOT_LOADED);
                notify.addCategory(Intent.CATEGORY_DEFAULT);
                // Here status is STALE, NOT_FOUND, ERROR_LOADING, or still LOADING when the loader
                // itself was cancelled or failed.
                notify.putExtra(EXTRA_STATUS, status.name());
                notify.putExtra(EXTRA_FILENAME, filename);
                
                broadcaster.sendBroadcast(notify);
            }
        }
        else if (ACTION_EXPAND.equals(action))
        {
            setStatus(PlaylistStatus.EXPANDING);
            // EXPAND works on the playlist from the last LOAD, EXPAND or setCurrentPlaylist;
            // without one it fails at once.
            Playlist playlistToExpand = currentPlaylist;
            if (playlistToExpand == null)
            {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, null);
                return;
            }
            
            String playlistId = "";
            Playlist expandedPlaylist = null;
            if (playlistToExpand != null) playlistId = playlistToExpand.id;
            
            // Missing resource-id extras default to 0 and are passed to getStringArray as they
            // are.
            int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
            int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
            int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
            int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
            
            String filename = intent.getStringExtra(EXTRA_FILENAME);
            // Saving happens only when the save flag is set and the filename is not empty; a null
            // filename passes this test and is then rejected by savePlaylist with ERROR_SAVING.
            boolean save = ((!"".equals(filename)) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));
            
            // Checked before any resources are read, so a cancel received during the queue wait
            // skips the build entirely.
            if (cancelled)
            {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, playlistToExpand.id);
                return;
            }
            else if (playlistToExpand != null)
            {
                Resources resources = getResources();
                if (resources != null)
                {
                    builder = new Playlist.PlaylistBuilder(playlistToExpand.id, playlistToExpand.name);
                    if (builder != null)
                    {
                        String[] files = resources.getStringArray(filesResId);
                        String[] titles = resources.getStringArray(titlesResId);
                        String[] descriptions = resources.getStringArray(descriptionsResId);
                        String[] trackTypes = resources.getStringArray(trackTypesResId);
                        
                        // Name, folder, description and type are copied from the current
                        // playlist. Only the track list comes from the resource arrays.
                        builder.name = playlistToExpand.name;
                        builder.folder = playlistToExpand.folder;
                        builder.description = playlistToExpand.description;
                        builder.type = playlistToExpand.type;
                        
                        // The expanded playlist keeps the current playlist's id and name, and its
                        // tracks come from the four resource arrays.
                        expandedPlaylist = builder
                            .addTracks(files, titles, descriptions, trackTypes)
                            .build();
                        
                    }
                }
            }
            
            // A builder cancelled from the main thread while building ends here, even if build
            // returned a playlist.
            if ((builder != null) && builder.isCancelled())
            {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, playlistId);
                return;
            }
            
            if (expandedPlaylist != null)
            {
                setStatus(PlaylistStatus.EXPANDED);
                // The order is: AudioService is notified, then currentPlaylist is replaced and
                // broadcast, then the optional save runs on the new playlist.
                AudioService.onPlaylistExpanded(expandedPlaylist);
                
                if (expandedPlaylist != null)
                {
                    Intent notify = new Intent();
                    notify.setAction(ACTION_PLAYLIST_EXPANDED);
                    notify.addCategory(Intent.CATEGORY_DEFAULT);
                    currentPlaylist = expandedPlaylist;
                    notify.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                    
                    broadcaster.sendBroadcast(notify);
                }
                
                if (save) savePlaylist(expandedPlaylist, filename);
            }
            else
            {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, playlistId);
            }
        }
        else if (ACTION_SAVE.equals(action))
        {
            // Saves whatever currentPlaylist holds at this moment; if it is null, savePlaylist
            // reports ERROR_SAVING.
            setStatus(PlaylistStatus.SAVING);
            Playlist playlistToSave = currentPlaylist;
            String filename = intent.getStringExtra(EXTRA_FILENAME);
            savePlaylist(playlistToSave, filename);
        }
        else if (ACTION_CANCEL.equals(action))
        {
            // don't do anything here, because this is also handled in onStartCommand
        }
    }
    
    static Playlist getCurrentPlaylist()
    {
        return currentPlaylist;
    }
    
    /**
     * Lets other components supply the playlist that later EXPAND and SAVE requests act on.
     */
    static void setCurrentPlaylist(Playlist playlist)
    {
        currentPlaylist = playlist;
    }
    
    public static String getActionPrefix()
    {
        return ACTION_PREFIX;
    }
}
