/*
 * The exception is never inspected, so every playback failure gives the same fixed message through
 * activity.showError.
 */
package com.zalleren.shortvideo.ui.feed.views;

import com.zalleren.shortvideo.ui.widgets.audio.AudioPlayer;

import java.io.IOException;

/**
 * Audio error listener that shows MomentDetailsActivity's playback error for the IOException
 * from playback.
 */
final class MomentDetailsAudioErrorListener implements AudioPlayer.ErrorListener {
  private final MomentDetailsActivity activity;

  private MomentDetailsAudioErrorListener(MomentDetailsActivity activity) {
    this.activity = activity;
  }

  public static AudioPlayer.ErrorListener create(MomentDetailsActivity activity) {
    return new MomentDetailsAudioErrorListener(activity);
  }

  @Override public void onError(IOException e) {
    // The text is a literal rather than a string resource, and it asks the user to retry playback.
    activity.showError("播放失败，请重试");
  }
}
