package com.ixlerel.dev733660.app919278;

/**
 * Fills the info fields from the fetched track data, then shows dialog 2.
 */
final class Audioplayer_1600153469_4a228e3a78$17 implements DialogCallback {
  final Audioplayer_1600153469_4a228e3a78 activity;
  final AudioItem item;
  
  Audioplayer_1600153469_4a228e3a78$17(Audioplayer_1600153469_4a228e3a78 activity, AudioItem item) {
    this.activity = activity;
    this.item = item;
  }
  
  @Override
  public final void onTrackInfo(TrackInfo trackInfo) {
    activity.removeDialog(3);
    activity.clearPendingRequest();
    activity.infoTitle = item.title;
    if(trackInfo != null) {
      activity.infoArtist = trackInfo.artist;
      activity.infoAlbum = trackInfo.album;
      activity.infoYear = trackInfo.year;
    } else {
      // Empty strings rather than null, so no values from a previously shown track remain.
      activity.infoArtist = "";
      activity.infoAlbum = "";
      activity.infoYear = "";
    }

    // The comment is cleared in both branches.
    activity.infoComment = "";
    activity.infoPath = item.path;
    activity.applyTrackInfo();
    activity.infoDialogRequested = true;
    activity.prepareInfoDialog();
    activity.showDialog(2);
  }
}
