/*
 * Completion callback for a track-info load: success hands the result to the activity's
 * showTrackInfo, while an error records the item's uri in lastBadHtml and shows the item with no
 * result.
 */
package com.ixlerel.dev733660.app919278;

final class Audioplayer_1626233457_dc66efff73$16 implements TaskCallback<LoadResult> {
  final Audioplayer_1600233934_cd420701a5 activity;
  final AudioItem item;

  Audioplayer_1626233457_dc66efff73$16(Audioplayer_1600233934_cd420701a5 activity, AudioItem item) {
    this.activity = activity;
    this.item = item;
  }

  @Override
  final public void onTaskComplete(LoadResult result) {
    this.activity.showTrackInfo(this.item, result, null);
  }

  @Override
  final public void onTaskError(Exception error) {
    this.activity.lastBadHtml = this.item.uri;
    this.activity.showTrackInfo(this.item, null, null);
  }
}
