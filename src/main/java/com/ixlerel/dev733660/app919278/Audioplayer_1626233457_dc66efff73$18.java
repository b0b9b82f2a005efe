/*
 * Shows track-info dialog 2 for an item using only its title and uri, with artist, album, year and
 * shoutcast left blank, after removing dialog 3, clearing pendingTrackItem and resetting
 * trackInfoScrollY to zero.
 */
package com.ixlerel.dev733660.app919278;

final class Audioplayer_1626233457_dc66efff73$18 implements Runnable {
  final Audioplayer_1600233934_cd420701a5 activity;
  final AudioItem item;

  Audioplayer_1626233457_dc66efff73$18(Audioplayer_1600233934_cd420701a5 activity, AudioItem item) {
    this.activity = activity;
    this.item = item;
  }

  @Override
  final public void run() {
    // This is the same setup as the FetchResult path with no track info.
    this.activity.removeDialog(3);
    this.activity.pendingTrackItem = null;
    this.activity.trackInfoTitle = this.item.title;
    this.activity.trackInfoArtist = "";
    this.activity.trackInfoAlbum = "";
    this.activity.trackInfoYear = "";
    this.activity.trackInfoShoutcast = "";
    this.activity.trackInfoDescription = this.item.uri;
    this.activity.trackInfoScrollY = 0;
    this.activity.showingTrackInfo = true;
    this.activity.showDialog(2);
  }
}
