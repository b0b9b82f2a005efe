/*
 * Background service that marks one audio item as downloaded in a cache map file and reports the
 * outcome by local broadcast. A SET_DOWNLOADED intent carries a map file name, an item key and a
 * path. It is queued to the worker thread, which loads the map, records the key with the path's
 * file name, the cached flag and the DOWNLOADED state, and saves the map. The worker then sends a
 * SAVED, CANCELLED or ERROR broadcast carrying the request's extras. A CANCEL intent is acted on
 * in onStartCommand on the main thread, which signals the running load or save through the shared
 * cacheTask handle and stops the service.
 */
package com.ixlerel.dev733660.app919278;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AudioCacheUpdater extends IntentService {

    public AudioCacheUpdater() {
        super("AudioCacheUpdater");
    }

    /**
     * onHandleIntent and onStartCommand pick their branch by these action strings; any other
     * action is queued but only ends up leaving the foreground.
     */
    private static final String AUDIO_CACHE_SET_DOWNLOADED = "com.ixlerel.dev733660.app919278.AudioCacheUpdater.action.SET_DOWNLOADED";
    private static final String AUDIO_CACHE_CANCEL = "com.ixlerel.dev733660.app919278.AudioCacheUpdater.action.CANCEL";
    private static final String EXTRA_CACHE_FILENAME = "com.ixlerel.dev733660.app919278.extra.AUDIO_CACHE_FILENAME";
    private static final String EXTRA_CACHE_ITEM_KEY = "com.ixlerel.dev733660.app919278.extra.KEY";
    private static final String EXTRA_CACHE_ITEM_PATH = "com.ixlerel.dev733660.app919278.extra.PATH";

    private static String channelId = "audio_cache";
    /**
     * The fixed id makes each later startForeground call update the same notification instead of
     * adding another.
     */
    private static int saveNotificationId = R.id.audio_cache_save_notification;

    /**
     * Tracks whether startForeground was called, so onHandleIntent and onDestroy only leave the
     * foreground when they entered it.
     */
    private boolean foreground;
    /**
     * Written on the worker thread and read on the main thread by onStartCommand and onDestroy,
     * hence volatile; it is null while no load or save is running.
     */
    private volatile CacheCancelHandle cacheTask;
    private LocalBroadcastManager broadcastManager;

    /**
     * Copies the request's extras so receivers can tell which key was cancelled; with a null
     * intent the broadcast has no extras.
     */
    private void broadcastCancelled(Intent intent) {
        Intent broadcast = new Intent();
        String mCancelledAction = "com.ixlerel.dev733660.app919278.AudioCacheUpdater.broadcast.CANCELLED";
        broadcast.setAction(mCancelledAction);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        if (intent != null)
            broadcast.putExtras(intent.getExtras());
        broadcastManager.sendBroadcast(broadcast);
    }

    private void broadcastError(Intent intent) {
        Intent broadcast = new Intent();
        String mErrorAction = "com.ixlerel.dev733660.app919278.AudioCacheUpdater.broadcast.ERROR";
        broadcast.setAction(mErrorAction);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        if (intent != null)
            broadcast.putExtras(intent);
        broadcastManager.sendBroadcast(broadcast);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before any intent is handled, since every broadcast helper uses it.
        broadcastManager = LocalBroadcastManager.getInstance(this);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O. Low importance, secret lock-screen visibility and no
        // badge, lights or vibration keep the saving notice quiet.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelName = getString(R.string.audio_manager_notification_channel);
            NotificationChannel channel = new NotificationChannel(channelId, channelName,
                    NotificationManager.IMPORTANCE_LOW);
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            channel.setShowBadge(false);
            channel.enableLights(false);
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public void onDestroy() {
        // Signals any load or save still running, so it can stop when the service goes away.
        if (cacheTask != null) {
            cacheTask.cancel();
            cacheTask = null;
        }
        if (foreground) {
            stopForeground(true);
            foreground = false;
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The label lets the success, cancel and error paths skip the fall-through broadcastError
        // and go straight to the foreground cleanup.
        handleIntent:
        if (intent != null) {
            final String action = intent.getAction();
            if (AUDIO_CACHE_SET_DOWNLOADED.equals(action)) {
                String cacheFileName = intent.getStringExtra(EXTRA_CACHE_FILENAME);
                // Each of the three extras must be non-null and non-empty; failing any check falls
                // through to the ERROR broadcast.
                if (cacheFileName != null && cacheFileName.length() > 0) {
                    String cacheKey = intent.getStringExtra(EXTRA_CACHE_ITEM_KEY);
                    if (cacheKey != null && cacheKey.length() > 0) {
                        String path = intent.getStringExtra(EXTRA_CACHE_ITEM_PATH);
                        if (path != null && path.length() > 0) {
                            // A fresh map per request, so state comes only from the file. Only the
                            // last path segment is stored as the item's file name:
                            // /sdcard/Music/a.mp3 gives a.mp3.
                            AudioCacheMap audioCacheMap = new AudioCacheMap();

                            // The worker keeps its own reference, as onDestroy may clear the field.
                            CacheCancelHandle task = new CancelSignal();
                            cacheTask = task;
                            // A FileNotFoundException is swallowed, so the key is recorded in the
                            // map as load left it and the map is still saved. Any other
                            // IOException sends ERROR and saves nothing.
                            try {
                                audioCacheMap.load(this, cacheFileName, task);
                                // A cancelled load sends CANCELLED and skips both the update and
                                // the save.
                                if (task.isCancelled()) {
                                    broadcastCancelled(intent);
                                    cacheTask = null;
                                    break handleIntent;
                                }
                                cacheTask = null;
                            } catch (FileNotFoundException ignore) {
                            } catch (IOException e) {
                                e.printStackTrace();
                                broadcastError(intent);
                                cacheTask = null;
                                break handleIntent;
                            }

                            // File name, cached flag and DOWNLOADED state are set together for the key,
                            // then the whole map is written back.
                            audioCacheMap.setItemFileName(cacheKey, new File(path).getName());
                            audioCacheMap.setItemFlag(cacheKey, true);
                            audioCacheMap.setItemStatus(cacheKey, CacheItem.CacheState.DOWNLOADED);

                            if (cacheFileName != null && cacheFileName.length() > 0) {
                                // A new handle is published for the save, so a CANCEL arriving now
                                // reaches the save rather than the finished load.
                                task = new CancelSignal();
                                cacheTask = task;
                                try {
                                    audioCacheMap.save(this, cacheFileName, task);
                                    // A save cancelled part way sends CANCELLED instead of SAVED.
                                    if (task.isCancelled()) {
                                        broadcastCancelled(intent);
                                        break handleIntent;
                                    }
                                    cacheTask = null;
                                    Intent broadcast = new Intent();
                                    String mSavedAction = "com.ixlerel.dev733660.app919278.AudioCacheUpdater.broadcast.SAVED";
                                    broadcast.setAction(mSavedAction);
                                    broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                                    if (intent != null)
                                        broadcast.putExtras(intent.getExtras());
                                    broadcastManager.sendBroadcast(broadcast);
                                    break handleIntent;
                                } catch (IOException e) {
                                    // The failure is logged and falls through to the ERROR
                                    // broadcast below.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                // Reached when any extra is missing or empty, or when the save threw.
                broadcastError(intent);
            } else if (AUDIO_CACHE_CANCEL.equals(action)) {
                // Cancellation is handled in onStartCommand.
            }
        }
        // Runs after every handled intent, including CANCEL and unknown actions, to drop the
        // notification that onStartCommand showed.
        if (foreground) {
            stopForeground(true);
            foreground = false;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Every non-null start enters the foreground before super queues the intent, including
            // CANCEL intents, which leave it again at once.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                Notification notification = new NotificationCompat.Builder(getApplicationContext(), channelId)
                        .setContentTitle(getString(R.string.audio_notification_saving))
                        .setContentText("")
                        .setCategory(Notification.CATEGORY_SERVICE)
                        .setSmallIcon(R.drawable.ic_save_white_24dp)
                        .setShowWhen(false)
                        .build();
                foreground = true;
                startForeground(saveNotificationId, notification);
            }
            String action = intent.getAction();
            // Handled here on the main thread because the worker handles one intent at a time, so
            // a queued CANCEL would only be seen after the current save finished.
            if (action != null && action.equals(AUDIO_CACHE_CANCEL)) {
                if (cacheTask != null) {
                    cacheTask.cancel();
                }
                stopForeground(true);
                foreground = false;
                // stopSelf leads to onDestroy, which signals cacheTask again and clears it.
                stopSelf();
            }
        }
        // super queues the intent for onHandleIntent, so CANCEL also reaches the worker, where it
        // does nothing.
        return super.onStartCommand(intent, flags, startId);
    }
}
