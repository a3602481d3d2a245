/*
 * Lets the user pick one video as the verification step of this screen and submit it. The fragment
 * acts as the view side of VideoPublishContract. A PublishVideoPresenter is created in onCreate,
 * and the presenter field is filled only through setPresenter. The chosen video is held by the
 * presenter and survives recreation under the "video" bundle key. Tapping the cover or the upload
 * button opens VideoGalleryActivity for a result, which is forwarded to the presenter, and
 * uploadVideo then draws the chosen video's cover. Submit requires a video with a non-empty path
 * before handing off to the presenter.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.OnClick;

import com.teldalin.astraealib.util.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.model.entity.ImageInfo;
import com.zalleren.shortvideo.model.entity.PhotoEntry;
import com.zalleren.shortvideo.model.entity.VideoBean;
import com.zalleren.shortvideo.ui.base.BaseFragment;
import com.zalleren.shortvideo.ui.usercenter.presenter.PublishVideoPresenter;
import com.zalleren.shortvideo.ui.usercenter.contract.VideoPublishContract;
import com.zalleren.shortvideo.ui.publish.view.VideoGalleryActivity;
import com.zalleren.shortvideo.ui.widgets.LoadingDialog;
import com.zalleren.shortvideo.video.VideoActivity;

import java.util.ArrayList;

public class VerifyStepThreeFragment extends BaseFragment implements VideoPublishContract.VideoPublishPresenter {
    /**
     * Set only in setPresenter; onCreate's restore branch, onViewCreated and the click handlers
     * all dereference it, so it must be assigned before any of them runs.
     */
    private VideoPublishContract.VideoPublishView presenter;
    @BindView(R.id.cover)
    SimpleDraweeView mCover;
    @BindView(R.id.iv_play)
    View mIvPlay;
    @BindView(R.id.tv_upload)
    View mTvUpload;
    @BindView(R.id.tv_video_hint)
    TextView mTvVideoHint;
    @BindDimen(R.dimen.x8)
    int mGridSpacing;
    @BindDimen(R.dimen.x249)
    int mItemSize;
    @BindDimen(R.dimen.x490)
    int mCoverSize;
    /**
     * Handed to the presenter in setPresenter, so it must be set through setImages before that
     * call or showImages receives null.
     */
    private ArrayList<ImageInfo> images;

    public static VerifyStepThreeFragment newInstance() {
        return new VerifyStepThreeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_verify_step_three;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The new object is not kept here; the restore branch below relies on setPresenter having
        // already assigned the field.
        new PublishVideoPresenter(getContext(), this);
        if (savedInstanceState != null) {
            // Restores the video saved by onSaveInstanceState under the same "video" key; the key
            // is absent when no video had been chosen.
            VideoBean video = savedInstanceState.getParcelable("video");
            if (video != null) {
                presenter.showVideo(video);
            }
        }
    }

    @Override
    public void refresh() {

    }

    public void setImages(ArrayList<ImageInfo> imageInfos) {
        this.images = imageInfos;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Re-attaches this fragment to the presenter each time a view is created, since the view
        // is rebuilt after onDestroyView.
        presenter.attachPresenter(this);
        // A restored video shows the play badge and the upload button; the cover image itself is
        // drawn only in uploadVideo.
        if (presenter.getVideo() != null) {
            mIvPlay.setVisibility(View.VISIBLE);
            mTvUpload.setVisibility(View.VISIBLE);
        }
        // The hint string is formatted with the current user's user_no.
        mTvVideoHint.setText(getString(R.string.upload_video_hint, AccountManager.getCurrentUser().user_no));
    }

    @OnClick({R.id.tv_submit, R.id.tv_upload, R.id.cover})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cover:
                // With a video chosen the cover plays it in VideoActivity; without one it opens
                // the picker instead.
                if (presenter.getVideo() != null) {
                    Intent intent = new Intent(getContext(), VideoActivity.class);
                    intent.putExtra("video", presenter.getVideo());
                    startActivity(intent);
                } else {
                    openGallery();
                }
                break;
            case R.id.tv_upload:
                openGallery();
                break;
            case R.id.tv_submit:
                VideoBean video = presenter.getVideo();
                // Both a missing video and one with an empty path block submission with the
                // need_video message.
                if (video == null || TextUtils.isEmpty(video.path)) {
                    showToast(getString(R.string.need_video));
                    return;
                }
                // Hands the submission on to the presenter's dismissProgress; this fragment does
                // nothing further itself.
                presenter.dismissProgress();
                break;
        }
    }

    private void openGallery() {
        Intent videoIntent = new Intent(getContext(), VideoGalleryActivity.class);
        videoIntent.putExtra("is_publish", false);
        videoIntent.putExtra("is_verify", true);
        // The picker result for request 104 arrives in onActivityResult; is_publish false and
        // is_verify true pass this flow's mode to the gallery.
        startActivityForResult(videoIntent, 104);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code and result code is forwarded unfiltered to the presenter.
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void addPhotos(ArrayList<PhotoEntry> photos) {

    }

    @Override
    public void uploadVideo(String videoUrl) {
        // Loads the cover from a local path as a square of mCoverSize pixels, then shows play and
        // upload so the user can watch or replace the video.
        ImageLoader.loadLocalImage(mCover, videoUrl, mCoverSize, mCoverSize);
        mIvPlay.setVisibility(View.VISIBLE);
        mTvUpload.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs on every view teardown, before onViewCreated attaches again for the next view.
        presenter.reload();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the video only when one exists, matching the null check on restore in onCreate.
        VideoBean video = presenter.getVideo();
        if (video != null) {
            outState.putParcelable("video", video);
        }
    }

    @Override
    public void showLoading(boolean show, String text) {
        if (show) {
            // Each show creates a fresh dialog whose dismiss listener comes from
            // ListDialogDismissListener.create(presenter).
            loadingDialog = LoadingDialog.create(getActivity(), text);
            loadingDialog.setOwnerActivity(getActivity());
            loadingDialog.setOnDismissListener(ListDialogDismissListener.create(presenter));
            loadingDialog.show();
        } else {
            // Hiding when nothing is showing does nothing; clearing the field lets the next show
            // start fresh.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    @Override
    public void publish() {
    }

    @Override
    public void setPresenter(VideoPublishContract.VideoPublishView presenter) {
        this.presenter = presenter;
        // Pushes the images given through setImages to the presenter immediately.
        presenter.showImages(images);
    }

}
