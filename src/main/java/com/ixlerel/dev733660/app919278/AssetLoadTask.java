/*
 * Runs a MediaMetadataRetriever over an asset's slice of its file, given by offset and length, and
 * turns the tags into a FetchResult through FetchTask.tags.
 */
package com.ixlerel.dev733660.app919278;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;

/**
 * Reads the tags of an asset track through the descriptor it is given, and closes it.
 */
public class AssetLoadTask extends TrackInfoTask<AssetFileDescriptor, FetchResult> {

    AssetLoadTask(TaskCallback<FetchResult> callback) {
        super(callback);
    }

    @Override
    FetchResult load(AssetFileDescriptor afd) throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            return FetchTask.tags(retriever);
        } finally {
            retriever.release();
            afd.close();
        }
    }
}
