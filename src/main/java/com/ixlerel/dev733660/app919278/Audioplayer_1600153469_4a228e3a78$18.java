/*
 * Shows track info with only the item's title and uri and every other field blank. Like the fetch
 * callback given a null result, it removes dialog 3, resets the scroll to 0 and opens dialog 2.
 */
package com.ixlerel.dev733660.app919278;

final class Audioplayer_1600153469_4a228e3a78$18 implements Runnable {
  final Audioplayer_1600153469_4a228e3a78 activity;
  final AudioItem item;
  
  Audioplayer_1600153469_4a228e3a78$18(Audioplayer_1600153469_4a228e3a78 activity, AudioItem item) {
    this.activity = activity;
    this.item = item;
  }
  
  @Override
  public final void run() {
    activity.removeDialog(3);
    activity.pendingInfoItem = null;
    activity.trackInfoTitle = item.title;
    activity.trackInfoArtist = "";
    activity.trackInfoAlbum = "";
    activity.trackInfoYear = "";
    activity.trackInfoShoutcast = "";
    activity.trackInfoDescription = item.uri;
    activity.trackInfoScrollY = 0;
    activity.showingTrackInfo = true;
    activity.showDialog(2);
  }
}
