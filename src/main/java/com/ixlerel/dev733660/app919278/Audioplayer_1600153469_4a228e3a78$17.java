/*
 * Callback for a fetch task that fills the activity's track-info fields for one item. It then
 * removes dialog 3 and shows dialog 2. An error takes the same path with a null result, so failure
 * still opens the dialog with blank artist, album and year.
 */
package com.ixlerel.dev733660.app919278;

final class Audioplayer_1600153469_4a228e3a78$17 implements TaskCallback<FetchResult> {
  final Audioplayer_1600153469_4a228e3a78 activity;
  final AudioItem item;
  
  Audioplayer_1600153469_4a228e3a78$17(Audioplayer_1600153469_4a228e3a78 activity, AudioItem item) {
    this.activity = activity;
    this.item = item;
  }
  
  @Override
  public final void onTaskComplete(FetchResult trackInfo) {
    activity.removeDialog(3);
    activity.pendingInfoItem = null;
    activity.trackInfoTitle = item.title;
    if(trackInfo != null) {
      activity.trackInfoArtist = trackInfo.artist;
      activity.trackInfoAlbum = trackInfo.album;
      activity.trackInfoYear = trackInfo.year;
    } else {
      activity.trackInfoArtist = "";
      activity.trackInfoAlbum = "";
      activity.trackInfoYear = "";
    }

    // The shoutcast field is cleared in both branches.
    activity.trackInfoShoutcast = "";
    // The description field shows the item's uri, and the scroll position starts at 0 for each
    // newly shown item.
    activity.trackInfoDescription = item.uri;
    activity.trackInfoScrollY = 0;
    activity.showingTrackInfo = true;
    activity.showDialog(2);
  }

  @Override
  public final void onTaskError(Exception error) {
    // Reuses the success path so the dialog opens even when the fetch fails.
    onTaskComplete(null);
  }
}
