/*
 * Resolves /7.html against the stream's uri, which keeps scheme, host and port but replaces the
 * path. It fetches the page, strips HTML tags and splits the text into the seven LoadResult
 * fields. A non-200 response or a malformed body becomes an IOException.
 */
package com.ixlerel.dev733660.app919278;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the status page /7.html of the server behind a live stream uri and parses it into a
 * LoadResult. The page body is one line: current listeners, stream status, peak listeners, max
 * listeners, unique listeners, bitrate, song title (the title may itself hold commas).
 */
public class AudioLoader extends TrackInfoTask<String, LoadResult> {

    AudioLoader(TaskCallback<LoadResult> callback) {
        super(callback);
    }

    @Override
    LoadResult load(String uri) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(new URL(uri), "/7.html")
         .openConnection();
        // Such servers give the status page only to browsers.
        connection.setRequestProperty("User-Agent", "Mozilla/5.0");
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Status page: HTTP " + connection.getResponseCode());
            }
            StringBuilder body = new StringBuilder();
            BufferedReader reader = new BufferedReader(
             new InputStreamReader(connection.getInputStream(), "UTF-8"));
            for (String line; (line = reader.readLine()) != null; ) {
                body.append(line);
            }
            // Lines are joined without separators before tags are removed. Example:
            // <html><body>3,1,10,100,2,128,A - S</body></html> becomes 3,1,10,100,2,128,A - S.
            return parse(body.toString().replaceAll("<[^>]*>", "").trim());
        } finally {
            connection.disconnect();
        }
    }

    static LoadResult parse(String line) throws IOException {
        // The limit of 7 keeps commas inside the title: "1,1,5,50,3,128,A, B" gives the title "A,
        // B". Unlike the numbers, the title is not trimmed.
        String[] parts = line.split(",", 7);
        if (parts.length < 7) {
            throw new IOException("Status page: " + line);
        }
        try {
            return new LoadResult(Integer.parseInt(parts[0].trim()),
             Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()),
             Integer.parseInt(parts[3].trim()), Integer.parseInt(parts[4].trim()),
             Integer.parseInt(parts[5].trim()), parts[6]);
        } catch (NumberFormatException e) {
            throw new IOException("Status page: " + line, e);
        }
    }
}
