package com.ixlerel.dev733660.app919278;

final class Audioplayer_1626233457_dc66efff73$18 implements Runnable {
  final Audioplayer_1626233457_dc66efff73 activity;
  final AudioItem item;

  Audioplayer_1626233457_dc66efff73$18(Audioplayer_1626233457_dc66efff73 activity, AudioItem item) {
    this.activity = activity;
    this.item = item;
  }

  @Override
  final public void run() {
    // This is the same setup as the DialogCallback path with no track info, except that
    // access$5500 runs here before the track fields are filled.
    this.activity.removeDialog(3);
    Audioplayer_1626233457_dc66efff73.access$5300(this.activity);
    Audioplayer_1626233457_dc66efff73.access$5500(this.activity);
    this.activity.trackTitle = this.item.title;
    this.activity.trackArtist = "";
    this.activity.trackAlbum = "";
    this.activity.trackYear = "";
    this.activity.trackComment = "";
    this.activity.trackPath = this.item.path;
    Audioplayer_1626233457_dc66efff73.access$5100(this.activity);
    this.activity.trackInfoShown = true;
    this.activity.showDialog(2);
  }
}
