/*
 * A value object of four strings read once from one track. The fields are final and are set only
 * by the package-level constructor, which FetchTask.tags calls.
 */
package com.ixlerel.dev733660.app919278;

/**
 * Tags of a track as MediaMetadataRetriever gives them; a tag the track lacks is null.
 */
public class FetchResult {
    public final String title;
    public final String album;
    public final String artist;
    public final String year;

    FetchResult(String title, String album, String artist, String year) {
        this.title = title;
        this.album = album;
        this.artist = artist;
        this.year = year;
    }
}
