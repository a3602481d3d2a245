/*
 * First step of publishing: the user chooses between a photo post and a video post, or closes. The
 * choice is handed to the host PublishActivity, which onAttach requires and stores.
 */
package com.zalleren.shortvideo.ui.publish.view;

import android.content.Context;
import android.view.View;

import butterknife.OnClick;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ui.base.BaseFragment;

public class PublishPrepareFragment extends BaseFragment {

	private PublishActivity publishActivity;

	@OnClick({ R.id.pic, R.id.video, R.id.close })
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.pic:
			// false asks the host for the photo publish screen, and the video branch passes true.
			publishActivity.addPublishFragment(false);
			break;

		case R.id.video:
			publishActivity.addPublishFragment(true);
			break;

		case R.id.close:
			getActivity().finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void refresh() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.fr_pub_prepare;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Any other host makes attach fail at once with an IllegalStateException, so onClick can
		// use publishActivity without a null check.
		if (getActivity() instanceof PublishActivity) {
			publishActivity = (PublishActivity) getActivity();
		} else {
			throw new IllegalStateException(
					"PublishPrepareFragment must attach to PublishActivity");
		}
	}
}
