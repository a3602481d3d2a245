/*
 * Lets the user compose a photo post: a four-column grid of picked photos with an add-picture
 * footer, a text field, an optional recorded voice clip and a red-packet toggle that blurs the
 * grid. The fragment is the view side of RecordContract. It forwards publish, gallery results and
 * dialog cancels to the presenter, and the presenter reads the current state back through
 * getMaxCount and getAudio. The grid adapter and the presenter share the selected-photo list.
 * Setup in onViewCreated relies on publishActivity, which onAttach sets earlier in the lifecycle.
 * Everything that onViewCreated starts, including the bus registration and the duration ticker, is
 * torn down in onDestroyView.
 */
package com.zalleren.shortvideo.ui.publish.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.OnClick;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.listener.OnItemChildClickListener;
import com.teldalin.astraealib.callback.ItemCallback;
import com.teldalin.astraealib.util.BusProvider;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.model.entity.AudioBean;
import com.zalleren.shortvideo.model.entity.PhotoEntry;
import com.zalleren.shortvideo.model.event.CodeEvent;
import com.zalleren.shortvideo.ui.base.BaseFragment;
import com.zalleren.shortvideo.ui.publish.adapter.PublishPhotoAdapter;
import com.zalleren.shortvideo.ui.publish.contract.RecordContract;
import com.zalleren.shortvideo.ui.publish.presenter.PublishPresenter;
import com.zalleren.shortvideo.ui.widgets.GridSpacingDecoration;
import com.zalleren.shortvideo.ui.widgets.LoadingDialog;
import com.zalleren.shortvideo.ui.widgets.audio.AudioRecordButton;
import com.zalleren.shortvideo.util.RxTransformers;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 上传图片界面
 */
public class PublishPhotoFragment extends BaseFragment implements RecordContract.View {

	@BindView(R.id.rv)
	RecyclerView mRecyclerView;
	@BindView(R.id.publish_et_content)
	EditText mEtContent;
	@BindView(R.id.publish_btn_audio)
	AudioRecordButton mAudioRecordButton;
	/**
	 * Butterknife resolves these as pixel sizes. The spacing feeds the grid decoration and the
	 * item size goes to the adapter.
	 */
	@BindDimen(R.dimen.x8)
	int mGridSpacing;
	@BindDimen(R.dimen.x249)
	int mItemSize;
	@BindView(R.id.publish_price_hint)
	TextView mTvPriceHint;
	@BindView(R.id.recording_duration)
	TextView mTvRecordingDuration;
	@BindView(R.id.voice_duration)
	TextView mTvVoiceDuration;
	@BindView(R.id.group_recording)
	ViewGroup mGroupRecording;
	@BindView(R.id.group_voice)
	ViewGroup mGroupVoice;
	@BindView(R.id.cb)
	ImageView mIvCb;
	@BindView(R.id.iv_recording)
	ImageView mIvRecording;
	@BindView(R.id.voice_anim)
	ImageView mIvVoice;

	/**
	 * Red-packet switch, where 1 means off and 2 means on. onClickRedPacket flips it, and
	 * getMaxCount hands it to the presenter.
	 */
	private int redPacketState = 1;
	private PublishPhotoAdapter adapter;
	/**
	 * Stays null until a recording finishes, and onClickDelAudio sets it back to null, so getAudio
	 * returns null whenever no clip is attached.
	 */
	private AudioBean audioBean;
	/**
	 * Ticker behind the on-screen recording counter. It is unsubscribed on cancel, on finish and
	 * in onDestroyView, so it never writes to views that are gone.
	 */
	private Subscription recordingSubscription;
	RecordContract.Presenter presenter;
	private PublishActivity publishActivity;
	private AnimationDrawable voiceAnimation;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Pairs with the unregister in onDestroyView, so onPhotoDeleted only receives events while
		// this view exists.
		BusProvider.getBus().register(this);
		// The lines that follow use presenter, so they depend on setPresenter having been called
		// by the time this constructor returns.
		new PublishPresenter(getContext(), this);
		ImageView publishAddPic = new ImageView(getContext());
		publishAddPic.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		publishAddPic.setBackgroundResource(R.drawable.publish_add_pic);
		// Opens the gallery with the current selection under request code 101. onActivityResult
		// passes the reply straight on to the presenter.
		publishAddPic.setOnClickListener(v -> {
			Intent intent = new Intent(getContext(), GalleryActivity.class);
			intent.putParcelableArrayListExtra("image_list",
					presenter.getSelectedPhotos());
			startActivityForResult(intent, 101);
		});
		// The adapter is built on the presenter's selected-photo list, so removing an item in the
		// grid and publishing both act on the same data.
		adapter = new PublishPhotoAdapter(presenter.getSelectedPhotos(),
				mItemSize);
		adapter.addFooterView(publishAddPic);
		// Gives each position a span of 1 out of the 4 columns set below, so each cell fills a
		// quarter of a row.
		adapter.setSpanSizeLookup((layoutManager, position) -> 1);
		adapter.setSpanSizeLookupEffectFooterHeader(true);

		// The group only appears when the current user's role_id is above 0. onClickRedPacket
		// checks the same rule again before acting.
		view.findViewById(R.id.group_red_packet).setVisibility(
				AccountManager.getCurrentUser().role_id > 0 ? View.VISIBLE
						: View.GONE);
		view.findViewById(R.id.publish).setOnClickListener(
				v -> presenter.publish(mEtContent.getText().toString().trim()));
		view.findViewById(R.id.toolbar_iv_back).setOnClickListener(
				v -> getActivity().onBackPressed());
		// Uses the server-supplied post_desc when it exists and is non-empty, and otherwise the
		// default hint string.
		if (publishActivity.limitInfo != null
				&& !TextUtils.isEmpty(publishActivity.limitInfo.post_desc)) {
			mTvPriceHint.setText(publishActivity.limitInfo.post_desc);
		} else {
			mTvPriceHint.setText(R.string.publish_hint);
		}

		mRecyclerView
				.addOnItemTouchListener(new OnItemChildClickListener() {
					@Override
					public void onSimpleItemChildClick(
							final BaseQuickAdapter adapter, final View view,
							final int position) {
						switch (view.getId()) {
						case R.id.publish_iv_del:
							// The listener's own adapter parameter hides the field, so the
							// fragment's adapter has to be named explicitly here.
							PublishPhotoFragment.this.adapter.remove(position);
							break;

						case R.id.publish_sdv_photo:
							final Intent intent = new Intent(getContext(),
									PhotoPreviewActivity.class);
							intent.putExtra("page_id", 3);
							// The photo list goes through the PhotoHolder singleton instead of the
							// intent. Only the page id and the tapped index travel as extras.
							GalleryActivity.PhotoHolder.getInstance().setPhotos(
									presenter.getSelectedPhotos());
							intent.putExtra("index", position);
							startActivity(intent);
							break;

						default:
							break;
						}
					}
				});

		mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
		mRecyclerView.addItemDecoration(new GridSpacingDecoration(
				mGridSpacing, mGridSpacing, true, true, true));
		mRecyclerView.setAdapter(adapter);

		// The cast throws unless voice_anim's drawable in the layout is an AnimationDrawable. The
		// same applies to iv_recording's background below.
		voiceAnimation = (AnimationDrawable) mIvVoice.getDrawable();
		mAudioRecordButton
				.setFinishedListener(new AudioRecordButton.RecordListener() {
					@Override
					public void onStart() {
						mGroupRecording.setVisibility(View.VISIBLE);
						((AnimationDrawable) mIvRecording.getBackground())
								.start();
						// interval(0, 1, SECONDS) emits 0 at once and then 1, 2, and so on each
						// second. Observing on the main thread makes setText safe, so the counter
						// reads 0″, 1″, 2″ while recording.
						recordingSubscription = Observable.interval(0L, 1L,
										TimeUnit.SECONDS)
								.observeOn(AndroidSchedulers.mainThread())
								.subscribe(new ItemCallback<Long>() {
									@Override
									public void onResult(Long item,
											int position) {
										if (item != null) {
											mTvRecordingDuration.setText(item
													+ "″");
										}
									}
								});
					}

					@Override
					public void onCancel() {
						RxTransformers.unsubscribe(recordingSubscription);
						mGroupRecording.setVisibility(View.GONE);
						((AnimationDrawable) mIvRecording.getBackground())
								.stop();
					}

					@Override
					public void onFinish(String path, long duration) {
						RxTransformers.unsubscribe(recordingSubscription);
						((AnimationDrawable) mIvRecording.getBackground())
								.stop();
						mGroupRecording.setVisibility(View.GONE);
						mAudioRecordButton.setVisibility(View.GONE);
						// Once a clip exists, the record button is hidden, so only one clip can be
						// attached until onClickDelAudio shows the button again.
						audioBean = new AudioBean(duration, path);
						mGroupVoice.setVisibility(View.VISIBLE);
						// The duration is divided as an integer, so a fraction is dropped: 5800
						// gives 5″.
						mTvVoiceDuration.setText(duration / 1000 + "″");
					}
				});

		mAudioRecordButton
				.setPlayListener(new AudioRecordButton.PlaybackListener() {
					@Override
					public void onPlaybackStopped() {
						voiceAnimation.stop();
					}

					@Override
					public void onPlaybackStarted() {
						voiceAnimation.start();
					}
				});
	}

	@OnClick(R.id.group_red_packet)
	public void onClickRedPacket() {
		// Users without a role above 0 get no response at all, matching the group being hidden for
		// them.
		if (AccountManager.getCurrentUser().role_id > 0) {
			if (redPacketState == 1) {
				// Turning the packet on can be blocked. If forbid is set, forbid_msg is shown.
				// Otherwise a non-empty limit_msg is shown instead. In both cases the state stays
				// at 1. With no limitInfo the switch always turns on.
				if (publishActivity.limitInfo != null) {
					if (publishActivity.limitInfo.forbid) {
						showToast(publishActivity.limitInfo.forbid_msg);
						return;
					} else if (!TextUtils.isEmpty(publishActivity.limitInfo.limit_msg)) {
						showToast(publishActivity.limitInfo.limit_msg);
						return;
					}
				}
				// Switching on blurs every grid cell, so the whole data set is refreshed rather
				// than a single item.
				redPacketState = 2;
				mIvCb.setImageResource(R.drawable.ic_choose);
				adapter.setBlurred(true);
				adapter.notifyDataSetChanged();
			} else {
				redPacketState = 1;
				adapter.setBlurred(false);
				mIvCb.setImageResource(R.drawable.ic_nochoose);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@OnClick(R.id.group_voice)
	public void onClickPlay() {
		mAudioRecordButton.togglePlayback();
	}

	@OnClick(R.id.publish_audio_del)
	public void onClickDelAudio() {
		mGroupVoice.setVisibility(View.GONE);
		mAudioRecordButton.deleteRecording();
		mAudioRecordButton.setVisibility(View.VISIBLE);
		audioBean = null;
	}

	@Override
	public void showLoading(boolean isLoading, String message) {
		if (isLoading) {
			// The dialog goes in the inherited loadingDialog field so the hide branch can dismiss
			// it. Cancelling it tells the presenter through onCancel.
			loadingDialog = LoadingDialog.create(getActivity(), message);
			loadingDialog.setOwnerActivity(getActivity());
			loadingDialog
					.setOnCancelListener(presenter::onCancel);
			loadingDialog.show();
		} else if (loadingDialog != null) {
			loadingDialog.dismiss();
			// Clearing the field makes a second hide call do nothing.
			loadingDialog = null;
		}
	}

	@Override
	public void showPhotos(ArrayList<PhotoEntry> photos) {
		adapter.setNewData(photos);
		adapter.setEnableLoadMore(false);
	}

	@Override
	public void finishView() {
		getActivity().setResult(Activity.RESULT_OK);
		getActivity().finish();
	}

	@Override
	public int getMaxCount() {
		// Returns the red-packet state, 1 or 2, not a photo count.
		return redPacketState;
	}

	@Override
	public AudioBean getAudio() {
		return audioBean;
	}

	@Override
	public void refresh() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.fr_publish;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (getActivity() instanceof PublishActivity) {
			publishActivity = (PublishActivity) getActivity();
		} else {
			throw new IllegalStateException(
					"PublishPrepareFragment must attach to PublishActivity");
		}
	}

	@Override
	public void setPresenter(RecordContract.Presenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result, including request 101 from the gallery, is handled by the presenter.
		presenter.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The recording ticker is cut before the bus unregisters, so no tick or event reaches this
		// view after teardown.
		presenter.reload();
		mAudioRecordButton.stopPlayback();
		RxTransformers.unsubscribe(recordingSubscription);
		BusProvider.getBus().unregister(this);
	}

	@Subscribe(thread = EventThread.MAIN_THREAD)
	public void onPhotoDeleted(CodeEvent eventCode) {
		// The event code is an index into the data list. Adding the header count turns it into an
		// adapter position, so code 2 with no headers removes position 2.
		adapter.notifyItemRemoved((eventCode.code + adapter
				.getHeaderLayoutCount()));
	}
}
