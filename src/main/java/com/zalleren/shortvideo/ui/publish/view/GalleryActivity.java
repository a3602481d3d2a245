/*
 * Lets the user pick photos from device albums in a four-column grid, either several up to a limit
 * or exactly one, and returns them to the caller. The launching intent supplies the preselected
 * list, the mode and the limit. The presenter field is set only through setPresenter and has to be
 * set by the time loadAlbums runs at the end of onCreate. Its results come back through showAlbums
 * and addPhoto. selectedPhotos records the picks in step with each entry's checked flag. In single
 * mode selectedIndex follows the pick's row in the album shown, and a static holder hands the
 * current album to the preview screen.
 */
package com.zalleren.shortvideo.ui.publish.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.listener.OnItemChildClickListener;
import com.teldalin.astraealib.adapter.listener.OnItemClickListener;
import com.teldalin.astraealib.util.ScreenUtils;
import com.teldalin.astraealib.util.ToastUtils;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.AlbumEntry;
import com.zalleren.shortvideo.model.entity.PhotoEntry;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity;
import com.zalleren.shortvideo.ui.publish.adapter.AlbumAdapter;
import com.zalleren.shortvideo.ui.publish.adapter.PhotoAdapter;
import com.zalleren.shortvideo.ui.publish.contract.PhotoPickContract;
import com.zalleren.shortvideo.ui.publish.presenter.AlbumPresenter;
import com.zalleren.shortvideo.ui.widgets.GridSpacingDecoration;
import com.zalleren.shortvideo.ui.widgets.ImageViewCheckBox;
import com.zalleren.shortvideo.ui.widgets.VerticalSpaceDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择页面
 */
public class GalleryActivity extends BaseTitleActivity implements PhotoPickContract.View {

    @BindView(R.id.rv)
    RecyclerView mRecyclerView;

    @BindView(R.id.gallery_tv_album)
    TextView mTvAlbum;

    @BindView(R.id.selected_count)
    TextView mTvSelectedCount;

    /**
     * Pixel size passed to both the photo and the album adapters as the item size.
     */
    @BindDimen(R.dimen.x262)
    int mItemSize;
    /**
     * Pixel gap used by the grid's spacing decoration and by the album list's vertical decoration.
     */
    @BindDimen(R.dimen.x8)
    int mItemSpacing;

    PhotoAdapter adapter;
    /**
     * Taken from the launching intent and never created here, so the launcher has to pass
     * image_list, because the click handlers call size on it directly.
     */
    ArrayList<PhotoEntry> selectedPhotos;
    /**
     * Defaults to true when the intent has no is_multiply extra.
     */
    boolean multiple;
    /**
     * The max_photos extra replaces this value, and it also defaults to 9 when the extra is
     * absent.
     */
    int maxPhotos = 9;

    private GridLayoutManager layoutManager;
    /**
     * Set in showAlbums and null until then; the album sheet and the preview both read it.
     */
    private List<AlbumEntry> albums;
    private PhotoPickContract.Presenter presenter;
    private BottomSheetDialog albumDialog;
    private BottomSheetBehavior albumBehavior;
    private AlbumAdapter albumAdapter;

    /**
     * Index into albums of the album shown in the grid; it starts at 0, matching the first album
     * that showAlbums displays.
     */
    private int albumIndex;
    /**
     * Single mode only: the pick's data position in the album shown, or -1 when nothing is picked
     * or the pick lies in another album.
     */
    private int selectedIndex = -1;

    /**
     * Target file for the camera, saved in onSaveInstanceState and restored before the presenter
     * is built.
     */
    private File cameraOutput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        ButterKnife.bind(this);

        applyToolbarBackground();
        setTitleText(getString(R.string.camera_photos));
        setMoreText(getString(R.string.finish));

        mTvAlbum.setText(R.string.all_photos);

        if (savedInstanceState != null) {
            cameraOutput = (File) savedInstanceState.getSerializable("output");
        }

        selectedPhotos = getIntent().getParcelableArrayListExtra("image_list");
        multiple = getIntent().getBooleanExtra("is_multiply", true);
        maxPhotos = getIntent().getIntExtra("max_photos", 9);

        // Built after the extras and the restored camera file are read, because it receives both.
        new AlbumPresenter(this, this, cameraOutput, multiple);

        // Camera tile shown as the grid header, ahead of every photo.
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setImageResource(R.drawable.gallery_camera);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnClickListener(v -> {
            // the camera may only be opened while another photo can still be selected
            if (multiple && selectedPhotos.size() < maxPhotos
                    || !multiple && selectedPhotos.size() == 0) {
                openCamera();
            } else {
                // In single mode the message reports a limit of 1.
                showMessage(String.format(getString(R.string.select_maximum),
                        multiple ? maxPhotos : 1), 0);
            }
        });

        // Starts empty; showAlbums later fills it with the first album.
        adapter = new PhotoAdapter(new ArrayList<PhotoEntry>(), mItemSize);
        adapter.addHeaderView(imageView);
        // Keeps the camera header on screen even when the album has no photos.
        adapter.setHeaderAndEmpty(true);
        // Every item, the header included, spans one of the four columns, so the camera tile fills
        // only the first cell.
        adapter.setSpanSizeLookup((gridLayoutManager, position) -> 1);
        adapter.setSpanSizeLookupEffectFooterHeader(true);
        mRecyclerView.setAdapter(adapter);

        layoutManager = new GridLayoutManager(this, 4);
        mRecyclerView.setLayoutManager(layoutManager);
        // No change animation runs when toggleSelection refreshes a row.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.addItemDecoration(new GridSpacingDecoration(mItemSpacing, mItemSpacing,
                false, false, false));
        mRecyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(final BaseQuickAdapter adapter, View view,
                                               final int position) {
                final PhotoEntry photo = GalleryActivity.this.adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.gallery_cb:
                        ImageViewCheckBox checkBox = (ImageViewCheckBox) view;

                        if (multiple) {
                            // The limit blocks only new checks, so an already checked box can
                            // still be cleared. For example, with maxPhotos 9 and 9 picks, tapping
                            // an unchecked photo only shows the message.
                            if (selectedPhotos.size() >= maxPhotos && !checkBox.isChecked()) {
                                showMessage(getString(R.string.select_maximum, maxPhotos), 0);
                                return;
                            }

                            checkBox.toggle(1);

                            // The entry's flag and the list change together, so selectedPhotos
                            // mirrors the checked entries.
                            photo.toggle();
                            if (photo.isChecked) {
                                selectedPhotos.add(photo);
                            } else {
                                selectedPhotos.remove(photo);
                            }
                        } else {
                            // Tapping the current pick again clears it and leaves nothing
                            // selected.
                            if (selectedIndex == position) {
                                toggleSelection(photo);
                                selectedIndex = -1;
                            } else {
                                // The old pick is cleared before the new one is set, so single
                                // mode holds at most one photo.
                                if (selectedIndex != -1) {
                                    final PhotoEntry entry = GalleryActivity.this.adapter
                                            .getItem(selectedIndex);
                                    toggleSelection(entry);
                                } else if (!selectedPhotos.isEmpty()) {
                                    // The pick lies in another album, so it has no row here.
                                    toggleSelection(selectedPhotos.get(0));
                                }
                                // selectedIndex changes between the two toggles because
                                // toggleSelection refreshes the row at selectedIndex. For example,
                                // with one header row, an old pick at 3 and a tap at 5, the first
                                // call repaints row 4 and the second repaints row 6.
                                selectedIndex = position;
                                toggleSelection(photo);
                            }
                        }
                        break;
                    case R.id.gallery_sdv_photo:
                        Intent intent = new Intent(GalleryActivity.this, PhotoPreviewActivity
                                .class);
                        intent.putExtra("page_id", 4);
                        // The album's photos must be an ArrayList at runtime, or this cast throws.
                        // The preview opens with page_id 4 and the tapped position as its index.
                        PhotoHolder.getInstance().setPhotos((ArrayList<PhotoEntry>) albums.get
                                (albumIndex).photos);
                        intent.putExtra("index", position);
                        startActivity(intent);
                        break;
                }
            }
        });

        // Runs last, after the adapter and the list are set up, because showAlbums writes into
        // both.
        presenter.loadAlbums();
    }

    /**
     * Flips one entry and keeps selectedPhotos in step with it; a null entry is ignored. The row
     * it refreshes is the one at selectedIndex at call time, shifted by the header count, and not
     * necessarily the row of the entry passed in.
     */
    private void toggleSelection(PhotoEntry photo) {
        if (photo != null) {
            photo.toggle();
            if (photo.isChecked) {
                selectedPhotos.add(photo);
            } else {
                selectedPhotos.remove(photo);
            }
            adapter.notifyItemChanged(selectedIndex + adapter.getHeaderLayoutCount());
        }
    }

    /**
     * The presenter supplies the target file before any camera app is looked for. The capture
     * result comes back under request code 10001 and is passed on in onActivityResult.
     */
    final void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraOutput = presenter.createCameraFile();
        if (intent.resolveActivity(getPackageManager()) != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraOutput));
            startActivityForResult(intent, 10001);
        } else {
            showMessage("没有找到相机", 1);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("output", cameraOutput);
    }

    /**
     * A tap while the sheet is showing dismisses it; otherwise a new dialog and view are built on
     * every tap, while the album adapter is created once and reused. Both albums and albumIndex
     * are read here, so showAlbums must already have run.
     */
    @OnClick(R.id.gallery_tv_album)
    public void onClickAlbum() {
        int screenHeight = ScreenUtils.getScreenHeight(this);
        if (albumDialog == null || !albumDialog.isShowing()) {
            if (albumAdapter == null) {
                albumAdapter = new AlbumAdapter(albums, mItemSize);
            }

            albumDialog = new BottomSheetDialog(this);
            View view = LayoutInflater.from(this).inflate(R.layout.bottom_sheet_albums, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    screenHeight));

            TextView tvTitle = (TextView) view.findViewById(R.id.sheet_tv_title);
            tvTitle.setText(albums.get(albumIndex).bucketName);

            RecyclerView rv = (RecyclerView) view.findViewById(R.id.rv);
            rv.setLayoutManager(new LinearLayoutManager(this));
            rv.addItemDecoration(new VerticalSpaceDecoration(mItemSpacing));
            rv.setAdapter(albumAdapter);
            rv.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    AlbumEntry album = GalleryActivity.this.albumAdapter.getItem(position);
                    mTvAlbum.setText(album.bucketName);

                    // Replaces the grid data; checked state lives on the entries themselves, so it
                    // carries over between albums.
                    GalleryActivity.this.adapter.setNewData(album.photos);
                    // A single pick keeps its place in the album now shown, or -1 when it lies in
                    // another album.
                    if (!multiple) {
                        selectedIndex = selectedPhotos.isEmpty() ? -1
                                : album.photos.indexOf(selectedPhotos.get(0));
                    }

                    // Updated so that the sheet title and the preview use the album the user
                    // chose.
                    albumIndex = position;
                    albumDialog.dismiss();
                }
            });

            albumDialog.setContentView(view);
            // The view has a parent only after setContentView, so this lookup must come after it.
            // For example, a 1920 px screen gives the sheet a peek height of 960 px.
            albumBehavior = BottomSheetBehavior.from((View) view.getParent());
            albumBehavior.setPeekHeight(screenHeight / 2);
            albumDialog.show();
        } else {
            albumDialog.dismiss();
        }
    }

    /**
     * With nothing picked it closes without setting a result. Multiple mode returns the whole
     * list, and single mode returns only the first entry as one parcelable under the same key.
     */
    @OnClick(R.id.toolbar_tv_more)
    public void onClickFinish() {
        if (selectedPhotos == null || selectedPhotos.size() == 0) {
            finish();
            return;
        }

        Intent result = new Intent();
        if (multiple) {
            result.putParcelableArrayListExtra("image_list", selectedPhotos);
        } else {
            result.putExtra("image_list", selectedPhotos.get(0));
        }
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public ArrayList<PhotoEntry> getSelectedPhotos() {
        return selectedPhotos;
    }

    @Override
    public void addPhoto(PhotoEntry entry) {
        // Adapter changes are posted to the UI thread. The new photo goes to data position 0,
        // right after the camera header, and the grid scrolls to the top.
        runOnUiThread(() -> {
            adapter.add(0, entry);
            mRecyclerView.smoothScrollToPosition(0);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.reload();
    }

    @Override
    public void setPresenter(PhotoPickContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showMessage(String msg, int code) {
        ToastUtils.showToast(this, msg, code);
    }

    @Override
    public void showAlbums(List<AlbumEntry> albums) {
        this.albums = albums;

        if (albums.size() > 0) {
            adapter.setNewData(albums.get(0).photos);
            mTvAlbum.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result, including the camera request 10001, on to the presenter.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Process-wide slot that hands the album's photo list to the preview screen. It holds the same
     * list object and keeps it until it is replaced.
     */
    public static class PhotoHolder {
        private static final PhotoHolder INSTANCE = new PhotoHolder();

        private ArrayList<PhotoEntry> photos;

        public ArrayList<PhotoEntry> getPhotos() {
            return photos;
        }

        public void setPhotos(ArrayList<PhotoEntry> photos) {
            this.photos = photos;
        }

        public static PhotoHolder getInstance() {
            return INSTANCE;
        }
    }
}
