/*
 * Checks the response code and Content-Type before opening any file. It then copies the body
 * through an 8 KB buffer, while the listener receives the total, progress reports and a chance to
 * cancel. The partial file is deleted whenever the copy loop does not finish, whether through a
 * cancel or a read or write exception. The connection is disconnected in every case.
 */
package com.ixlerel.dev733660.app919278;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;

/**
 * Fetches a URL over HTTP(S) into a file. A failed or cancelled transfer leaves no file behind.
 */
public final class HttpDownloader {
    public interface ProgressListener {
        /**
         * Called before the transfer with the Content-Length, or 0 when it is unknown.
         */
        void setTotalBytes(long totalBytes);

        /**
         * Called each time getProgressInterval() more bytes have arrived; true stops the transfer.
         */
        boolean onProgress(long progressBytes);

        int getProgressInterval();
    }

    private HttpDownloader() {}

    /**
     * Throws IOException for a response other than 2xx or a Content-Type listed in
     * unacceptableMimeTypes; the message tells which. A cancel returns normally.
     */
    static void download(String url, File dest, String acceptHeader, Collection<String> unacceptableMimeTypes, ProgressListener listener) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (acceptHeader != null) {
                connection.setRequestProperty("Accept", acceptHeader);
            }
            final int code = connection.getResponseCode();
            // Integer division groups codes by hundreds: 204 / 100 is 2 and passes, while 304 /
            // 100 is 3 and throws.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " " + connection.getResponseMessage() + ": " + url);
            }
            final String type = connection.getContentType();
            // Keeps only the lower-cased media type, so "Text/HTML; charset=UTF-8" becomes
            // "text/html". A missing header becomes the empty string.
            final String mimeType = type != null ? type.split(";")[0].trim().toLowerCase() : "";
            if (unacceptableMimeTypes != null && unacceptableMimeTypes.contains(mimeType)) {
                throw new IOException("Unacceptable content type " + mimeType + ": " + url);
            }
            // getContentLength returns -1 when the length is unknown; max turns that into the 0
            // the listener expects.
            listener.setTotalBytes(Math.max(connection.getContentLength(), 0));
            final InputStream in = connection.getInputStream();
            final OutputStream out = new FileOutputStream(dest);
            boolean complete = false;
            try {
                final byte[] buffer = new byte[8192];
                long bytes = 0;
                // Reports follow a threshold, not each read. With an interval of 100000, the first
                // report comes once the total reaches 100000 (after 13 reads of 8192 bytes, at
                // 106496), and the next threshold is 206496.
                long nextReport = listener.getProgressInterval();
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    bytes += n;
                    if (bytes >= nextReport) {
                        if (listener.onProgress(bytes)) {
                            // Returning here leaves complete false, so the finally below deletes
                            // the partial file.
                            return;
                        }
                        nextReport = bytes + listener.getProgressInterval();
                    }
                }
                complete = true;
            } finally {
                in.close();
                out.close();
                if (!complete) {
                    dest.delete();
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
