package com.ixlerel.dev733660.app919278;

final class Audioplayer_1626233457_dc66efff73$17 implements DialogCallback {
  final Audioplayer_1626233457_dc66efff73 activity;
  final AudioItem item;

  Audioplayer_1626233457_dc66efff73$17(Audioplayer_1626233457_dc66efff73 activity, AudioItem item) {
    this.activity = activity;
    this.item = item;
  }

  @Override
  final public void onTrackInfo(TrackInfo trackInfo) {
    this.activity.removeDialog(3);
    Audioplayer_1626233457_dc66efff73.access$5300(this.activity);
    this.activity.trackTitle = this.item.title;
    // A null trackInfo clears artist, album and year, so no values from a previously shown track
    // remain. The comment field is always cleared.
    if (trackInfo != null) {
      this.activity.trackArtist = trackInfo.artist;
      this.activity.trackAlbum = trackInfo.album;
      this.activity.trackYear = trackInfo.year;
    } else {
      this.activity.trackArtist = "";
      this.activity.trackAlbum = "";
      this.activity.trackYear = "";
    }
    this.activity.trackComment = "";
    this.activity.trackPath = this.item.path;
    Audioplayer_1626233457_dc66efff73.access$5100(this.activity);
    // trackInfoShown is set before access$5500 runs and before dialog 2 is shown.
    this.activity.trackInfoShown = true;
    Audioplayer_1626233457_dc66efff73.access$5500(this.activity);
    this.activity.showDialog(2);
  }
}
