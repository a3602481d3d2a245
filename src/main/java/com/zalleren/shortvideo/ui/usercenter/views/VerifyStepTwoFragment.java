/*
 * Lets the user pick the photo set for the photo step of verification. The selection lives in the
 * presenter: the grid adapter starts from it, and the add tile hands it to GalleryActivity.
 * Gallery results return through onActivityResult to the presenter, and addPhotos replaces the
 * adapter's data. Submit accepts two to six photos and then calls presenter.clearSelection, while
 * publish posts an ImageListEvent carrying a copy of the presenter's images. The fragment is
 * registered on the bus only while its view exists, and it keeps the selection across recreation
 * under the "photos" key.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.OnClick;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.listener.OnItemChildClickListener;
import com.teldalin.astraealib.util.BusProvider;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.ImageInfo;
import com.zalleren.shortvideo.model.entity.PhotoEntry;
import com.zalleren.shortvideo.model.event.CodeEvent;
import com.zalleren.shortvideo.model.event.ImageListEvent;
import com.zalleren.shortvideo.ui.base.BaseFragment;
import com.zalleren.shortvideo.ui.publish.adapter.PublishPhotoAdapter;
import com.zalleren.shortvideo.ui.publish.view.GalleryActivity;
import com.zalleren.shortvideo.ui.publish.view.PhotoPreviewActivity;
import com.zalleren.shortvideo.ui.usercenter.presenter.PublishVideoPresenter;
import com.zalleren.shortvideo.ui.usercenter.contract.VideoPublishContract;
import com.zalleren.shortvideo.ui.widgets.GridSpacingDecoration;
import com.zalleren.shortvideo.ui.widgets.LoadingDialog;

import java.util.ArrayList;

public class VerifyStepTwoFragment extends BaseFragment implements VideoPublishContract.VideoPublishPresenter {
    /**
     * Filled only by setPresenter; onCreate's restore branch and every view callback dereference
     * it.
     */
    VideoPublishContract.VideoPublishView presenter;
    @BindView(R.id.rv)
    RecyclerView mRecyclerView;
    @BindDimen(R.dimen.x8)
    int mGridSpacing;
    @BindDimen(R.dimen.x230)
    int mItemSize;
    private PublishPhotoAdapter adapter;

    public static VerifyStepTwoFragment newInstance() {
        return new VerifyStepTwoFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_verify_step_two;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The created object is not kept; the restore below relies on setPresenter having already
        // assigned the field.
        new PublishVideoPresenter(getContext(), this);
        if (savedInstanceState != null) {
            // Restores the list saved in onSaveInstanceState; an empty or missing list leaves the
            // presenter untouched.
            ArrayList<PhotoEntry> photos = savedInstanceState.getParcelableArrayList("photos");
            if (photos != null && photos.size() > 0) {
                presenter.showPhotos(photos);
            }
        }
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView, so onPhotoDeleted is only delivered while
        // the grid exists.
        BusProvider.getBus().register(this);
        presenter.attachPresenter(this);
        // The footer image serves as the add tile, placed after the last photo.
        ImageView iv = new ImageView(getContext());
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setImageResource(R.drawable.publish_add_pic);
        iv.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), GalleryActivity.class);
            // The gallery receives the current selection, and its answer comes back with request
            // code 101 through onActivityResult.
            intent.putParcelableArrayListExtra("image_list", presenter.getSelectedPhotos());
            startActivityForResult(intent, 101);
        });
        // The adapter starts from the presenter's current selection and is given mItemSize along
        // with it.
        adapter = new PublishPhotoAdapter(presenter.getSelectedPhotos(), mItemSize);
        adapter.addFooterView(iv);
        // every item, including the footer, takes a single grid cell
        adapter.setSpanSizeLookup((gridLayoutManager, position) -> 1);
        adapter.setSpanSizeLookupEffectFooterHeader(true);
        mRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.publish_iv_del:
                        // The delete icon removes the tapped entry from the adapter by its
                        // position.
                        VerifyStepTwoFragment.this.adapter.remove(position);
                        break;
                case R.id.publish_sdv_photo://预览
                    Intent intent = new Intent(getContext(), PhotoPreviewActivity.class);
                    intent.putExtra("page_id", 3);
                    // The preview reads its photos from the shared PhotoHolder, so the holder is
                    // filled before the activity starts; index passes the tapped position.
                    GalleryActivity.PhotoHolder.getInstance().setPhotos(presenter.getSelectedPhotos());
                    intent.putExtra("index", position);
                    startActivity(intent);
                        break;
                }
            }
        });
        // Four columns with every span size 1, so for example three photos plus the add tile fill
        // exactly one row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mRecyclerView.addItemDecoration(new GridSpacingDecoration(mGridSpacing, mGridSpacing, true, true, true));
        mRecyclerView.setAdapter(adapter);
    }

    @OnClick({R.id.tv_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                int photosSize = presenter.getSelectedPhotos().size();
                // Only 2 to 6 photos pass: a count of 1 or 7 shows the verify_photo_rule message
                // and stops.
                if (photosSize > 6 || photosSize < 2) {
                    showToast(getString(R.string.verify_photo_rule));
                    return;
                }
                // A valid count hands off to presenter.clearSelection; no next step is started
                // from here.
                presenter.clearSelection();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void addPhotos(ArrayList<PhotoEntry> photos) {
        // Replaces the whole list rather than appending, and turns load-more off after each
        // replacement.
        adapter.setNewData(photos);
        adapter.setEnableLoadMore(false);
    }

    @Override
    public void uploadVideo(String videoUrl) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // presenter.reload runs before the bus unregister, once per view teardown.
        presenter.reload();
        BusProvider.getBus().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ArrayList<PhotoEntry> photoEntries = presenter.getSelectedPhotos();
        // Saves only a non-empty selection, matching the size check on restore in onCreate.
        if (photoEntries != null && photoEntries.size() > 0) {
            outState.putParcelableArrayList("photos", photoEntries);
        }
    }

    @Override
    public void showLoading(boolean show, String text) {
        if (show) {
            loadingDialog = LoadingDialog.create(getActivity(), text);
            loadingDialog.setOwnerActivity(getActivity());
            // The dismiss listener here comes from DetailDialogDismissListener, bound to the same
            // presenter.
            loadingDialog.setOnDismissListener(DetailDialogDismissListener.create(presenter));
            loadingDialog.show();
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onPhotoDeleted(CodeEvent event) {
        // event.code is a position among the photos, and adding the header count converts it to an
        // adapter position, e.g. code 2 with one header notifies position 3. Only the notification
        // happens here; the data itself is not changed.
        adapter.notifyItemRemoved(event.code + adapter.getHeaderLayoutCount());
    }

    @Override
    public void publish() {
        // The images are copied into a new list before posting, so later changes to the
        // presenter's list do not reach subscribers.
        ImageListEvent event = new ImageListEvent(3, new ArrayList<ImageInfo>(presenter.getImages()));
        BusProvider.getBus().post(event);
    }

    @Override
    public void setPresenter(VideoPublishContract.VideoPublishView presenter) {
        // Nothing is pushed to the presenter when it is assigned here.
        this.presenter = presenter;
    }

}
