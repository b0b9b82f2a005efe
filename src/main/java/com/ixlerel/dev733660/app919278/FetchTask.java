/*
 * load opens a MediaMetadataRetriever on the uri, reads the four tags through tags, and releases
 * the retriever whether or not the read succeeds; TrackInfoTask receives the result.
 */
package com.ixlerel.dev733660.app919278;

import android.media.MediaMetadataRetriever;

import java.util.HashMap;

/**
 * Reads the tags of a track given by uri: a URL or a file path.
 */
public class FetchTask extends TrackInfoTask<String, FetchResult> {

    FetchTask(TaskCallback<FetchResult> callback) {
        super(callback);
    }

    @Override
    FetchResult load(String uri) throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The empty header map adds no extra request headers when the uri is a URL.
            retriever.setDataSource(uri, new HashMap<String, String>());
            return tags(retriever);
        } finally {
            // Runs in finally, so a failing setDataSource or extraction still frees the retriever.
            retriever.release();
        }
    }

    static FetchResult tags(MediaMetadataRetriever retriever) {
        return new FetchResult(
         retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE),
         retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM),
         retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST),
         retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR));
    }
}
