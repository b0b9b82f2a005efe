package com.ixlerel.dev733660.app919278;

final class Audioplayer_1626233457_dc66efff73$17 implements TaskCallback<FetchResult> {
  final Audioplayer_1600233934_cd420701a5 activity;
  final AudioItem item;

  Audioplayer_1626233457_dc66efff73$17(Audioplayer_1600233934_cd420701a5 activity, AudioItem item) {
    this.activity = activity;
    this.item = item;
  }

  @Override
  final public void onTaskComplete(FetchResult trackInfo) {
    this.activity.removeDialog(3);
    this.activity.pendingTrackItem = null;
    this.activity.trackInfoTitle = this.item.title;
    // A null trackInfo clears artist, album and year, so no values from a previously shown track
    // remain. The shoutcast field is always cleared.
    if (trackInfo != null) {
      this.activity.trackInfoArtist = trackInfo.artist;
      this.activity.trackInfoAlbum = trackInfo.album;
      this.activity.trackInfoYear = trackInfo.year;
    } else {
      this.activity.trackInfoArtist = "";
      this.activity.trackInfoAlbum = "";
      this.activity.trackInfoYear = "";
    }
    this.activity.trackInfoShoutcast = "";
    this.activity.trackInfoDescription = this.item.uri;
    this.activity.trackInfoScrollY = 0;
    // showingTrackInfo is set before dialog 2 is shown.
    this.activity.showingTrackInfo = true;
    this.activity.showDialog(2);
  }

  @Override
  final public void onTaskError(Exception error) {
    onTaskComplete(null);
  }
}
