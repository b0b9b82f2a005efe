/*
 * Keeps an in-memory map of audio items for one named cache file, downloads items into it, and
 * reports every change as a local broadcast. Clients reach it through onStartCommand actions or
 * through the binder that onBind returns. Downloads, cache loads, cache saves and updates to other
 * cache files run in separate services, and their results come back as local broadcasts to the
 * four inner receivers. Those receivers update the current map, the pending URL set and the active
 * download count. When the count returns to zero, the service saves the map if it changed and
 * leaves the foreground. Loads and saves of the same file are serialized through loadingFilename,
 * savingFilename and pendingFilename. The static registry passes maps by file name to the saver
 * and receives maps back from the loader.
 */
package com.ixlerel.dev733660.app919278;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArraySet;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AudioCacheService extends Service implements CacheBinding {
    /**
     * Static, so it is shared by every instance of the service in the process and outlives a
     * destroyed instance. It is created lazily by registerCache and keyed by cache file name.
     * startSaver puts a map here before starting the saver, and the loader receiver reads loaded
     * maps back with getCache.
     */
    private static Map<String, AudioCacheMap> cacheRegistry;

    private AudioCacheLoaderReceiver loaderReceiver;
    private AudioCacheSaverReceiver saverReceiver;
    private FileDownloaderReceiver downloaderReceiver;
    private AudioCacheUpdaterReceiver updaterReceiver;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Name of the file that currentCache belongs to. It stays empty until setCurrentFilename
     * selects a name, and SAVE_CACHE, LOAD_CACHE and saveIfChanged fall back to it.
     */
    private String currentFilename = "";
    /**
     * A load that was requested while the same file was being saved. A saver result releases it
     * through loadFile, and an actual load start clears it.
     */
    private String pendingFilename = "";

    /**
     * Set only when the saver reports SAVED for savingFilename. hasUnsavedChanges compares it with
     * lastChangeTime, and both are millisecond wall-clock times.
     */
    private long lastSaveTime;
    /**
     * Stamped on every item status change and after each accepted load or merge, so these make
     * hasUnsavedChanges true.
     */
    private long lastChangeTime;
    /**
     * File with a save in flight, or "" when none. Saver broadcasts for any other name are
     * ignored, and a repeated save of this name is dropped by startSaver.
     */
    private String savingFilename;
    /**
     * File with a load in flight, or "" when none. It is set by loadFile and cleared by the loader
     * receiver's LOADED (current file), CANCELLED, FILE_NOT_FOUND and ERROR branches.
     */
    private String loadingFilename;

    /**
     * Number of download starts still holding the foreground notification. It is incremented in
     * showForegroundNotification and decremented when a pending download finishes, is cancelled or
     * fails. It is clamped at zero, and reaching zero triggers saveIfChanged and stopForeground.
     */
    private int activeDownloads;
    /**
     * URLs queued or downloading for this service. It is reset to null when the last one is
     * removed, so every reader checks for null first, as isPending does.
     */
    private Set<String> pendingUrls;

    /**
     * Installed as the evict listener of each map this service owns. If the map deleted the file,
     * it sends DELETED. Otherwise it sends ERROR with the localized message for the path.
     */
    private AudioCacheMap.EvictListener evictCallback = new AudioCacheMap.EvictListener() {
        @java.lang.Override
        public final void onEvicted(String url, String path, boolean deleted) {
            if (deleted) {
                broadcastDeleted(url, path);
            } else {
                final String message = getString(R.string.unable_to_delete_file, path);
                broadcastErrorMessage(url, message);
            }
        }
    };

    /**
     * Created eagerly with the same 1024 that defaultCacheSize returns. onCreate replaces it if it
     * is null or the EMPTY instance, and onDestroy sets it to null.
     */
    private AudioCacheMap currentCache = new AudioCacheMap(1024, evictCallback);

    /**
     * Installed as the status listener of the current map. Each status change stamps
     * lastChangeTime, broadcasts STATUS_CHANGE with the URL and the enum name of the state, then
     * forwards to listener when one is set.
     */
    private StatusListener statusCallback = new StatusListener() {
        @java.lang.Override
        public final void onStatusChanged(String url, CacheItem.CacheState state) {
            lastChangeTime = System.currentTimeMillis();
            Intent intent = new Intent();
            intent.setAction("com.ixlerel.dev733660.app919278.AudioCache.broadcast.STATUS_CHANGE");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("com.ixlerel.dev733660.app919278.extra.STATUS", state.name());
            intent.putExtra("com.ixlerel.dev733660.app919278.extra.FILE", url);
            localBroadcastManager.sendBroadcast(intent);
            if (listener != null) {
                listener.onStatusChanged(url, state);
            }
        }
    };

    /**
     * Assigned in onCreate. Every broadcast helper and receiver registration uses it, so none of
     * them may run before onCreate.
     */
    LocalBroadcastManager localBroadcastManager;

    /**
     * Optional extra observer. When non-null, it receives each status change after the
     * STATUS_CHANGE broadcast has been sent.
     */
    private StatusListener listener;

    /**
     * Same value this class passes to every AudioCacheMap it creates.
     */
    static int defaultCacheSize() {
        return 1024;
    }

    /**
     * Each call counts one more active download. startForeground always uses the same notification
     * id, so concurrent downloads share one notification, which the PROGRESS handler later updates
     * under that id.
     */
    private void showForegroundNotification(Notification notification) {
        ++activeDownloads;
        startForeground(R.id.audio_download_notification, notification);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first: each receiver registration below, and each later broadcast, goes
        // through this manager.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O. The id "audio_cache" must match the one
        // used in getNotificationBuilder, or the download notification would have no channel on
        // those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel channel = new NotificationChannel("audio_cache", getString(R.string.audio_manager_notification_channel), NotificationManager.IMPORTANCE_LOW);
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            channel.setShowBadge(false);
            channel.enableLights(false);
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
        }
        // Ensures a real, writable map is current before the status listener is attached, so
        // status changes from the first download are tracked.
        if (currentCache == null || currentCache == AudioCacheMap.EMPTY) {
            currentCache = new AudioCacheMap(1024, evictCallback);
        }
        // Without this hook, item changes would not stamp lastChangeTime, and saveIfChanged would
        // never write them.
        currentCache.statusListener = statusCallback;
        // Each receiver is registered only when its field is null. onDestroy unregisters it and
        // sets it to null, so a later onCreate registers it again exactly once.
        if (downloaderReceiver == null) {
            // Covers all five FileDownloader results; FileDownloaderReceiver dispatches on the
            // action.
            final IntentFilter filter = new IntentFilter("com.ixlerel.dev733660.app919278.FileDownloader.broadcast.DOWNLOADED");
            filter.addAction("com.ixlerel.dev733660.app919278.FileDownloader.broadcast.DOWNLOADING");
            filter.addAction("com.ixlerel.dev733660.app919278.FileDownloader.broadcast.PROGRESS");
            filter.addAction("com.ixlerel.dev733660.app919278.FileDownloader.broadcast.CANCELLED");
            filter.addAction("com.ixlerel.dev733660.app919278.FileDownloader.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            downloaderReceiver = new FileDownloaderReceiver();
            if (downloaderReceiver != null) {
                localBroadcastManager.registerReceiver(downloaderReceiver, filter);
            }
        }
        if (saverReceiver == null) {
            final IntentFilter filter = new IntentFilter("com.ixlerel.dev733660.app919278.AudioCacheSaver.broadcast.SAVED");
            filter.addAction("com.ixlerel.dev733660.app919278.AudioCacheSaver.broadcast.CANCELLED");
            filter.addAction("com.ixlerel.dev733660.app919278.AudioCacheSaver.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            saverReceiver = new AudioCacheSaverReceiver();
            if (saverReceiver != null) {
                localBroadcastManager.registerReceiver(saverReceiver, filter);
                // Starts with no save in flight, so the first startSaver call for any name
                // proceeds.
                savingFilename = "";
            }
        }
        if (loaderReceiver == null) {
            final IntentFilter filter = new IntentFilter("com.ixlerel.dev733660.app919278.AudioCacheLoader.broadcast.LOADED");
            filter.addAction("com.ixlerel.dev733660.app919278.AudioCacheLoader.broadcast.FILE_NOT_FOUND");
            filter.addAction("com.ixlerel.dev733660.app919278.AudioCacheLoader.broadcast.CANCELLED");
            filter.addAction("com.ixlerel.dev733660.app919278.AudioCacheLoader.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            loaderReceiver = new AudioCacheLoaderReceiver();
            if (loaderReceiver != null) {
                localBroadcastManager.registerReceiver(loaderReceiver, filter);
                // Starts with no load in flight, so the first loadFile call for any name proceeds.
                loadingFilename = "";
            }
        }
        if (updaterReceiver == null) {
            final IntentFilter filter = new IntentFilter("com.ixlerel.dev733660.app919278.AudioCacheUpdater.broadcast.SAVED");
            filter.addAction("com.ixlerel.dev733660.app919278.AudioCacheUpdater.broadcast.CANCELLED");
            filter.addAction("com.ixlerel.dev733660.app919278.AudioCacheUpdater.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            updaterReceiver = new AudioCacheUpdaterReceiver();
            if (updaterReceiver != null) {
                localBroadcastManager.registerReceiver(updaterReceiver, filter);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder wrapping this service is returned on each bind, and clients then call the
        // public methods directly.
        return new ServiceBinder<>(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String action = intent.getAction();
        if (action.equals("com.ixlerel.dev733660.app919278.AudioCache.action.START")) {
            // nothing to do
        } else if (action.equals("com.ixlerel.dev733660.app919278.AudioCache.action.SAVE_CACHE")) {
            String filename = intent.getStringExtra("com.ixlerel.dev733660.app919278.extra.FILENAME");
            // An empty or missing FILENAME extra falls back to currentFilename. If both are empty,
            // startSaver ignores the request.
            if ((filename == null || filename.length() == 0) && currentFilename != null && currentFilename.length() > 0) {
                filename = currentFilename;
            }
            // With ONLY_IF_CHANGED set, the save runs only if lastChangeTime is later than
            // lastSaveTime. Without it, the save runs unconditionally.
            if (!intent.getBooleanExtra("com.ixlerel.dev733660.app919278.extra.ONLY_IF_CHANGED", false) || hasUnsavedChanges()) {
                saveCache(filename);
            }
        } else if (action.equals("com.ixlerel.dev733660.app919278.AudioCache.action.LOAD_CACHE")) {
            String filename = intent.getStringExtra("com.ixlerel.dev733660.app919278.extra.FILENAME");
            if ((filename == null || filename.length() == 0) && currentFilename != null && currentFilename.length() > 0) {
                filename = currentFilename;
            }
            // The same fallback applies; loadFile ignores an empty name and defers a name that is
            // currently being saved.
            loadFile(filename);
        } else if (action.equals("com.ixlerel.dev733660.app919278.AudioCache.action.SET_ITEM")) {
            // ignored
        } else if (action.equals("com.ixlerel.dev733660.app919278.AudioCache.action.DOWNLOAD")) {
            final String url = intent.getStringExtra("com.ixlerel.dev733660.app919278.extra.FROM_URI");
            final boolean overwrite = intent.getBooleanExtra("com.ixlerel.dev733660.app919278.extra.OVERWRITE", false);
            final boolean autoplay = intent.getBooleanExtra("com.ixlerel.dev733660.app919278.extra.AUTOPLAY", false);
            final PendingIntent autoplayIntent = intent.getParcelableExtra("com.ixlerel.dev733660.app919278.extra.AUTOPLAY_INTENT");
            // The OVERWRITE extra here only decides whether the already-in-cache shortcut in
            // enqueueDownload is skipped.
            enqueueDownload(url, overwrite, autoplay, autoplayIntent);
        } else if (action.equals("com.ixlerel.dev733660.app919278.AudioCache.action.DELETE")) {
            final String url = intent.getStringExtra("com.ixlerel.dev733660.app919278.extra.FROM_URI");
            // deleteItem's boolean result is dropped; the outcome reaches clients as DELETED or
            // ERROR broadcasts.
            deleteItem(url);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onLowMemory() {
        // No cache trimming happens here; the call only defers to the platform.
        super.onLowMemory();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true asks the platform to call onRebind for later clients instead of onBind.
        return true;
    }

    @Override
    public void onDestroy() {
        // Receivers are unregistered first, so results that arrive during or after teardown no
        // longer touch this instance.
        if (downloaderReceiver != null) {
            localBroadcastManager.unregisterReceiver(downloaderReceiver);
            downloaderReceiver = null;
        }
        if (saverReceiver != null) {
            localBroadcastManager.unregisterReceiver(saverReceiver);
            saverReceiver = null;
            savingFilename = "";
        }
        if (loaderReceiver != null) {
            localBroadcastManager.unregisterReceiver(loaderReceiver);
            loaderReceiver = null;
            loadingFilename = "";
        }
        if (updaterReceiver != null) {
            localBroadcastManager.unregisterReceiver(updaterReceiver);
            updaterReceiver = null;
        }
        // Any unsaved change is handed to the saver before the map is detached. startSaver
        // registers the map in the static registry, so the saver can still reach it after this
        // instance is gone.
        saveIfChanged();
        if (currentCache != null) {
            // Detaches the map from this service so later evictions or status changes do not call
            // into the destroyed instance.
            currentCache.statusListener = null;
            currentCache.evictListener = null;
        }
        currentCache = null;
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the task from recents does not stop downloads or trigger a save here.
        super.onTaskRemoved(rootIntent);
    }

    /**
     * An empty or null name is ignored. A null cache removes the entry. For example,
     * registerCache("a", null) drops "a", while registerCache("a", m) maps "a" to m, replacing any
     * older map.
     */
    public static void registerCache(String filename, AudioCacheMap cache) {
        if (filename != null && filename.length() > 0) {
            if (cacheRegistry == null) {
                cacheRegistry = new ConcurrentHashMap<String, AudioCacheMap>();
            }
            if (cacheRegistry != null) {
                if (cache != null) {
                    cacheRegistry.put(filename, cache);
                } else {
                    cacheRegistry.remove(filename);
                }
            }
        }
    }

    /**
     * Returns null for an empty name, before the first registration, or when nothing is stored
     * under the name.
     */
    public static AudioCacheMap getCache(String filename) {
        if (filename != null && filename.length() > 0 && cacheRegistry != null) {
            return cacheRegistry.get(filename);
        }
        return null;
    }

    /**
     * Writes "notfound_<filename>" = true into the private "AudioCacheService" preferences, which
     * mergeAndDeleteCache reads to skip that file. apply commits asynchronously.
     */
    private static void markNotFound(Context context, String filename) {
        if (filename != null && filename.length() > 0) {
            final SharedPreferences preferences = context.getSharedPreferences("AudioCacheService", Context.MODE_PRIVATE);
            if (preferences != null) {
                final SharedPreferences.Editor editor = preferences.edit();
                if (editor != null) {
                    editor.putBoolean("notfound_" + filename, true);
                    editor.apply();
                }
            }
        }
    }

    /**
     * Only one save per name can be in flight: a request for savingFilename is dropped. A save of
     * a different name overwrites savingFilename, so only broadcasts for the newest name are acted
     * on afterwards.
     */
    private void startSaver(String filename, AudioCacheMap cache) {
        if (filename != null && filename.length() > 0 && cache != null && !filename.equals(savingFilename)) {
            final Intent intent = new Intent(this, AudioCacheSaver.class);
            // Registration must come before the start, because the saver receives only the file
            // name and looks the map up by that name.
            registerCache(filename, cache);
            intent.putExtra("com.ixlerel.dev733660.app919278.extra.FILENAME", filename);
            savingFilename = filename;
            // Started as a foreground service, which ContextCompat maps to startForegroundService
            // on O and later.
            ContextCompat.startForegroundService(this, intent);
        }
    }

    /**
     * With no registered cache for the name, the current cache (a fresh empty one unless
     * mergeCurrent) is registered under it and its file is loaded. The LOADED broadcast then
     * calls back here with mergeCurrent true. A registered cache
     * takes over the listeners and, if asked, absorbs the entries of the previous current cache.
     */
    private void selectCache(String filename, boolean mergeCurrent) {
        AudioCacheMap cache = getCache(filename);
        if (cache == null) {
            // With mergeCurrent false, the old map is left only in the registry, where
            // setCurrentFilename put it, and a fresh empty map becomes current.
            if (!mergeCurrent || currentCache == null) {
                currentCache = new AudioCacheMap(1024, evictCallback);
            }
            currentCache.statusListener = statusCallback;
            registerCache(filename, currentCache);
            // The map is registered under the name before loading. If that name is being saved,
            // loadFile defers the load until the saver reports back.
            loadFile(filename);
        } else {
            // A map taken from the registry may have been created elsewhere, so both listeners are
            // attached before it becomes current.
            cache.evictListener = evictCallback;
            cache.statusListener = statusCallback;
            // Copies entries gathered in the previous current map into the registered one.
            // Skipping this when both are the same object avoids merging a map into itself.
            if (mergeCurrent && currentCache != null && cache != currentCache) {
                cache.mergeFrom(currentCache);
            }
            currentCache = cache;
        }
        currentFilename = filename;
    }

    /**
     * Saves under currentFilename. If no name has been selected yet, startSaver does nothing.
     */
    private void saveIfChanged() {
        if (hasUnsavedChanges()) {
            startSaver(currentFilename, currentCache);
        }
    }

    /**
     * Writes the current map under the given name, even when that name differs from
     * currentFilename, as a SAVE_CACHE with an explicit FILENAME does.
     */
    private void saveCache(String filename) {
        startSaver(filename, currentCache);
    }

    /**
     * Sent by enqueueDownload when an item is not being overwritten and its file already exists.
     */
    private void broadcastAlreadyInCache(String url, String path) {
        Intent intent = new Intent();
        intent.setAction("com.ixlerel.dev733660.app919278.AudioCache.broadcast.ALREADY_IN_CACHE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.ixlerel.dev733660.app919278.extra.FROM_URI", url);
        intent.putExtra("com.ixlerel.dev733660.app919278.extra.TO_PATH", path);
        localBroadcastManager.sendBroadcast(intent);
    }

    private boolean hasUnsavedChanges() {
        // Example: a change stamped at 5000 with the last save stamped at 4000 gives true. A SAVED
        // at 6000 makes it false until the next change.
        return lastChangeTime > lastSaveTime;
    }

    private NotificationCompat.Builder getNotificationBuilder() {
        // Built once and reused. Text and progress set on it persist into later builds, which is
        // why enqueueDownload sets the text back to "".
        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "audio_cache")
                    .setContentTitle(getString(R.string.status_downloading))
                    .setCategory(NotificationCompat.CATEGORY_SERVICE)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setTicker("")
                    .setOnlyAlertOnce(true)
                    .setOngoing(true)
                    .setShowWhen(false);
        }
        return notificationBuilder;
    }

    private void addPendingUrl(String url) {
        // Created lazily because the field returns to null whenever the set empties. Being a set,
        // it ignores a duplicate URL.
        if (pendingUrls == null) {
            pendingUrls = new ArraySet<>();
        }
        pendingUrls.add(url);
    }

    /**
     * loadingFilename blocks a second load of the same file until the loader reports LOADED,
     * CANCELLED or an error. A load of the file being saved waits in pendingFilename for the
     * saver's result. A load started here also satisfies a load that was waiting for a save.
     */
    final void loadFile(String filename) {
        // Names that are empty or already loading are dropped, so a second LOAD_CACHE for the same
        // file does not start a second loader.
        if (filename != null && filename.length() > 0 && !filename.equals(loadingFilename)) {
            // Returns before loadingFilename is set, so the saver receiver's later loadFile call
            // is not blocked.
            if (filename.equals(savingFilename)) {
                pendingFilename = filename;
                return;
            }
            final Intent intent = new Intent(AudioCacheService.this, AudioCacheLoader.class);
            intent.putExtra("com.ixlerel.dev733660.app919278.extra.FILENAME", filename);
            // Set before the service starts, so a request for the same name made in the meantime
            // is already rejected.
            loadingFilename = filename;
            startService(intent);
            if (filename.equals(pendingFilename)) {
                pendingFilename = "";
            }
        }
    }

    /**
     * This setter and the three below delegate to the current map and do nothing after onDestroy
     * has set it to null. Status changes made through them reach statusCallback.
     */
    public void setItemFlag(String url, boolean downloaded) {
        if (currentCache != null) {
            currentCache.setItemFlag(url, downloaded);
        }
    }

    public void setItemState(String url, int progress, CacheItem.CacheState state) {
        if (currentCache != null) {
            currentCache.setItemState(url, progress, state);
        }
    }

    public void setItemProgress(String url, int progress) {
        if (currentCache != null) {
            currentCache.setItemProgress(url, progress);
        }
    }

    public void setItemStatus(String url, CacheItem.CacheState state) {
        if (currentCache != null) {
            currentCache.setItemStatus(url, state);
        }
    }

    /**
     * Sent for downloads into the current map and after AudioCacheUpdater has written a download
     * into another cache file.
     */
    final void broadcastDownloaded(String url, String path) {
        Intent intent = new Intent();
        intent.setAction("com.ixlerel.dev733660.app919278.AudioCache.broadcast.DOWNLOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.ixlerel.dev733660.app919278.extra.FROM_URI", url);
        intent.putExtra("com.ixlerel.dev733660.app919278.extra.TO_PATH", path);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * A URL already pending returns true without a second notification or download. Otherwise the
     * foreground notification goes up only when a download is started, and false is returned when
     * the URL is empty or storage is not writable.
     */
    public boolean enqueueDownload(String url, boolean overwrite, boolean startOnItemAvailable, PendingIntent startItemIntent) {
        // Checked first, so a URL that is pending is never re-queued, even with overwrite set.
        if (isPending(url)) {
            // already queued or downloading
            return true;
        }
        if (currentCache != null && url != null && url.length() > 0) {
            // Without overwrite, a known item whose file still exists is only marked READY and
            // reported through ALREADY_IN_CACHE, and no download starts.
            if (!overwrite) {
                if (currentCache.containsItem(url)) {
                    final String path = currentCache.getItemPath(url);
                    if (new File(path).exists()) {
                        currentCache.setItemStatus(url, CacheItem.CacheState.READY);
                        broadcastAlreadyInCache(url, path);
                        return true;
                    }
                }
            }
            // If storage is not writable, nothing is started, no notification appears, and the
            // method returns false.
            if (CachePolicy.isStorageWritable()) {
                final Notification notification = getNotificationBuilder().setContentText("").build();
                // Counts this download before it starts; every matching decrement happens in the
                // receivers.
                showForegroundNotification(notification);
                currentCache.setItemStatus(url, CacheItem.CacheState.QUEUED);
                // Creates the cache directory if needed; the boolean result is not checked.
                new File(currentCache.getCachePath()).mkdirs();
                // The generated file name is stored on the item before getItemPath is read below,
                // so the downloader receives the new path.
                final String filePath = currentCache.createItemFileName(url);
                currentCache.setItemFileName(url, filePath);
                final Intent intent = new Intent(this, FileDownloader.class);
                intent.putExtra("com.ixlerel.dev733660.app919278.extra.FROM_URI", url);
                intent.putExtra("com.ixlerel.dev733660.app919278.extra.TO_PATH", currentCache.getItemPath(url));
                intent.putExtra("com.ixlerel.dev733660.app919278.extra.ACCEPT_HEADER", "audio/*");
                intent.putExtra("com.ixlerel.dev733660.app919278.extra.AUTOPLAY", startOnItemAvailable);
                // The receivers compare this name with currentFilename to decide whether a result
                // belongs to the current map or must be forwarded to AudioCacheUpdater.
                intent.putExtra("com.ixlerel.dev733660.app919278.extra.AUDIO_CACHE_FILENAME", currentFilename);
                intent.putExtra("com.ixlerel.dev733660.app919278.extra.TIMESTAMP", System.currentTimeMillis());
                if (startItemIntent != null) {
                    intent.putExtra("com.ixlerel.dev733660.app919278.extra.AUTOPLAY_INTENT", startItemIntent);
                }
                // The downloader always receives false here, whatever overwrite was passed;
                // overwrite only affects the shortcut above.
                intent.putExtra("com.ixlerel.dev733660.app919278.extra.OVERWRITE", false);
                // Lists text/html as a MIME type the downloader should treat as unacceptable for
                // an audio item.
                ArrayList<String> mimeBlock = new ArrayList<>();
                mimeBlock.add("text/html");
                intent.putStringArrayListExtra("com.ixlerel.dev733660.app919278.extra.UNACCEPTABLE_MIME_TYPES", mimeBlock);
                startService(intent);
                // Marked pending only after the start, so a repeated call returns true at the
                // isPending check.
                addPendingUrl(url);
                return true;
            }
        }
        return false;
    }

    public boolean startDownload(String url) {
        // A plain download with no overwrite, no autoplay and no intent to send.
        return enqueueDownload(url, false, false, null);
    }

    /**
     * Acts only while the item is QUEUED or DOWNLOADING. The downloader's CANCELLED broadcast then
     * updates status and counters in FileDownloaderReceiver.
     */
    public void cancelDownload(final String url) {
        if (currentCache != null && url != null && url.length() > 0) {
            final CacheItem.CacheState state = currentCache.getItemStatus(url);
            if (state == CacheItem.CacheState.QUEUED || state == CacheItem.CacheState.DOWNLOADING) {
                final Intent intent = new Intent("com.ixlerel.dev733660.app919278.FileDownloader.action.CANCEL", null, getApplicationContext(), FileDownloader.class);
                intent.putExtra("com.ixlerel.dev733660.app919278.extra.FROM_URI", url);
                intent.putExtra("com.ixlerel.dev733660.app919278.extra.TIMESTAMP", System.currentTimeMillis());
                intent.putExtra("com.ixlerel.dev733660.app919278.extra.AUDIO_CACHE_FILENAME", currentFilename);
                startService(intent);
            }
        }
    }

    /**
     * Returns true whenever the item is known, even if its path is empty or the delete later
     * fails. It returns false with no current map, an empty URL, unwritable storage or an unknown
     * item.
     */
    public boolean deleteItem(final String url) {
        if (currentCache != null && url != null && url.length() > 0 && CachePolicy.isStorageWritable() && currentCache.containsItem(url)) {
            final String path = currentCache.getItemPath(url);
            if (path != null && path.length() > 0) {
                if (new File(path).exists()) {
                    // The delete runs asynchronously. Its callback marks success by clearing the
                    // downloaded flag, setting READY and broadcasting DELETED; failure sends ERROR
                    // with the localized message.
                    new FileDeleteTask(new FileDeleteTask.DeleteResultListener() {
                        @Override
                        public final void onDeleteResult(boolean success) {
                            if (success) {
                                currentCache.setItemFlag(url, false);
                                currentCache.setItemStatus(url, CacheItem.CacheState.READY);
                                broadcastDeleted(url, path);
                            } else {
                                final String message = getString(R.string.unable_to_delete_file, path);
                                broadcastErrorMessage(url, message);
                            }
                        }
                    }).execute(path);
                } else {
                    // A file that is already missing only resets the flag and status, and no
                    // DELETED broadcast is sent.
                    currentCache.setItemFlag(url, false);
                    currentCache.setItemStatus(url, CacheItem.CacheState.READY);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Also used by evictCallback when the map deletes a file while evicting an entry.
     */
    final void broadcastDeleted(String url, String path) {
        Intent intent = new Intent();
        intent.setAction("com.ixlerel.dev733660.app919278.AudioCache.broadcast.DELETED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.ixlerel.dev733660.app919278.extra.FROM_URI", url);
        intent.putExtra("com.ixlerel.dev733660.app919278.extra.TO_PATH", path);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * This getter and the ones below answer from the current map. After onDestroy they fall back
     * to CacheItem.empty(), false or "".
     */
    public CacheItem getItem(String url) {
        if (currentCache != null) {
            return currentCache.getItem(url);
        }
        return CacheItem.empty();
    }

    public boolean isItemAvailable(String url) {
        if (currentCache != null) {
            return currentCache.isItemAvailable(url);
        }
        return false;
    }

    public boolean containsItem(String url) {
        if (currentCache != null) {
            return currentCache.containsItem(url);
        }
        return false;
    }

    public String getItemPath(String url) {
        if (currentCache != null) {
            return currentCache.getItemPath(url);
        }
        return "";
    }

    public String getCachePath() {
        if (currentCache != null) {
            return currentCache.getCachePath();
        }
        return "";
    }

    /** Path of a file of the cache directory, by its file name. */
    public String getFilePath(String fileName) {
        return new File(getCachePath(), fileName).getPath();
    }

    public String getItemFileName(String url) {
        if (currentCache != null) {
            return currentCache.getItemFileName(url);
        }
        return "";
    }

    /**
     * Sent for both plain loads and merge loads; FILENAME carries the name of the file that was
     * read.
     */
    final void broadcastLoaded(String filename) {
        Intent intent = new Intent();
        intent.setAction("com.ixlerel.dev733660.app919278.AudioCache.broadcast.LOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.ixlerel.dev733660.app919278.extra.FILENAME", filename);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Shared by loader and saver cancellations; FILENAME tells clients which file was involved.
     */
    final void broadcastCancelled(String filename) {
        Intent intent = new Intent();
        intent.setAction("com.ixlerel.dev733660.app919278.AudioCache.broadcast.CANCELLED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.ixlerel.dev733660.app919278.extra.FILENAME", filename);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Generic ERROR with an empty FILE and no ERROR_MESSAGE extra, used when no message is
     * available.
     */
    final void broadcastError() {
        Intent intent = new Intent();
        intent.setAction("com.ixlerel.dev733660.app919278.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.ixlerel.dev733660.app919278.extra.FILE", "");
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Callers in this class pass the item URL as FILE, so clients can match the error to an item.
     */
    final void broadcastErrorMessage(String fileName, String message) {
        Intent intent = new Intent();
        intent.setAction("com.ixlerel.dev733660.app919278.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.ixlerel.dev733660.app919278.extra.ERROR_MESSAGE", message);
        intent.putExtra("com.ixlerel.dev733660.app919278.extra.FILE", fileName);
        localBroadcastManager.sendBroadcast(intent);
    }

    public void setCurrentFilename(String filename) {
        // A repeated name does nothing. Switching from "a" to "b" registers and saves map "a",
        // then selects "b", reusing a registered "b" map or loading it into a fresh one. If no
        // name was set before, the existing map is adopted for the new name so its entries are
        // kept.
        if (filename.length() > 0) {
            if (currentCache != null) {
                if (filename.equals(currentFilename)) {
                    return;
                }
                if (currentFilename == null || currentFilename.length() <= 0) {
                    selectCache(filename, true);
                    return;
                }
                // save the current cache before switching
                registerCache(currentFilename, currentCache);
                saveCache(currentFilename);
            }
            selectCache(filename, false);
        }
    }

    /**
     * Asks the loader to read another cache file for merging into the current one. Files marked
     * not found in preferences, and the current file, are skipped. The result is handled in the
     * MERGE_AND_DELETE branches of AudioCacheLoaderReceiver.
     */
    public void mergeAndDeleteCache(String filename) {
        if (filename.length() > 0) {
            final boolean notFound;
            if (filename.length() > 0) {
                final SharedPreferences preferences = getSharedPreferences("AudioCacheService", Context.MODE_PRIVATE);
                if (preferences != null) {
                    notFound = preferences.getBoolean("notfound_" + filename, false);
                } else {
                    notFound = false;
                }
            } else {
                notFound = false;
            }
            if (!notFound && !filename.equals(currentFilename)) {
                final Intent intent = new Intent(this, AudioCacheLoader.class);
                intent.putExtra("com.ixlerel.dev733660.app919278.extra.FILENAME", filename);
                intent.putExtra("com.ixlerel.dev733660.app919278.extra.MERGE_AND_DELETE", true);
                startService(intent);
            }
        }
    }

    /**
     * False whenever the set is null, which is the state after the last URL has been removed.
     */
    final boolean isPending(String url) {
        return pendingUrls != null && url != null && pendingUrls.contains(url);
    }

    /**
     * Every handler acts only when the download belongs to the current cache file or the URL is
     * already available in the current map. Other results are ignored, except DOWNLOADED, which is
     * forwarded to AudioCacheUpdater.
     */
    public class FileDownloaderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            final String filename = intent.getStringExtra("com.ixlerel.dev733660.app919278.extra.AUDIO_CACHE_FILENAME");
            final boolean isCurrentFile = filename != null && filename.equals(currentFilename);
            if ("com.ixlerel.dev733660.app919278.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
                final String url = intent.getStringExtra("com.ixlerel.dev733660.app919278.extra.FROM_URI");
                // Also records URLs that this service did not start, so their later result is
                // counted and cleared like its own.
                if (url != null && url.length() > 0 && (isCurrentFile || currentCache.isItemAvailable(url))) {
                    final String path = intent.getStringExtra("com.ixlerel.dev733660.app919278.extra.TO_PATH");
                    currentCache.setItemStatus(url, CacheItem.CacheState.DOWNLOADING);
                    addPendingUrl(url);
                    Intent i = new Intent();
                    i.setAction("com.ixlerel.dev733660.app919278.AudioCache.broadcast.DOWNLOADING");
                    i.addCategory(Intent.CATEGORY_DEFAULT);
                    i.putExtra("com.ixlerel.dev733660.app919278.extra.FROM_URI", url);
                    i.putExtra("com.ixlerel.dev733660.app919278.extra.TO_PATH", path);
                    localBroadcastManager.sendBroadcast(i);
                }
            }
            // DOWNLOADING has already been handled by the separate if above and does not match any
            // branch of this chain.
            if ("com.ixlerel.dev733660.app919278.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
                final String url = intent.getStringExtra("com.ixlerel.dev733660.app919278.extra.FROM_URI");
                if (url != null && url.length() > 0) {
                    if (isCurrentFile || currentCache.isItemAvailable(url)) {
                        final String path = intent.getStringExtra("com.ixlerel.dev733660.app919278.extra.TO_PATH");
                        currentCache.setItemFlag(url, true);
                        currentCache.setItemStatus(url, CacheItem.CacheState.DOWNLOADED);
                        // The PendingIntent is sent only when the AUTOPLAY flag was set. A
                        // cancelled intent is ignored, so playback is not started and nothing else
                        // fails.
                        if (intent.getBooleanExtra("com.ixlerel.dev733660.app919278.extra.AUTOPLAY", false)) {
                            final PendingIntent startItemIntent = intent.getParcelableExtra("com.ixlerel.dev733660.app919278.extra.AUTOPLAY_INTENT");
                            if (startItemIntent != null) {
                                try {
                                    startItemIntent.send();
                                } catch (PendingIntent.CanceledException e) {
                                    // ignored
                                }
                            }
                        }
                        // Must be computed before the URL is removed below, since removal makes
                        // isPending false.
                        final boolean fromService = isCurrentFile || isPending(url);
                        if (pendingUrls != null) {
                            pendingUrls.remove(url);
                            if (pendingUrls.isEmpty()) {
                                pendingUrls = null;
                            }
                        }
                        broadcastDownloaded(url, path);
                        // Only downloads counted by this service lower activeDownloads. When the
                        // count reaches zero, the map is saved if changed and the notification is
                        // removed along with foreground state.
                        if (fromService) {
                            --activeDownloads;
                            if (activeDownloads <= 0) {
                                activeDownloads = 0;
                                saveIfChanged();
                                stopForeground(true);
                            }
                        }
                    }
                    // A download for a different cache file is written into that file by
                    // AudioCacheUpdater, which receives all the original extras. If the URL is
                    // also available here, both this branch and the one above run.
                    if (!isCurrentFile) {
                        final String path = intent.getStringExtra("com.ixlerel.dev733660.app919278.extra.TO_PATH");
                        if (filename != null && filename.length() > 0 && url != null && url.length() > 0 && path != null && path.length() > 0) {
                            Intent i = new Intent("com.ixlerel.dev733660.app919278.AudioCacheUpdater.action.SET_DOWNLOADED", null, getApplicationContext(), AudioCacheUpdater.class);
                            if (intent != null) {
                                i.putExtras(intent.getExtras());
                            }
                            i.putExtra("com.ixlerel.dev733660.app919278.extra.AUDIO_CACHE_FILENAME", filename);
                            i.putExtra("com.ixlerel.dev733660.app919278.extra.KEY", url);
                            i.putExtra("com.ixlerel.dev733660.app919278.extra.PATH", path);
                            ContextCompat.startForegroundService(AudioCacheService.this, i);
                        }
                    }
                }
            } else if ("com.ixlerel.dev733660.app919278.FileDownloader.broadcast.PROGRESS".equals(action)) {
                final String url = intent.getStringExtra("com.ixlerel.dev733660.app919278.extra.FROM_URI");
                if (url != null && url.length() > 0 && (isCurrentFile || currentCache.isItemAvailable(url))) {
                    // Byte counts are narrowed to int for setProgress, so values beyond
                    // Integer.MAX_VALUE wrap when cast.
                    final long progress = intent.getLongExtra("com.ixlerel.dev733660.app919278.extra.PROGRESS_BYTES", 0L);
                    final long total = intent.getLongExtra("com.ixlerel.dev733660.app919278.extra.TOTAL_BYTES", 0L);
                    final String path = intent.getStringExtra("com.ixlerel.dev733660.app919278.extra.TO_PATH");
                    String fileName = "";
                    if (path != null) {
                        fileName = path;
                        // Uses the text after the last '/', or after the last '\' if there is no
                        // '/'. For example, "/data/cache/song.mp3" gives "song.mp3", and a path
                        // with neither separator is shown whole.
                        int index = path.lastIndexOf('/');
                        if (index < 0) {
                            index = path.lastIndexOf('\\');
                        }
                        if (index >= 0) {
                            fileName = path.substring(index + 1);
                        }
                    }
                    final Notification notification = getNotificationBuilder().setContentText(fileName).setProgress((int) total, (int) progress, false).build();
                    // Posting under the foreground id replaces the notification shown by
                    // showForegroundNotification.
                    notificationManager.notify(R.id.audio_download_notification, notification);
                }
            } else if ("com.ixlerel.dev733660.app919278.FileDownloader.broadcast.CANCELLED".equals(action)) {
                final String url = intent.getStringExtra("com.ixlerel.dev733660.app919278.extra.FROM_URI");
                if (url != null && url.length() > 0 && (isCurrentFile || currentCache.isItemAvailable(url))) {
                    currentCache.setItemStatus(url, CacheItem.CacheState.CANCELLED);
                    // Counters are released only for this service's downloads, mirroring the
                    // DOWNLOADED branch.
                    if (isCurrentFile || isPending(url)) {
                        if (pendingUrls != null) {
                            pendingUrls.remove(url);
                            if (pendingUrls.isEmpty()) {
                                pendingUrls = null;
                            }
                        }
                        --activeDownloads;
                        if (activeDownloads <= 0) {
                            activeDownloads = 0;
                            saveIfChanged();
                            stopForeground(true);
                        }
                    }
                }
            } else if ("com.ixlerel.dev733660.app919278.FileDownloader.broadcast.ERROR".equals(action)) {
                final String url = intent.getStringExtra("com.ixlerel.dev733660.app919278.extra.FROM_URI");
                if (url != null && url.length() > 0 && (isCurrentFile || currentCache.isItemAvailable(url))) {
                    currentCache.setItemStatus(url, CacheItem.CacheState.ERROR);
                    final String message = intent.getStringExtra("com.ixlerel.dev733660.app919278.extra.ERROR_MESSAGE");
                    // A non-empty message is passed on with the URL; otherwise the generic ERROR
                    // is sent.
                    if (message != null && message.length() > 0) {
                        broadcastErrorMessage(url, message);
                    } else {
                        broadcastError();
                    }
                    if (isCurrentFile || isPending(url)) {
                        if (pendingUrls != null) {
                            pendingUrls.remove(url);
                            if (pendingUrls.isEmpty()) {
                                pendingUrls = null;
                            }
                        }
                        --activeDownloads;
                        if (activeDownloads <= 0) {
                            activeDownloads = 0;
                            saveIfChanged();
                            stopForeground(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles results from AudioCacheLoader for both plain loads and MERGE_AND_DELETE loads
     * started by mergeAndDeleteCache.
     */
    public class AudioCacheLoaderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if ("com.ixlerel.dev733660.app919278.AudioCacheLoader.broadcast.LOADED".equals(action)) {
                final String filename = intent.getStringExtra("com.ixlerel.dev733660.app919278.extra.FILENAME");
                if (filename != null && filename.length() > 0) {
                    final boolean merge = intent.getBooleanExtra("com.ixlerel.dev733660.app919278.extra.MERGE_AND_DELETE", false);
                    if (merge) {
                        if (!filename.equals(currentFilename)) {
                            // The loaded map is found in the registry under the merged file's
                            // name. If nothing is registered there, the result is dropped without
                            // any broadcast.
                            final AudioCacheMap cache = getCache(filename);
                            if (cache != null) {
                                cache.evictListener = evictCallback;
                                cache.statusListener = statusCallback;
                                if (cache != currentCache && currentCache != null) {
                                    // The merged file's map absorbs the current entries and
                                    // becomes the current map under currentFilename, so both sets
                                    // of items end up in one map.
                                    cache.mergeFrom(currentCache);
                                }
                                currentCache = cache;
                                registerCache(currentFilename, currentCache);
                                // delete the merged file without reporting the result
                                final File file = getFileStreamPath(filename);
                                final String path = file.getAbsolutePath();
                                if (file.exists()) {
                                    new FileDeleteTask(new FileDeleteTask.DeleteResultListener() {
                                        @Override
                                        public final void onDeleteResult(boolean success) {
                                            // result is ignored
                                        }
                                    }).execute(path);
                                }
                                // Marks the merged file so a later mergeAndDeleteCache skips it.
                                // Its registry entry is dropped because the map now lives under
                                // currentFilename.
                                markNotFound(AudioCacheService.this, filename);
                                if (filename.length() > 0 && cacheRegistry != null) {
                                    cacheRegistry.remove(filename);
                                }
                                // Stamping a change lets the next saveIfChanged write the merged
                                // content.
                                lastChangeTime = System.currentTimeMillis();
                                broadcastLoaded(filename);
                            }
                        }
                    } else if (filename.equals(currentFilename)) {
                        // With mergeCurrent true, selectCache merges anything gathered while
                        // loading into the registered map, or keeps the current map if it is the
                        // one registered.
                        selectCache(filename, true);
                        if (filename.equals(pendingFilename)) {
                            pendingFilename = "";
                        }
                        lastChangeTime = System.currentTimeMillis();
                        broadcastLoaded(filename);
                        loadingFilename = "";
                    }
                }
            } else if ("com.ixlerel.dev733660.app919278.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
                final String filename = intent.getStringExtra("com.ixlerel.dev733660.app919278.extra.FILENAME");
                // Acts only for the load in flight, so stale cancellations cannot clear a newer
                // load.
                if (filename != null && filename.equals(loadingFilename)) {
                    broadcastCancelled(filename);
                    loadingFilename = "";
                }
            } else if ("com.ixlerel.dev733660.app919278.AudioCacheLoader.broadcast.FILE_NOT_FOUND".equals(action)) {
                final String filename = intent.getStringExtra("com.ixlerel.dev733660.app919278.extra.FILENAME");
                final boolean merge = intent.getBooleanExtra("com.ixlerel.dev733660.app919278.extra.MERGE_AND_DELETE", false);
                // A missing merge source is remembered so it is not requested again. A missing
                // file for a plain load is reported as a generic ERROR.
                if (merge) {
                    // remember the missing file so it is not merged again
                    markNotFound(AudioCacheService.this, filename);
                } else {
                    if (filename != null && filename.equals(loadingFilename)) {
                        broadcastError();
                        loadingFilename = "";
                    }
                }
            } else if ("com.ixlerel.dev733660.app919278.AudioCacheLoader.broadcast.ERROR".equals(action)) {
                final String filename = intent.getStringExtra("com.ixlerel.dev733660.app919278.extra.FILENAME");
                final boolean merge = intent.getBooleanExtra("com.ixlerel.dev733660.app919278.extra.MERGE_AND_DELETE", false);
                // Errors from merge loads are dropped without a broadcast; only the plain load in
                // flight is reported.
                if (!merge) {
                    if (filename != null && filename.equals(loadingFilename)) {
                        broadcastError();
                        loadingFilename = "";
                    }
                }
            }
        }
    }

    /**
     * Receives results of AudioCacheUpdater writes started for downloads that belonged to another
     * cache file.
     */
    public class AudioCacheUpdaterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.ixlerel.dev733660.app919278.AudioCacheUpdater.broadcast.SAVED".equals(action)) {
                final String url = intent.getStringExtra("com.ixlerel.dev733660.app919278.extra.KEY");
                if (url != null && url.length() > 0) {
                    final String path = intent.getStringExtra("com.ixlerel.dev733660.app919278.extra.PATH");
                    // Autoplay is handled here as well, because the forwarded extras still carry
                    // AUTOPLAY and its intent.
                    if (intent.getBooleanExtra("com.ixlerel.dev733660.app919278.extra.AUTOPLAY", false)) {
                        final PendingIntent startItemIntent = intent.getParcelableExtra("com.ixlerel.dev733660.app919278.extra.AUTOPLAY_INTENT");
                        if (startItemIntent != null) {
                            try {
                                startItemIntent.send();
                            } catch (PendingIntent.CanceledException e) {
                                // ignored
                            }
                        }
                    }
                    if (isPending(url)) {
                        // pendingUrls cannot be null here, because isPending returned true.
                        pendingUrls.remove(url);
                        if (pendingUrls.isEmpty()) {
                            pendingUrls = null;
                        }
                        broadcastDownloaded(url, path);
                        --activeDownloads;
                        if (activeDownloads <= 0) {
                            activeDownloads = 0;
                            saveIfChanged();
                            stopForeground(true);
                        }
                    } else {
                        // DOWNLOADED is broadcast whether or not the URL was counted by this
                        // service; only pending URLs affect the counter.
                        broadcastDownloaded(url, path);
                    }
                }
            } else if ("com.ixlerel.dev733660.app919278.AudioCacheUpdater.broadcast.CANCELLED".equals(action)) {
                final String url = intent.getStringExtra("com.ixlerel.dev733660.app919278.extra.KEY");
                // Cancellations and errors for URLs this service is not tracking change nothing.
                if (url != null && url.length() > 0 && isPending(url)) {
                    if (pendingUrls != null) {
                        pendingUrls.remove(url);
                        if (pendingUrls.isEmpty()) {
                            pendingUrls = null;
                        }
                    }
                    --activeDownloads;
                    if (activeDownloads <= 0) {
                        activeDownloads = 0;
                        saveIfChanged();
                        stopForeground(true);
                    }
                }
            } else if ("com.ixlerel.dev733660.app919278.AudioCacheUpdater.broadcast.ERROR".equals(action)) {
                final String url = intent.getStringExtra("com.ixlerel.dev733660.app919278.extra.KEY");
                if (url != null && url.length() > 0 && isPending(url)) {
                    if (pendingUrls != null) {
                        pendingUrls.remove(url);
                        if (pendingUrls.isEmpty()) {
                            pendingUrls = null;
                        }
                    }
                    --activeDownloads;
                    if (activeDownloads <= 0) {
                        activeDownloads = 0;
                        saveIfChanged();
                        stopForeground(true);
                    }
                }
            }
        }
    }

    /**
     * Acts only on results for savingFilename. savingFilename is cleared before the deferred load
     * is released, because loadFile would otherwise defer the same name again.
     */
    public class AudioCacheSaverReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if ("com.ixlerel.dev733660.app919278.AudioCacheSaver.broadcast.SAVED".equals(action)) {
                String filename = intent.getStringExtra("com.ixlerel.dev733660.app919278.extra.FILENAME");
                if (filename != null && filename.equals(savingFilename)) {
                    // Stamped when the result arrives, which clears hasUnsavedChanges for changes
                    // stamped earlier.
                    lastSaveTime = System.currentTimeMillis();
                    final Intent i = new Intent();
                    i.setAction("com.ixlerel.dev733660.app919278.AudioCache.broadcast.SAVED");
                    i.addCategory(Intent.CATEGORY_DEFAULT);
                    i.putExtra("com.ixlerel.dev733660.app919278.extra.FILENAME", filename);
                    localBroadcastManager.sendBroadcast(i);
                    savingFilename = "";
                    if (pendingFilename != null && pendingFilename.length() > 0) {
                        // Releases a load that was requested for this file while it was being
                        // saved.
                        loadFile(pendingFilename);
                        pendingFilename = "";
                    }
                }
            } else if ("com.ixlerel.dev733660.app919278.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
                String filename = intent.getStringExtra("com.ixlerel.dev733660.app919278.extra.FILENAME");
                if (filename != null && filename.equals(savingFilename)) {
                    // A cancelled save leaves lastSaveTime unchanged, so the changes still count
                    // as unsaved.
                    broadcastCancelled(filename);
                    savingFilename = "";
                    if (pendingFilename != null && pendingFilename.length() > 0) {
                        loadFile(pendingFilename);
                        pendingFilename = "";
                    }
                }
            } else if ("com.ixlerel.dev733660.app919278.AudioCacheSaver.broadcast.ERROR".equals(action)) {
                String filename = intent.getStringExtra("com.ixlerel.dev733660.app919278.extra.FILENAME");
                if (filename != null && filename.equals(savingFilename)) {
                    // A failed save also leaves lastSaveTime unchanged, and a pending load still
                    // proceeds.
                    broadcastError();
                    savingFilename = "";
                    if (pendingFilename != null && pendingFilename.length() > 0) {
                        loadFile(pendingFilename);
                        pendingFilename = "";
                    }
                }
            }
        }
    }
}
