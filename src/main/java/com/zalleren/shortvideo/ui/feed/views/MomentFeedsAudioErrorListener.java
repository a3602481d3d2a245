/*
 * Whatever the IOException says, the user sees the same fixed message, and the only thing done
 * with the error is the toast.
 */
package com.zalleren.shortvideo.ui.feed.views;

import android.widget.Toast;

import com.zalleren.shortvideo.ui.widgets.audio.AudioPlayer;

import java.io.IOException;

/**
 * Audio error listener that shows MomentFeedsFragment's playback error toast for the IOException
 * from playback.
 */
final class MomentFeedsAudioErrorListener implements AudioPlayer.ErrorListener {
  private final MomentFeedsFragment fragment;

  private MomentFeedsAudioErrorListener(MomentFeedsFragment fragment) {
    this.fragment = fragment;
  }

  public static AudioPlayer.ErrorListener create(MomentFeedsFragment fragment) {
    return new MomentFeedsAudioErrorListener(fragment);
  }

  @Override public void onError(IOException e) {
    // Uses the short duration, and the literal asks the user to retry playback.
    fragment.showToast("播放失败，请重试", Toast.LENGTH_SHORT);
  }
}
