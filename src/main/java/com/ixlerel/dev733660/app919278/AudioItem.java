package com.ixlerel.dev733660.app919278;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track of a playlist. Parcelable, so a page can keep the item it shows in its saved state.
 */
public class AudioItem implements Parcelable {
    String title;
    /** Asset file name (relative to the playlist's folder) or URL, as the type says. */
    String uri;
    String description;
    StreamType type;

    AudioItem(String title, String uri, String description, StreamType type) {
        this.title = title;
        this.uri = uri;
        this.description = description;
        this.type = type;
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
