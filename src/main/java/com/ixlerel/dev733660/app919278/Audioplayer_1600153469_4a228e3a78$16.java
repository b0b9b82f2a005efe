/*
 * Callback for a load task on one audio item. Success passes the result to showTrackInfo; on error
 * the item's uri is stored in lastBadHtml and showTrackInfo gets a null result.
 */
package com.ixlerel.dev733660.app919278;

final class Audioplayer_1600153469_4a228e3a78$16 implements TaskCallback<LoadResult> {
  final Audioplayer_1600153469_4a228e3a78 activity;
  final AudioItem item;
  
  Audioplayer_1600153469_4a228e3a78$16(Audioplayer_1600153469_4a228e3a78 activity, AudioItem item) {
    this.activity = activity;
    this.item = item;
  }
  
  @Override
  public final void onTaskError(Exception error) {
    activity.lastBadHtml = item.uri;
    activity.showTrackInfo(item, null);

  }
  
  @Override
  public final void onTaskComplete(LoadResult result) {
    activity.showTrackInfo(item, result);
  }
}
