package com.zalleren.shortvideo.ui.publish.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.teldalin.astraealib.util.ImageLoader;
import com.teldalin.astraealib.util.ScreenUtils;
import com.teldalin.astraealib.util.TimeUtils;
import com.zalleren.camera.model.MediaRecorderConfig;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.VideoBean;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 视频选择页面
 * Lists the device's videos from MediaStore, newest first; a tap returns the picked video as the
 * Parcelable "video" extra with RESULT_OK. Extras: "is_publish" (default true) and "is_verify":
 * for the publish and verify screens a local JPEG frame is written and set as the video's cover,
 * since they show and upload it; the chat pick (both false) returns the video without one.
 * The title bar's "record" opens MediaRecorderActivity (with the verify hint for the verify step);
 * the clip it records, with its cover, is returned the same way.
 */
public class VideoGalleryActivity extends BaseTitleActivity {

    private static final int SPAN_COUNT = 3;

    /**
     * queryVideos looks its column indexes up by name, so every column read there must be listed
     * here.
     */
    private static final String[] PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.SIZE
    };

    RecyclerView mRecyclerView;
    TextView mTvEmpty;

    /**
     * Backs the adapter; its contents are replaced only on the main thread in loadVideos.
     */
    private final List<VideoBean> videos = new ArrayList<>();
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private VideoListAdapter adapter;
    private boolean isPublish;
    private boolean isVerify;
    private int mItemSize;
    /**
     * True while a cover is being written for the picked video, so a second tap is ignored.
     */
    private boolean picking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_gallery);
        mRecyclerView = (RecyclerView) findViewById(R.id.video_gallery_rv);
        mTvEmpty = (TextView) findViewById(R.id.video_gallery_tv_empty);

        applyToolbarBackground();
        setTitleText(getString(R.string.video_gallery_title));
        setMoreText(getString(R.string.video_gallery_record));
        setMoreVisible(true);
        // The lambda reads isVerify when tapped, after it has been set from the intent below.
        findViewById(R.id.toolbar_tv_more).setOnClickListener(v -> MediaRecorderActivity.start(this,
                new MediaRecorderConfig.Builder().build(), isVerify));

        isPublish = getIntent().getBooleanExtra("is_publish", true);
        isVerify = getIntent().getBooleanExtra("is_verify", false);

        // Cell side in pixels: a 1080 px screen gives 1080 / 3 = 360. The remainder of an uneven
        // width is dropped.
        mItemSize = ScreenUtils.getScreenWidth(this) / SPAN_COUNT;
        adapter = new VideoListAdapter();
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        mRecyclerView.setAdapter(adapter);

        loadVideos();
    }

    /**
     * Reads the videos on the io thread and shows them on the main thread; an empty or failed
     * query shows the empty text.
     */
    void loadVideos() {
        subscriptions.add(Observable.fromCallable(this::queryVideos)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // Clears before adding, so a second load replaces the list rather than
                    // appending to it.
                    videos.clear();
                    videos.addAll(list);
                    adapter.notifyDataSetChanged();
                    mTvEmpty.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
                }, throwable -> {
                    throwable.printStackTrace();
                    mTvEmpty.setVisibility(View.VISIBLE);
                    showMessage(getString(R.string.video_gallery_load_failed), Toast.LENGTH_SHORT);
                }));
    }

    /**
     * Videos of the external store whose file is still there, newest first.
     */
    List<VideoBean> queryVideos() {
        List<VideoBean> list = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
        // A null cursor gives an empty list and so the empty text.
        if (cursor == null) {
            return list;
        }
        try {
            int idColumn = cursor.getColumnIndex(MediaStore.Video.Media._ID);
            int bucketColumn = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
            int dateColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
            int dataColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            int durationColumn = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
            int sizeColumn = cursor.getColumnIndex(MediaStore.Video.Media.SIZE);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataColumn);
                // MediaStore can still list files that were deleted, or rows without a path; those
                // are skipped.
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    continue;
                }
                // The cover is null here; pickVideo fills it only for the publish and verify
                // screens.
                list.add(new VideoBean(cursor.getInt(bucketColumn), cursor.getInt(idColumn),
                        cursor.getLong(dateColumn), path, cursor.getInt(durationColumn),
                        cursor.getLong(sizeColumn), null));
            }
        } finally {
            // Closed even when reading a row throws.
            cursor.close();
        }
        return list;
    }

    /**
     * Returns the video to the caller; the publish and verify screens first get a cover frame.
     */
    void pickVideo(VideoBean video) {
        // A tap while a cover is being written is dropped, so only one video is returned.
        if (picking) {
            return;
        }
        // The chat pick needs no cover and returns at once.
        if (!isPublish && !isVerify) {
            finishWith(video);
            return;
        }
        picking = true;
        setLoading(true, null);
        subscriptions.add(Observable.fromCallable(() -> writeCover(video))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cover -> {
                    // Both outcomes clear picking and the loading state. On failure the user stays
                    // on the grid and can tap again.
                    setLoading(false, null);
                    picking = false;
                    video.cover = cover;
                    finishWith(video);
                }, throwable -> {
                    throwable.printStackTrace();
                    setLoading(false, null);
                    picking = false;
                    showMessage(getString(R.string.video_gallery_cover_failed), Toast.LENGTH_SHORT);
                }));
    }

    /**
     * Writes a frame of the video as a JPEG in the cache directory and answers its path.
     */
    String writeCover(VideoBean video) throws IOException {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(video.path,
                MediaStore.Video.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            // No frame could be decoded; pickVideo's error path then shows the message.
            throw new IOException("no frame in " + video.path);
        }
        // The external cache is null when shared storage is unavailable, so the internal cache is
        // used instead.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        // Named by the video's id, so picking the same video again overwrites the same file.
        File cover = new File(dir, "video_cover_" + video.videoId + ".jpg");
        FileOutputStream out = new FileOutputStream(cover);
        try {
            // JPEG quality 90 of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            // Runs even if compress throws; the bitmap is recycled only after it has been written
            // out.
            out.close();
            bitmap.recycle();
        }
        return cover.getAbsolutePath();
    }

    private void finishWith(VideoBean video) {
        Intent intent = new Intent();
        intent.putExtra("video", video);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 110: MediaRecorderActivity.start asks for the recorded clip under this code.
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful recording that carries a video is returned; a cancelled one leaves the
        // gallery open.
        if (requestCode == 110 && resultCode == Activity.RESULT_OK
                && data != null && data.getParcelableExtra("video") != null) {
            finishWith(data.getParcelableExtra("video"));
        }
    }

    @Override
    protected void onDestroy() {
        // Stops pending loads and cover writes, so their callbacks never touch the finished
        // activity.
        subscriptions.clear();
        super.onDestroy();
    }

    /**
     * Square cells: the video's first frame (Fresco decodes local video thumbnails), its
     * duration and its size.
     */
    class VideoListAdapter extends RecyclerView.Adapter<VideoHolder> {

        @Override
        public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_video_gallery, parent, false);
            // Height equals the column width, making each cell square.
            view.getLayoutParams().height = mItemSize;
            return new VideoHolder(view);
        }

        @Override
        public void onBindViewHolder(VideoHolder holder, int position) {
            VideoBean video = videos.get(position);
            ImageLoader.loadLocalImage(holder.cover, video.path, mItemSize, mItemSize);
            holder.duration.setText(TimeUtils.formatDurationWithHours(video.duration, false));
            holder.size.setText(Formatter.formatFileSize(VideoGalleryActivity.this, video.size));
            holder.itemView.setOnClickListener(v -> {
                // The position is read at tap time because the list may have changed since this
                // row was bound. NO_POSITION means the row is being removed.
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION) {
                    pickVideo(videos.get(index));
                }
            });
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }
    }

    static class VideoHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView cover;
        final TextView duration;
        final TextView size;

        VideoHolder(View itemView) {
            super(itemView);
            cover = (SimpleDraweeView) itemView.findViewById(R.id.video_gallery_sdv_cover);
            duration = (TextView) itemView.findViewById(R.id.video_gallery_tv_duration);
            size = (TextView) itemView.findViewById(R.id.video_gallery_tv_size);
        }
    }
}
