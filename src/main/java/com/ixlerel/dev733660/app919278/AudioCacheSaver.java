/*
 * Saves one registered AudioCacheMap per request on the IntentService worker thread. A missing
 * registration and an IOException both end in ERROR; a cancel from onDestroy ends in CANCELLED.
 * Like the loader, it copies the request extras onto the result broadcast.
 */
package com.ixlerel.dev733660.app919278;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import java.io.IOException;

/**
 * Writes the cache AudioCacheService registered under FILENAME to that file in the app's files
 * directory and reports SAVED, CANCELLED or ERROR with the request's extras. It is started as a
 * foreground service, on the "audio_cache" channel that AudioCacheService creates.
 */
public class AudioCacheSaver extends IntentService {
    private volatile CacheCancelHandle cacheTask;

    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // From Android O a started service must call startForeground soon after it starts, so the
        // notification is posted before super queues the intent. The channel must already exist at
        // that point.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(R.id.audio_cache_save_notification, new NotificationCompat.Builder(getApplicationContext(), "audio_cache")
                    .setContentTitle(getString(R.string.audio_notification_saving))
                    .setSmallIcon(R.drawable.ic_save_white_24dp)
                    .build());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (cacheTask != null) {
            cacheTask.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String filename = intent.getStringExtra("com.ixlerel.dev733660.app919278.extra.FILENAME");
        final AudioCacheMap cache = AudioCacheService.getCache(filename);
        // Defaults to ERROR, so only a save that returned without an exception reports SAVED or
        // CANCELLED.
        String result = "ERROR";
        if (cache != null) {
            cacheTask = new CancelSignal();
            try {
                cache.save(this, filename, cacheTask);
                // save returns normally when cancelled, so the handle, not an exception, tells
                // CANCELLED from SAVED.
                result = cacheTask.isCancelled() ? "CANCELLED" : "SAVED";
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        final Intent done = new Intent("com.ixlerel.dev733660.app919278.AudioCacheSaver.broadcast." + result);
        done.addCategory(Intent.CATEGORY_DEFAULT);
        done.putExtras(intent);
        LocalBroadcastManager.getInstance(this).sendBroadcast(done);
    }
}
