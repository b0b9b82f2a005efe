package com.ixlerel.dev733660.app919278;

/**
 * Load callback bound to the item captured at construction.
 */
final class Audioplayer_1600153469_4a228e3a78$16 implements AudioLoader.Callback {
  final Audioplayer_1600153469_4a228e3a78 activity;
  final AudioItem item;
  
  Audioplayer_1600153469_4a228e3a78$16(Audioplayer_1600153469_4a228e3a78 activity, AudioItem item) {
    this.activity = activity;
    this.item = item;
  }
  
  @Override
  public final void onStatus(String message, int code) {
    // Only codes -3 and -1 keep the message; all other codes are ignored.
    if(-3 == code || -1 == code) {
      activity.lastStatusMessage = message;
    }

  }
  
  @Override
  public final void onLoaded(LoadResult result) {
    activity.onAudioLoaded(item, result);
  }
}
