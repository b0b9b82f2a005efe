/*
 * Downloads one URI to a file path on the IntentService worker thread, one queued request at a
 * time, and reports each stage through local broadcasts that carry the request's extras.
 * onHandleIntent reads the request extras, downloadFile resolves the destination, holds a Wi-Fi
 * lock and hands the transfer to HttpDownloader with a DownloadProgressListener, and
 * onHandleIntent then broadcasts cancelled or downloaded. Cancel intents are acted on in
 * onStartCommand on the main thread, which sets the volatile cancelled flags on the service and on
 * the current listener while the worker is busy. onCreate must run before any broadcast, since
 * every broadcast goes through broadcastManager.
 */
package com.ixlerel.dev733660.app919278;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.URLUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class FileDownloader extends IntentService {
    /**
     * Replaced at the start of each download, so a cancel from onStartCommand or onDestroy reaches
     * the listener of the transfer that is running.
     */
    volatile DownloadProgressListener downloadListener;
    LocalBroadcastManager broadcastManager;
    /**
     * Set by a matching cancel or by onDestroy, and checked after downloadFile returns to pick the
     * cancelled broadcast over the downloaded one.
     */
    private volatile boolean cancelled;
    /**
     * Together with timestamp, identifies the current request so onStartCommand can decide whether
     * a cancel applies to it.
     */
    private volatile String sourceUri;
    private volatile long timestamp;

    public FileDownloader() {
        super("FileDownloader");
    }

    /**
     * Returns the destination file when it already exists and overwriting is off, or after
     * HttpDownloader returns; returns null when an argument is null or an IOException occurred,
     * and in the latter case the error broadcast has already gone out. For a directory target the
     * name is guessed from the URI, e.g. a directory of /sdcard/Download and a URI ending in
     * /report.pdf gives /sdcard/Download/report.pdf.
     */
    private File downloadFile(String sourceUri, String targetPath, String acceptHeader, Collection<String> unacceptableMimeTypes, boolean overwriteTarget, Intent requestIntent) {
        if (sourceUri != null && targetPath != null) {
            File destFile = new File(targetPath);
            if (destFile.isDirectory()) {
                String urlFileName = URLUtil.guessFileName(sourceUri, null, null);
                if (urlFileName == null) {
                    // Not an IOException, so it is not caught below and leaves onHandleIntent
                    // without any broadcast.
                    throw new IllegalArgumentException(getString(R.string.unable_to_determine_filename));
                }
                destFile = new File(destFile, urlFileName);
            }
            // An existing file is reported as done with no network access and no downloading
            // broadcast.
            if (!overwriteTarget && destFile.exists()) {
                return destFile;
            }
            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Keeps Wi-Fi on while the transfer runs; the finally block releases the lock however
            // the transfer ends.
            WifiManager.WifiLock wl = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "Andromo-FileDownloader");
            try {
                if (wl != null) {
                    // Without reference counting a single release undoes the acquire.
                    wl.setReferenceCounted(false);
                    try {
                        wl.acquire();
                    } catch (UnsupportedOperationException uoe) {
                        // A failed acquire is only logged; the download goes on without the lock.
                        uoe.printStackTrace();
                    }
                }
                String destPath = destFile.getAbsolutePath();
                broadcastDownloading(sourceUri, destPath, requestIntent);
                // Each download gets a fresh listener, whose cancelled flag starts false, and its
                // own copy of the request intent.
                this.downloadListener = new DownloadProgressListener(sourceUri, new Intent(requestIntent));
                // Blocks the worker thread; a cancel issued meanwhile reaches the transfer only
                // through the listener's cancelled flag.
                HttpDownloader.download(sourceUri, destFile, acceptHeader, unacceptableMimeTypes, this.downloadListener);
                return destFile;
            } catch (IOException e) {
                e.printStackTrace();
                broadcastError(sourceUri, e.getMessage(), requestIntent);
            } finally {
                if (wl != null && wl.isHeld()) {
                    wl.release();
                }
            }
        }
        return null;
    }

    private void broadcastCancelled(String sourceUri, Intent requestIntent) {
        Intent intent = new Intent();
        intent.setAction("com.ixlerel.dev733660.app919278.FileDownloader.broadcast.CANCELLED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (requestIntent != null) {
            // Copying the request extras lets receivers match the broadcast to their request;
            // FROM_URI is put afterwards, so it wins over any copied value.
            intent.putExtras(requestIntent);
        }
        intent.putExtra("com.ixlerel.dev733660.app919278.extra.FROM_URI", sourceUri);
        this.broadcastManager.sendBroadcast(intent);
    }

    private void broadcastError(String sourceUri, String message, Intent requestIntent) {
        Intent intent = new Intent();
        intent.setAction("com.ixlerel.dev733660.app919278.FileDownloader.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (requestIntent != null) {
            intent.putExtras(requestIntent);
        }
        intent.putExtra("com.ixlerel.dev733660.app919278.extra.FROM_URI", sourceUri);
        intent.putExtra("com.ixlerel.dev733660.app919278.extra.ERROR_MESSAGE", message);
        this.broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // Marks a running download cancelled, so its next onProgress call sends nothing and
        // returns true, and onHandleIntent reports it as cancelled.
        this.cancelled = true;
        if (this.downloadListener != null) {
            this.downloadListener.cancelled = true;
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A cancel was acted on in onStartCommand; the queued copy has nothing left to do.
        if ("com.ixlerel.dev733660.app919278.FileDownloader.action.CANCEL".equals(intent.getAction())) {
            return;
        }
        this.sourceUri = intent.getStringExtra("com.ixlerel.dev733660.app919278.extra.FROM_URI");
        // Zero when the request has no timestamp, and zero makes any same-URI cancel apply in
        // onStartCommand.
        this.timestamp = intent.getLongExtra("com.ixlerel.dev733660.app919278.extra.TIMESTAMP", 0);
        String targetPath = intent.getStringExtra("com.ixlerel.dev733660.app919278.extra.TO_PATH");
        String acceptHeader = intent.getStringExtra("com.ixlerel.dev733660.app919278.extra.ACCEPT_HEADER");
        ArrayList<String> unacceptableMimeTypes = intent.getStringArrayListExtra("com.ixlerel.dev733660.app919278.extra.UNACCEPTABLE_MIME_TYPES");
        // Overwriting is the default when the extra is absent.
        boolean overwriteTarget = intent.getBooleanExtra("com.ixlerel.dev733660.app919278.extra.OVERWRITE", true);
        if (this.sourceUri != null && targetPath != null) {
            File destFile = downloadFile(this.sourceUri, targetPath, acceptHeader, unacceptableMimeTypes, overwriteTarget, intent);
            // Checked first, so a cancelled run that still returned a file is reported as
            // cancelled; after an IOException the error broadcast has already gone out, so a
            // cancelled run can send both.
            if (this.cancelled) {
                broadcastCancelled(this.sourceUri, intent);
                return;
            } else if (destFile != null) {
                broadcastDownloaded(this.sourceUri, destFile.getAbsolutePath(), intent);
                return;
            } else {
                // A null file here means downloadFile already sent the error broadcast.
                return;
            }
        }
        // Reached only when the URI or target path extra is missing.
        broadcastError(this.sourceUri, getString(R.string.error_invalid_parameters), intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (action != null && action.equals("com.ixlerel.dev733660.app919278.FileDownloader.action.CANCEL")) {
                String cancelUri = intent.getStringExtra("com.ixlerel.dev733660.app919278.extra.FROM_URI");
                long cancelTimestamp = intent.getLongExtra("com.ixlerel.dev733660.app919278.extra.TIMESTAMP", 0);
                // A cancel request older than the running download does not apply to it
                boolean appliesToCurrent = cancelTimestamp == 0 || this.timestamp == 0 || cancelTimestamp >= this.timestamp;
                // No URI cancels whatever is running
                if (cancelUri == null || cancelUri.length() > 0 && cancelUri.equals(this.sourceUri) && appliesToCurrent) {
                    // Because && binds before ||, a null URI cancels regardless of timestamp.
                    // Example: with a running download stamped 1000, a same-URI cancel stamped 900
                    // is ignored, while one stamped 1000 or 0 cancels it; an empty URI string
                    // never matches.
                    this.cancelled = true;
                    if (this.downloadListener != null) {
                        this.downloadListener.cancelled = true;
                    }
                    // stopSelf() takes no start id, so it stops the service even while other
                    // requests are still queued.
                    stopSelf();
                }
            }
        }
        // Every intent, cancels included, is queued for onHandleIntent, which ignores cancel
        // actions.
        return super.onStartCommand(intent, flags, startId);
    }

    private void broadcastDownloaded(String fromUri, String toPath, Intent requestIntent) {
        Intent intent = new Intent();
        intent.setAction("com.ixlerel.dev733660.app919278.FileDownloader.broadcast.DOWNLOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (requestIntent != null) {
            // Copies the request's extras so the receiver sees the original parameters, then
            // overrides FROM_URI and TO_PATH with the resolved values.
            intent.putExtras(requestIntent.getExtras());
        }
        intent.putExtra("com.ixlerel.dev733660.app919278.extra.FROM_URI", fromUri);
        intent.putExtra("com.ixlerel.dev733660.app919278.extra.TO_PATH", toPath);
        this.broadcastManager.sendBroadcast(intent);
    }

    private void broadcastDownloading(String fromUri, String toPath, Intent requestIntent) {
        Intent intent = new Intent();
        intent.setAction("com.ixlerel.dev733660.app919278.FileDownloader.broadcast.DOWNLOADING");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (requestIntent != null) {
            intent.putExtras(requestIntent.getExtras());
        }
        intent.putExtra("com.ixlerel.dev733660.app919278.extra.FROM_URI", fromUri);
        intent.putExtra("com.ixlerel.dev733660.app919278.extra.TO_PATH", toPath);
        this.broadcastManager.sendBroadcast(intent);
    }

    /**
     * Turns byte counts from HttpDownloader into PROGRESS broadcasts; its cancelled flag is
     * written from the main thread, hence volatile.
     */
    final class DownloadProgressListener implements HttpDownloader.ProgressListener {
        volatile boolean cancelled;
        private String fromUri;
        private Intent requestIntent;
        private long totalBytes;

        DownloadProgressListener(String fromUri, Intent requestIntent) {
            this.fromUri = fromUri;
            this.requestIntent = requestIntent;
        }

        @Override
        public final void setTotalBytes(long totalBytes) {
            // Stays 0 if never called, which makes the progress interval fall back to 2 MiB.
            this.totalBytes = totalBytes;
        }

        @Override
        public final boolean onProgress(long progressBytes) {
            if (!this.cancelled) {
                String uri = this.fromUri;
                long total = this.totalBytes;
                Intent original = this.requestIntent;
                Intent intent = new Intent();
                intent.setAction("com.ixlerel.dev733660.app919278.FileDownloader.broadcast.PROGRESS");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                if (original != null) {
                    intent.putExtras(original.getExtras());
                }
                intent.putExtra("com.ixlerel.dev733660.app919278.extra.FROM_URI", uri);
                intent.putExtra("com.ixlerel.dev733660.app919278.extra.PROGRESS_BYTES", progressBytes);
                intent.putExtra("com.ixlerel.dev733660.app919278.extra.TOTAL_BYTES", total);
                FileDownloader.this.broadcastManager.sendBroadcast(intent);
            }
            // Returns the cancel flag to HttpDownloader; once cancelled, every later call returns
            // true and sends no broadcast.
            return this.cancelled;
        }

        // Report progress every 5% of the total, but at least every 2 MiB
        @Override
        public final int getProgressInterval() {
            // For a 100,000,000-byte total, 5% is 5,000,000, above 2,097,152, so that is used; for
            // a 10,000,000-byte total, 5% is 500,000 and the 2 MiB floor wins.
            return Math.max((int) (this.totalBytes * 0.05d), 2097152);
        }
    }
}
