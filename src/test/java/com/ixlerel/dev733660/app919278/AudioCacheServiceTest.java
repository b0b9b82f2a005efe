/*
 * Every test starts AudioCacheService through Robolectric and then runs by hand each IntentService
 * it starts, in the order it starts them. Each assertion therefore sees the cache after exactly
 * the worker steps named in the test. A local HttpServer answers downloads with zero-filled bodies
 * whose size is the requested file name. One receiver records every local broadcast the cache
 * classes send, for received to filter by action suffix. The onRequest hook lets a test act in the
 * middle of a server response.
 */
package com.ixlerel.dev733660.app919278;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives AudioCacheService, FileDownloader, AudioCacheSaver and AudioCacheLoader as the app starts
 * them, against an HTTP server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {
    /**
     * Prefix of every action and extra name the cache classes use.
     */
    private static final String P = "com.ixlerel.dev733660.app919278.";

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Intent> broadcasts = new ArrayList<>();
    private HttpServer server;
    /**
     * Runs on the server's thread at the start of each request; it does nothing except in the
     * cancellation test.
     */
    private Runnable onRequest = () -> { };

    @Before
    public void setUp() throws IOException {
        // External storage is reported as mounted before any service runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Port 0 lets the system pick a free port, and url() reads the chosen one back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
        IntentFilter filter = new IntentFilter(P + "FileDownloader.broadcast.CANCELLED");
        filter.addAction(P + "FileDownloader.broadcast.ERROR");
        filter.addAction(P + "AudioCacheUpdater.broadcast.CANCELLED");
        for (String action : new String[] {"STATUS_CHANGE", "DOWNLOADED", "DELETED", "ERROR", "SAVED"}) {
            filter.addAction(P + "AudioCache.broadcast." + action);
        }
        // An intent carrying CATEGORY_DEFAULT matches only a filter that lists that category, so
        // the filter must name it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** /missing answers 404; any other path sends its length in bytes, given as the file name. */
    private void serve(HttpExchange exchange) throws IOException {
        onRequest.run();
        // The leading slash is dropped: /1000.mp3 gives 1000.mp3, and so a body of 1000 zero
        // bytes.
        String name = exchange.getRequestURI().getPath().substring(1);
        if (name.startsWith("missing")) {
            // A length of -1 sends the status with no body.
            exchange.sendResponseHeaders(404, -1);
        } else {
            int length = Integer.parseInt(name.replace(".mp3", ""));
            exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
            exchange.sendResponseHeaders(200, length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[length]);
            } catch (IOException e) {
                // the client stopped reading
            }
        }
        exchange.close();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    private static Intent request(String action, String extra, String value) {
        // request("SAVE_CACHE", "FILENAME", "a.dat") gives action P +
        // AudioCache.action.SAVE_CACHE, with the file name under P + extra.FILENAME.
        return new Intent(P + "AudioCache.action." + action).putExtra(P + "extra." + extra, value);
    }

    private AudioCacheService start(Intent intent) {
        // create followed by one startCommand with start id 1 delivers the request as a first
        // start would.
        return Robolectric.buildService(AudioCacheService.class, intent).create().startCommand(0, 1).get();
    }

    /** Builds the service the app started last, so the test can run it. */
    private <T extends IntentService> IntentServiceController<T> next(Class<T> cls) {
        // getNextStartedService takes the oldest queued start, and the class check fails the test
        // if the service started a different worker first.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildIntentService(cls, intent).create();
    }

    private void run(IntentServiceController<?> controller) {
        // handleIntent runs the worker synchronously on the test thread; idling afterwards
        // delivers what it posted to the main looper.
        controller.handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Intent> received(String action) {
        List<Intent> list = new ArrayList<>();
        for (Intent intent : broadcasts) {
            // Matching by suffix lets callers pass a short action, but a bare ERROR would match
            // both senders, so the tests include the sender's name.
            if (intent.getAction().endsWith(action)) {
                list.add(intent);
            }
        }
        return list;
    }

    @Test
    public void downloadSaveLoadAndDelete() {
        String url = url("1000.mp3");
        ServiceController<AudioCacheService> first = Robolectric.buildService(AudioCacheService.class, request("DOWNLOAD", "FROM_URI", url));
        AudioCacheService service = first.create().startCommand(0, 1).get();
        run(next(FileDownloader.class));
        // The cached file's path comes from the service, so its name is not fixed by the test.
        File file = new File(service.getItemPath(url));
        assertEquals(1000, file.length());
        assertEquals(CacheItem.CacheState.DOWNLOADED, service.getItem(url).state);
        assertTrue(service.getItem(url).downloaded);
        assertEquals(file.getPath(), received("AudioCache.broadcast.DOWNLOADED").get(0).getStringExtra(P + "extra.TO_PATH"));
        // The last STATUS_CHANGE broadcast holds the item's final state.
        assertEquals("DOWNLOADED", received("STATUS_CHANGE").get(received("STATUS_CHANGE").size() - 1).getStringExtra(P + "extra.STATUS"));

        service.onStartCommand(request("SAVE_CACHE", "FILENAME", "test_cache.dat"), 0, 2);
        run(next(AudioCacheSaver.class));
        assertEquals(1, received("AudioCache.broadcast.SAVED").size());
        // The first service is destroyed before a second instance loads the saved file, so the
        // items found later come only from that file.
        first.destroy();
        AudioCacheService.registerCache("test_cache.dat", null);

        AudioCacheService second = start(request("LOAD_CACHE", "FILENAME", "test_cache.dat"));
        run(next(AudioCacheLoader.class));
        second.setCurrentFilename("test_cache.dat");
        CacheItem loaded = second.getItem(url);
        assertEquals(CacheItem.CacheState.DOWNLOADED, loaded.state);
        assertEquals(file.getName(), loaded.fileName);
        assertTrue(loaded.downloaded);

        // AsyncTask work now runs on the calling thread, so the delete has finished by the time
        // the looper is idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        second.onStartCommand(request("DELETE", "FROM_URI", url), 0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(file.exists());
        assertFalse(second.getItem(url).downloaded);
        assertEquals(url, received("DELETED").get(0).getStringExtra(P + "extra.FROM_URI"));
    }

    /** A download answered ALREADY_IN_CACHE holds nothing up: the next one to finish saves and leaves the foreground. */
    @Test
    public void aDownloadAlreadyInTheCacheLeavesTheNextToFinishAndSave() {
        String url = url("1000.mp3");
        AudioCacheService service = start(request("START", "FILENAME", "cache.dat"));
        service.setCurrentFilename("cache.dat");
        // START queued a loader for cache.dat, which runs before any download.
        run(next(AudioCacheLoader.class));
        service.onStartCommand(request("DOWNLOAD", "FROM_URI", url), 0, 1);
        run(next(FileDownloader.class));
        run(next(AudioCacheSaver.class));
        // A repeat download of the url already cached leaves the item READY.
        service.onStartCommand(request("DOWNLOAD", "FROM_URI", url), 0, 2);
        assertEquals(CacheItem.CacheState.READY, service.getItem(url).state);
        service.onStartCommand(request("DOWNLOAD", "FROM_URI", url("2000.mp3")), 0, 3);
        // The service stays in the foreground while the 2000-byte download is pending.
        assertFalse(shadowOf(service).isForegroundStopped());
        run(next(FileDownloader.class));
        run(next(AudioCacheSaver.class));
        assertEquals(2, received("AudioCache.broadcast.SAVED").size());
        // It leaves the foreground only after the second save.
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    /** A load of the file being saved starts only once the saver has reported. */
    @Test
    public void aLoadOfTheFileBeingSavedWaitsForTheSave() {
        AudioCacheService service = start(request("SAVE_CACHE", "FILENAME", "wait.dat"));
        service.onStartCommand(request("LOAD_CACHE", "FILENAME", "wait.dat"), 0, 2);
        IntentServiceController<AudioCacheSaver> saver = next(AudioCacheSaver.class);
        // No loader is queued while the save is still pending.
        assertNull(shadowOf(app).peekNextStartedService());
        run(saver);
        // The saver's report has released the waiting load, so the loader is now the next started
        // service.
        next(AudioCacheLoader.class);
    }

    /** An updater torn down, as onDestroy does on the main thread, when it opens its cache file the n-th time. */
    public static class DestroyedUpdater extends AudioCacheUpdater {
        /**
         * Counts opens of the cache file down to zero; reaching zero tears the updater down inside
         * that open.
         */
        int opensLeft;

        @Override
        public File getFileStreamPath(String name) {
            if (--opensLeft == 0) {
                onDestroy();
            }
            return super.getFileStreamPath(name);
        }
    }

    /** Torn down while it loads or while it saves, the updater reports CANCELLED and leaves the file as it was. */
    @Test
    public void anUpdaterDestroyedWhileLoadingOrSavingIsCancelled() throws IOException {
        // An empty other.dat gives the updater a file to load.
        new AudioCacheMap().save(app, "other.dat", new CancelSignal());
        for (int open = 1; open <= 2; open++) {
            DestroyedUpdater updater = new DestroyedUpdater();
            // Pass 1 tears the updater down on its first open, while loading; pass 2 on its second
            // open, while saving.
            updater.opensLeft = open;
            Intent intent = new Intent(P + "AudioCacheUpdater.action.SET_DOWNLOADED").putExtra(P + "extra.AUDIO_CACHE_FILENAME", "other.dat")
                    .putExtra(P + "extra.KEY", url("1000.mp3")).putExtra(P + "extra.PATH", "/sdcard/a.mp3");
            run(IntentServiceController.of(updater, intent).create());
            // Each pass adds one CANCELLED broadcast, so the running total equals the pass number.
            assertEquals(open, received("AudioCacheUpdater.broadcast.CANCELLED").size());
            AudioCacheMap saved = new AudioCacheMap();
            saved.load(app, "other.dat", new CancelSignal());
            // The key never reaches the file, whichever step was cut short.
            assertFalse(saved.containsItem(url("1000.mp3")));
        }
    }

    /** A request without extras is answered with an error. */
    @Test
    public void aDownloadWithoutExtrasEndsInError() {
        // The intent names only the component, with no action or extras.
        run(Robolectric.buildIntentService(FileDownloader.class, new Intent(app, FileDownloader.class)).create());
        assertEquals(app.getString(R.string.error_invalid_parameters), received("FileDownloader.broadcast.ERROR").get(0).getStringExtra(P + "extra.ERROR_MESSAGE"));
    }

    @Test
    public void notFoundEndsInError() {
        String url = url("missing.mp3");
        AudioCacheService service = start(request("DOWNLOAD", "FROM_URI", url));
        run(next(FileDownloader.class));
        Intent error = received("AudioCache.broadcast.ERROR").get(0);
        assertEquals(url, error.getStringExtra(P + "extra.FILE"));
        // The message carries the HTTP status of the server's 404.
        assertTrue(error.getStringExtra(P + "extra.ERROR_MESSAGE").contains("404"));
        assertEquals(CacheItem.CacheState.ERROR, service.getItem(url).state);
    }

    @Test
    public void cancelledDownloadIsReportedOnce() {
        String url = url("3000000.mp3");
        AudioCacheService service = start(request("DOWNLOAD", "FROM_URI", url));
        IntentServiceController<FileDownloader> downloader = next(FileDownloader.class);
        // The page cancels while the server is answering.
        onRequest = () -> {
            // This runs on the server thread before any response bytes go out; the cancel intent
            // the service starts is handed straight to the running downloader.
            service.cancelDownload(url);
            downloader.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        };
        run(downloader);
        // A cancel must be reported once and not also as an error, and no partial file may be left
        // behind.
        assertEquals(1, received("FileDownloader.broadcast.CANCELLED").size());
        assertEquals(0, received("AudioCache.broadcast.ERROR").size());
        assertEquals(CacheItem.CacheState.CANCELLED, service.getItem(url).state);
        assertFalse(new File(service.getItemPath(url)).exists());
    }
}
