/*
 * Screen for posting a single video with a caption, and the view side of VideoContract. A video
 * comes back from the video gallery under request 1001. It is passed to the presenter and shown as
 * a cover with play and delete controls. Deleting hides those controls again. The publish button
 * sends the trimmed caption to the presenter, and the presenter calls back with showProgress and
 * finishView.
 */
package com.zalleren.shortvideo.ui.publish.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.OnClick;

import com.teldalin.astraealib.util.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.VideoBean;
import com.zalleren.shortvideo.ui.base.BaseFragment;
import com.zalleren.shortvideo.ui.publish.contract.VideoContract;
import com.zalleren.shortvideo.ui.publish.presenter.PublishPresenter2;
import com.zalleren.shortvideo.ui.widgets.LoadingDialog;
import com.zalleren.shortvideo.video.VideoActivity;

public class PublishVideoFragment extends BaseFragment implements VideoContract.View {

	@BindView(R.id.publish_et_content)
	EditText mPublishEtContent;
	@BindView(R.id.cover)
	SimpleDraweeView mCover;
	@BindView(R.id.add_video)
	View mAddVideo;
	@BindView(R.id.del)
	View mDelVideo;
	@BindView(R.id.play)
	View mPlay;
	@BindDimen(R.dimen.x350)
	int mCoverSize;

	/**
	 * Holds the chosen video, or null when none is chosen. The cover click checks it before
	 * opening the player.
	 */
	private VideoBean video;
	VideoContract.Presenter presenter;

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Used by the publish click below, so it depends on setPresenter having been called during
		// this constructor.
		new PublishPresenter2(this);

		final View toolbar = view.findViewById(R.id.toolbar_iv_back);
		toolbar.setOnClickListener(v -> getActivity().onBackPressed());
		final View publish = view.findViewById(R.id.publish);
		publish.setOnClickListener(
				v -> presenter.publish(mPublishEtContent.getText().toString().trim()));
	}

	@OnClick({ R.id.del, R.id.cover, R.id.add_video })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.del:
			video = null;
			// The cast picks the VideoBean overload for the null argument, so the presenter also
			// forgets the video.
			presenter.onVideoSelected((VideoBean) null);
			// These four visibility changes exactly undo the ones made in onActivityResult.
			mCover.setVisibility(View.GONE);
			mDelVideo.setVisibility(View.GONE);
			mAddVideo.setVisibility(View.VISIBLE);
			mPlay.setVisibility(View.GONE);
			break;

		case R.id.cover:
			if (video != null) {
				final Intent intent = new Intent(getContext(), VideoActivity.class);
				intent.putExtra("video", video);
				startActivity(intent);
			}
			break;

		case R.id.add_video:
			// Its reply comes back in onActivityResult under request 1001.
			startActivityForResult(new Intent(getContext(),
					VideoGalleryActivity.class), 1001);
			break;
		}
	}

	@Override
	public void refresh() {

	}

	@Override
	public void finishView() {
		getActivity().setResult(Activity.RESULT_OK);
		getActivity().finish();
	}

	@Override
	public void setPresenter(VideoContract.Presenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void showProgress(boolean isLoading, String message, boolean cancel) {
		if (isLoading) {
			loadingDialog = LoadingDialog.create(getActivity(), message);
			loadingDialog.setOwnerActivity(getActivity());
			// cancel decides whether back or an outside tap can close the dialog. Unlike the photo
			// fragment, no cancel listener is attached here.
			loadingDialog.setCancelable(cancel);
			loadingDialog.show();
		} else if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		presenter.reload();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All three checks must pass. A cancelled pick, another request code or missing data
		// leaves the current state alone.
		if (resultCode == Activity.RESULT_OK && requestCode == 1001 && data != null) {
			video = data.getParcelableExtra("video");
			presenter.onVideoSelected(video);
			mCover.setVisibility(View.VISIBLE);
			mDelVideo.setVisibility(View.VISIBLE);
			mAddVideo.setVisibility(View.GONE);
			mPlay.setVisibility(View.VISIBLE);
			// The cover is loaded as a local image at mCoverSize pixels square.
			ImageLoader.loadLocalImage(mCover, video.cover, mCoverSize,
					mCoverSize);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_publish_video;
	}
}
