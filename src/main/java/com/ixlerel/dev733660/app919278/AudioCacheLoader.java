/*
 * Handles one load request at a time on the IntentService worker thread. It creates a fresh
 * AudioCacheMap, fills it from the named index file, and registers it with AudioCacheService only
 * when the load was not cancelled. The outcome becomes the suffix of a local broadcast action, and
 * the request's extras are copied onto it so receivers can match the reply to their request.
 */
package com.ixlerel.dev733660.app919278;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads the cache index FILENAME from the app's files directory, registers it with
 * AudioCacheService under that name and reports LOADED, FILE_NOT_FOUND, CANCELLED or ERROR with the
 * request's extras.
 */
public class AudioCacheLoader extends IntentService {
    /**
     * Volatile because onDestroy reads it on the main thread while onHandleIntent sets it on the
     * worker thread.
     */
    private volatile CacheCancelHandle cacheTask;

    public AudioCacheLoader() {
        super("AudioCacheLoader");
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
        final AudioCacheMap cache = new AudioCacheMap();
        String result = "LOADED";
        cacheTask = new CancelSignal();
        try {
            cache.load(this, filename, cacheTask);
            // A cancelled load may leave the map partly filled, so it is dropped instead of
            // registered.
            if (cacheTask.isCancelled()) {
                result = "CANCELLED";
            } else {
                AudioCacheService.registerCache(filename, cache);
            }
        } catch (FileNotFoundException e) {
            result = "FILE_NOT_FOUND";
        } catch (IOException e) {
            e.printStackTrace();
            result = "ERROR";
        }
        final Intent done = new Intent("com.ixlerel.dev733660.app919278.AudioCacheLoader.broadcast." + result);
        done.addCategory(Intent.CATEGORY_DEFAULT);
        done.putExtras(intent);
        LocalBroadcastManager.getInstance(this).sendBroadcast(done);
    }
}
