/*
 * A playlist track whose identity is uri plus title. The tag fields album, artist and year take
 * part neither in isSameItem nor in the parcel. StreamType decides whether uri is an asset path or
 * a URL.
 */
package com.ixlerel.dev733660.app919278;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One track of a playlist. Parcelable, so a page can keep the item it shows in its saved state.
 */
public class AudioItem implements Parcelable {
    String title;
    /** Asset file name (relative to the playlist's folder) or URL, as the type says. */
    String uri;
    String description;
    StreamType type;
    /** Tags of the track; null while unknown. */
    String album, artist, year;

    /**
     * Has null title and uri, so it matches another item only if that item also has null uri and
     * title.
     */
    private static final AudioItem EMPTY = new AudioItem(null, null, null, StreamType.FILE);

    AudioItem(String title, String uri, String description, StreamType type) {
        this.title = title;
        this.uri = uri;
        this.description = description;
        this.type = type;
    }

    /** The item that stands for none; it is the same as no real track. */
    static AudioItem empty() {
        return EMPTY;
    }

    /** True when both are items of the same track (same uri and title), false if either is null. */
    static boolean isSame(AudioItem a, AudioItem b) {
        // Example: isSame(x, null) and isSame(null, x) are both false. Two distinct objects with
        // equal uri and title are true even if their descriptions differ.
        return a != null && a.isSameItem(b);
    }

    boolean isSameItem(AudioItem other) {
        return other != null && TextUtils.equals(uri, other.uri) && TextUtils.equals(title, other.title);
    }

    /** Played from a URL (a stream or a live stream), not from the assets. */
    boolean isUrl() {
        return type != StreamType.FILE;
    }

    /** A file in the playlist's asset folder. */
    boolean isAsset() {
        return type == StreamType.FILE;
    }

    /** An audio file at a URL, which the cache can download. */
    boolean isDownloadable() {
        return type == StreamType.STREAM;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(uri);
        out.writeString(description);
        // The type is written as its enum name and read back by valueOf in the same field order,
        // so type must not be null. The tag fields are not written.
        out.writeString(type.name());
    }

    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem(in.readString(), in.readString(), in.readString(), StreamType.valueOf(in.readString()));
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };
}
