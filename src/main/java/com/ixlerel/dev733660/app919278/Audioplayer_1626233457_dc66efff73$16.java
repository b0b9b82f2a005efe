package com.ixlerel.dev733660.app919278;

final class Audioplayer_1626233457_dc66efff73$16 implements AudioResolver.ItemListener {
  final Audioplayer_1626233457_dc66efff73 activity;
  final AudioItem item;

  Audioplayer_1626233457_dc66efff73$16(Audioplayer_1626233457_dc66efff73 activity, AudioItem item) {
    this.activity = activity;
    this.item = item;
  }

  @Override
  final public void onResult(AudioResult result) {
    Audioplayer_1626233457_dc66efff73.access$3300(this.activity, this.item, result);
  }

  @Override
  final public void onError(String message, int errorCode) {
    // Only codes -3 and -1 keep the message in lastErrorMessage. Every other error code is dropped
    // with no effect.
    if(errorCode == -3 || errorCode == -1) {
      this.activity.lastErrorMessage = message;
    }
  }
}
