/*
 * Butterknife binding for PublishPhotoFragment. The constructor fills the fragment's view fields
 * from the inflated layout, wires debounced clicks to its handler methods and resolves two
 * dimensions to pixels. unbind reverses this by clearing the fields and detaching the listeners. A
 * second call to unbind throws, because the target reference is already cleared.
 */
package com.zalleren.shortvideo.ui.publish.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ui.widgets.audio.AudioRecordButton;

public class PublishPhotoFragment_ViewBinding implements Unbinder {
  /**
   * The binding's link to the fragment. unbind sets it to null, and the null check at the top of
   * unbind relies on that.
   */
  private PublishPhotoFragment target;

  /**
   * These three views are kept only so unbind can remove their click listeners.
   */
  private View groupVoiceView;

  private View redPacketView;

  private View audioDelView;

  @UiThread
  public PublishPhotoFragment_ViewBinding(final PublishPhotoFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from source, naming the field in the
    // message, so layout mismatches show up at bind time.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mEtContent = Utils.findRequiredViewAsType(source, R.id.publish_et_content, "field 'mEtContent'", EditText.class);
    target.mAudioRecordButton = Utils.findRequiredViewAsType(source, R.id.publish_btn_audio, "field 'mAudioRecordButton'", AudioRecordButton.class);
    target.mTvPriceHint = Utils.findRequiredViewAsType(source, R.id.publish_price_hint, "field 'mTvPriceHint'", TextView.class);
    target.mTvRecordingDuration = Utils.findRequiredViewAsType(source, R.id.recording_duration, "field 'mTvRecordingDuration'", TextView.class);
    target.mTvVoiceDuration = Utils.findRequiredViewAsType(source, R.id.voice_duration, "field 'mTvVoiceDuration'", TextView.class);
    target.mGroupRecording = Utils.findRequiredViewAsType(source, R.id.group_recording, "field 'mGroupRecording'", ViewGroup.class);
    // group_voice is both a field and a click target. It is found once, cast for the field and
    // given the listener that calls onClickPlay.
    view = Utils.findRequiredView(source, R.id.group_voice, "field 'mGroupVoice' and method 'onClickPlay'");
    target.mGroupVoice = Utils.castView(view, R.id.group_voice, "field 'mGroupVoice'", ViewGroup.class);
    groupVoiceView = view;
    // The debouncing listener drops taps that arrive in quick succession, so one tap starts or
    // stops playback once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPlay();
      }
    });
    target.mIvCb = Utils.findRequiredViewAsType(source, R.id.cb, "field 'mIvCb'", ImageView.class);
    target.mIvRecording = Utils.findRequiredViewAsType(source, R.id.iv_recording, "field 'mIvRecording'", ImageView.class);
    target.mIvVoice = Utils.findRequiredViewAsType(source, R.id.voice_anim, "field 'mIvVoice'", ImageView.class);
    // group_red_packet and publish_audio_del are used only for clicks and have no matching field
    // in the fragment.
    view = Utils.findRequiredView(source, R.id.group_red_packet, "method 'onClickRedPacket'");
    redPacketView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRedPacket();
      }
    });
    view = Utils.findRequiredView(source, R.id.publish_audio_del, "method 'onClickDelAudio'");
    audioDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDelAudio();
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    // getDimensionPixelSize turns the dimension resources into whole pixel counts for the grid
    // spacing and item size.
    target.mGridSpacing = res.getDimensionPixelSize(R.dimen.x8);
    target.mItemSize = res.getDimensionPixelSize(R.dimen.x249);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishPhotoFragment target = this.target;
    // Calling unbind twice fails here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEtContent = null;
    target.mAudioRecordButton = null;
    target.mTvPriceHint = null;
    target.mTvRecordingDuration = null;
    target.mTvVoiceDuration = null;
    target.mGroupRecording = null;
    target.mGroupVoice = null;
    target.mIvCb = null;
    target.mIvRecording = null;
    target.mIvVoice = null;

    // The listeners hold the target, so detaching them stops the views from reaching the fragment
    // after unbind.
    groupVoiceView.setOnClickListener(null);
    groupVoiceView = null;
    redPacketView.setOnClickListener(null);
    redPacketView = null;
    audioDelView.setOnClickListener(null);
    audioDelView = null;
  }
}
