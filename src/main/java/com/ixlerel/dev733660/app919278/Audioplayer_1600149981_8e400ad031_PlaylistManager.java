/*
 * Runs playlist loading, expansion and saving on an IntentService worker thread, one intent at a
 * time, and reports each outcome as a local broadcast. onHandleIntent dispatches on the action.
 * LOAD reads a file through a PlaylistLoader and rejects it if it is too old. EXPAND rebuilds the
 * shared static playlist with tracks from four string-array resources and can chain a save. SAVE
 * writes the current playlist to a file. Each state change passes through setStatus, which keeps a
 * volatile field and a SharedPreferences entry in step, so the static is* helpers can read
 * progress from any component. CANCEL is handled in onStartCommand, which flags the service and
 * cancels the running loader or expander.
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

public class Audioplayer_1600149981_8e400ad031_PlaylistManager extends IntentService {
	public static final String ACTION_LOAD = "com.ixlerel.dev733660.app919278.Audioplayer_1600149981_8e400ad031.PlaylistManager.action.LOAD";
	public static final String ACTION_EXPAND = "com.ixlerel.dev733660.app919278.Audioplayer_1600149981_8e400ad031.PlaylistManager.action.EXPAND";
	public static final String ACTION_SAVE = "com.ixlerel.dev733660.app919278.Audioplayer_1600149981_8e400ad031.PlaylistManager.action.SAVE";
	public static final String ACTION_CANCEL = "com.ixlerel.dev733660.app919278.Audioplayer_1600149981_8e400ad031.PlaylistManager.action.CANCEL";
	public static final String EXTRA_STATUS = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.STATUS";
	public static final String EXTRA_FILENAME = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.FILENAME";
	public static final String EXTRA_PLAYLIST_ID = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.PLAYLIST_ID";
	public static final String EXTRA_FILES_RES_ID = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	public static final String EXTRA_MAX_AGE_MILLISECS = "com.ixlerel.dev733660.app919278.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String BROADCAST_PLAYLIST_LOADED = "com.ixlerel.dev733660.app919278.Audioplayer_1600149981_8e400ad031.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.ixlerel.dev733660.app919278.Audioplayer_1600149981_8e400ad031.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_SAVED = "com.ixlerel.dev733660.app919278.Audioplayer_1600149981_8e400ad031.PlaylistManager.broadcast.PLAYLIST_SAVED";
	public static final String BROADCAST_PLAYLIST_EXPANDED = "com.ixlerel.dev733660.app919278.Audioplayer_1600149981_8e400ad031.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_ERROR = "com.ixlerel.dev733660.app919278.Audioplayer_1600149981_8e400ad031.PlaylistManager.broadcast.ERROR";
	private static final String PREFS_NAME = "com.ixlerel.dev733660.app919278.Audioplayer_1600149981_8e400ad031.PlaylistManager";
	private static final String PREF_STATUS = "STATUS";
	/**
	 * The worker thread writes this field and onDestroy reads it on the main thread, which is why
	 * it is volatile; setStatus also copies it to shared preferences.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Loader and expander are created on the worker thread and cancelled from onStartCommand or
	 * onDestroy on the main thread, so both are volatile; the loader field is used for saving as
	 * well as loading.
	 */
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistBuilder expander;
	/**
	 * Set only by a CANCEL intent and cleared nowhere here, so later LOAD and EXPAND intents
	 * handled by this instance also end as cancelled.
	 */
	private volatile boolean cancelled;
	/**
	 * Static, so the playlist outlives this service instance; a successful load or expand replaces
	 * it, as does setPlaylist, and EXPAND and SAVE read it.
	 */
	private static Playlist currentPlaylist;
	private LocalBroadcastManager broadcastManager;

	public Audioplayer_1600149981_8e400ad031_PlaylistManager() {
		super("Audioplayer_1600149981_8e400ad031_PlaylistManager");
	}

	/**
	 * A max age of 0 turns off the staleness check in loadPlaylist, whereas a LOAD intent built
	 * without this extra gets one day.
	 */
	static Intent createLoadIntent(Context packageContext, String filename) {
		Intent intent = new Intent(ACTION_LOAD, null, packageContext, Audioplayer_1600149981_8e400ad031_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}

	/**
	 * These checks read the persisted status, so they work from any component without a reference
	 * to the running service.
	 */
	static boolean isExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus s = getStatus(contextWrapper);
		return s == PlaylistStatus.EXPANDING;
	}

	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus s = getStatus(contextWrapper);
		return s == PlaylistStatus.LOADING || s == PlaylistStatus.EXPANDING;
	}

	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus s = getStatus(contextWrapper);
		return s == PlaylistStatus.SAVING || s == PlaylistStatus.EXPANDING;
	}

	static void setPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	static Playlist getPlaylist() {
		return currentPlaylist;
	}

	/**
	 * Returns the loaded playlist, or null with status STALE, NOT_FOUND or ERROR_LOADING; on
	 * cancellation or loader failure it returns null and leaves the status as the caller set it.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMilliSecs) {
		loader = new Playlist.PlaylistLoader();

		if (loader != null) {
			try {
				// The time is taken before loading, so age is measured from the start of the read.
				final long now = System.currentTimeMillis();
				loader.load(this, filename);
				if (loader.isCancelled() || loader.hasFailed()) {
					return null;
				}
				final long ageMilliSecs = now - loader.timestamp;
				// Example: with maxAge of one day (86,400,000 ms) and a file timestamp 90,000,000
				// ms before now, age exceeds the limit and the result is STALE. A timestamp in the
				// future gives a negative age and is also stale. A maxAge of 0 or less skips the
				// test.
				if (maxAgeMilliSecs > 0 && (ageMilliSecs < 0 || ageMilliSecs > maxAgeMilliSecs)) {
					setStatus(PlaylistStatus.STALE);
					return null;
				}
				Playlist playlist = loader.createPlaylist(this);
				setStatus(PlaylistStatus.FRESH);
				// AudioService is told before onHandleIntent broadcasts PLAYLIST_LOADED.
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

	/**
	 * Writes the playlist through a loader that wraps it. Reports PLAYLIST_SAVED with the filename
	 * on success, or BROADCAST_ERROR with status ERROR_SAVING for a null playlist, a null or empty
	 * filename, or an IOException.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null); // will publish ERROR_SAVING
			return;
		}

		// SAVING is what onDestroy checks so that this write keeps running when the service is
		// destroyed.
		setStatus(PlaylistStatus.SAVING);

		loader = new Playlist.PlaylistLoader(playlist);

		if (loader == null) {
			return;
		}

		try {
			loader.save(this, filename);
			setStatus(PlaylistStatus.SAVED);
			broadcastSaved(filename); // will publish PLAYLIST_SAVED
		} catch (IOException e) {
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null); // will publish ERROR_SAVING
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Created before any intent is handled, since every broadcast in onHandleIntent goes
		// through it.
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// The loader field may be saving as well as loading, so the status tells the two apart;
		// expansion is cancelled regardless.
		if (status != PlaylistStatus.SAVING) { // do not interrupt saving playlist files!
			if (loader != null && (loader.isPending() || loader.isRunning())) {
				loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}
		}
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();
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

		// The intent is still queued, so a CANCEL also reaches onHandleIntent, where it is
		// ignored.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				// Set first so isLoadingOrExpanding reports true for the whole load.
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Without the extra, a file older than one day is treated as stale.
				final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null); // will publish ERROR_LOADING
					return;
				}
				final Playlist loaded = loadPlaylist(filename, maxAge);
				// A cancel during the load wins over any result, even a playlist that did load.
				if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null); // will publish CANCELLED_LOADING
					return;
				}
				if (loaded != null) {
					if (loaded != null) {
						Intent bIntent = new Intent();
						bIntent.setAction(BROADCAST_PLAYLIST_LOADED);
						bIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// Stored before the broadcast so receivers calling getPlaylist see the new
						// playlist.
						currentPlaylist = loaded;
						bIntent.putExtra(EXTRA_FILENAME, filename);
						bIntent.putExtra(EXTRA_PLAYLIST_ID, loaded.id);
						broadcastManager.sendBroadcast(bIntent);
					}
				} else {
					Intent bIntent = new Intent();
					bIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
					bIntent.addCategory(Intent.CATEGORY_DEFAULT);
					// The status name tells receivers why loading failed, for example STALE,
					// NOT_FOUND or ERROR_LOADING.
					bIntent.putExtra(EXTRA_STATUS, status.name());
					bIntent.putExtra(EXTRA_FILENAME, filename);
					broadcastManager.sendBroadcast(bIntent);
				}
			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// Expansion works on the shared current playlist, so a LOAD must have succeeded or
				// setPlaylist must have been called first.
				final Playlist playlist = currentPlaylist;
				if (playlist == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null); // will publish ERROR_EXPANDING
					return;
				}
				final String playlistId = playlist.id;
				// Each of the four ids defaults to 0, which is not a valid resource id and makes
				// getStringArray throw Resources.NotFoundException, so callers must supply all
				// four.
				final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
				final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
				final int descsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
				final int typesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// "".equals(null) is false, so a missing filename with the flag set still triggers
				// a save, which savePlaylist then rejects with ERROR_SAVING.
				final boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

				Playlist expanded;
				if (cancelled) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlist.id); // will publish CANCELLED_EXPANDING
					return;
				} else if (playlist != null) {
					Resources res = getResources();

					if (res != null) {
						expander = new Playlist.PlaylistBuilder(playlist.id, playlist.name);
						if (expander != null) {
							final String[] files = res.getStringArray(filesResId);
							final String[] titles = res.getStringArray(titlesResId);
							final String[] descs = res.getStringArray(descsResId);
							final String[] types = res.getStringArray(typesResId);
							// the expander takes over the track settings of the current playlist
							expander.firstTrack = playlist.firstTrack;
							expander.lastTrack = playlist.lastTrack;
							expander.trackCount = playlist.trackCount;
							expander.trackOffset = playlist.trackOffset;
							expanded = expander.addTracks(files, titles, descs, types).build();
						} else {
							expanded = null;
						}
					} else {
						expanded = null;
					}
				} else {
					expanded = null;
				}

				// Checked after build, so a cancel that arrived during expansion discards the
				// result instead of publishing it.
				if (expander != null && expander.isCancelled()) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlistId); // will publish CANCELLED_EXPANDING
					return;
				}

				if (expanded != null) {
					setStatus(PlaylistStatus.EXPANDED);
					// AudioService is told before currentPlaylist changes and the broadcast goes
					// out.
					AudioService.onPlaylistExpanded(expanded);
					if (expanded != null) {
						Intent bIntent = new Intent();
						bIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
						bIntent.addCategory(Intent.CATEGORY_DEFAULT);
						currentPlaylist = expanded;
						bIntent.putExtra(EXTRA_PLAYLIST_ID, expanded.id);
						broadcastManager.sendBroadcast(bIntent);
					}
					// Saving runs on the same worker thread after the EXPANDED broadcast, moving
					// the status on to SAVING and then to SAVED or ERROR_SAVING.
					if (saveAfterExpanding) {
						savePlaylist(expanded, filename);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, playlistId); // will publish ERROR_EXPANDING
				}
			} else if (ACTION_SAVE.equals(action)) {
				// Saves whatever playlist is current; if there is none, savePlaylist reports
				// ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
				final Playlist playlist = currentPlaylist;
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(playlist, filename);
			} else if (ACTION_CANCEL.equals(action)) {
				// nothing to be done here, see onStartCommand()
			}
		}
	}

	/**
	 * Every status change goes through here so the field and the stored copy read by getStatus
	 * stay in step.
	 */
	private void setStatus(PlaylistStatus newStatus) {
		status = newStatus;
		storeStatus(PREF_STATUS, newStatus);
	}

	private void storeStatus(String key, PlaylistStatus newStatus) {
		SharedPreferences pref = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor;
		if (pref != null) {
			editor = pref.edit();
			if (editor != null) {
				editor.putString(key, newStatus.name());
				// commit writes synchronously, so a getStatus call made right after sees the new
				// value.
				editor.commit();
			}
		}
	}

	/**
	 * Returns UNKNOWN when no status has been stored; valueOf throws IllegalArgumentException if
	 * the stored text is not a PlaylistStatus name.
	 */
	static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences pref = contextWrapper.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if (pref != null && pref.contains(PREF_STATUS)) {
			status = PlaylistStatus.valueOf(pref.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}

	private void broadcastSaved(String filename) {
		Intent bIntent = new Intent();
		bIntent.setAction(BROADCAST_PLAYLIST_SAVED);
		bIntent.addCategory(Intent.CATEGORY_DEFAULT);
		bIntent.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(bIntent);
	}

	/**
	 * Carries the current status name as the reason, so setStatus must be called before this.
	 * Filename and playlist id extras are added only when they are non-null.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent bIntent = new Intent();
		bIntent.setAction(BROADCAST_ERROR);
		bIntent.addCategory(Intent.CATEGORY_DEFAULT);
		bIntent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			bIntent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			bIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		broadcastManager.sendBroadcast(bIntent);
	}

	/**
	 * Matches the start of every ACTION_ and BROADCAST_ constant, but not the EXTRA_ keys, which
	 * use a shorter prefix.
	 */
	public static String getActionPrefix() {
		return "com.ixlerel.dev733660.app919278.Audioplayer_1600149981_8e400ad031.PlaylistManager.";
	}
}
