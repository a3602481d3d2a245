/*
 * Plays the single VideoBean from the "video" extra in a VideoCardHolder over the content view.
 * Before binding, a relative video_url gets the image base url in front. When no local path is
 * set, the file name after the last slash is mapped into the media directory; an existing file
 * becomes video.path, otherwise a download starts on wifi and sets the path on success. Pausing
 * pauses the player if the holder owns it. Destroying stops it, cancels the download and deletes
 * an unfinished file.
 */
package com.zalleren.shortvideo.video;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teldalin.astraealib.util.FileUtils;
import com.teldalin.astraealib.util.ImageLoader;
import com.teldalin.astraealib.util.NetworkMonitor;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.FileLink;
import com.zalleren.shortvideo.model.entity.VideoBean;
import com.zalleren.shortvideo.social.bean.HttpError;
import com.zalleren.shortvideo.ui.base.BaseActivity;
import com.zalleren.shortvideo.util.FileDownloadTask;

/**
 * Plays the single video passed in the "video" extra.
 */
public class VideoActivity extends BaseActivity {
    @BindView(R.id.activity_video)
    View mContentView;

    private VideoCardHolder holder;

    private VideoBean video;
    private FileDownloadTask downloader;
    private FileLink fileLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video);
        ButterKnife.bind(this);

        applyToolbarBackground();

        video = getIntent().getParcelableExtra("video");
        // Without the extra the activity finishes before the holder is made, which is why the
        // later callbacks check holder for null.
        if (video == null) {
            finish();
            return;
        }

        // relative urls are resolved against the base url.
        if (!TextUtils.isEmpty(video.video_url)
                && !video.video_url.contains("http")) {
            // Any url that contains "http" is taken as absolute. For example, "v/a.mp4" becomes
            // the base url followed by "v/a.mp4".
            video.video_url = ImageLoader.imageBaseUrl + video.video_url;
        }

        // use the cached file if present, otherwise download it on wifi.
        if (TextUtils.isEmpty(video.path)) {
            // For example, ".../media/clip.mp4" maps to the media directory plus "clip.mp4".
            String path = FileUtils.getMediaDirectory(getApplicationContext())
                    + video.video_url.substring(
                    video.video_url.lastIndexOf("/") + 1,
                    video.video_url.length());
            fileLink = new FileLink(video.video_url, path);
            if (fileLink.isAvailable()) {
                video.path = fileLink.path;
            } else {
                if (NetworkMonitor.isWifi()) {
                    downloader = new FileDownloadTask(fileLink, true,
                            new FileDownloadTask.DownloadListener() {
                                @Override
                                public void onProgress(FileDownloadTask task, FileLink self) {
                                }

                                @Override
                                public void onComplete(FileDownloadTask task, FileLink self, HttpError error) {
                                    if (error == HttpError.SUCCESS) {
                                        // Set only after success. playNow reads video.path each
                                        // time, so a later play uses the local file.
                                        video.path = self.path;
                                    }
                                }
                            }
                    );
                }
            }
        }

        // The two-argument constructor calls restore(), so this holder can take over a marked
        // holder's player.
        holder = new VideoCardHolder(this, findViewById(android.R.id.content));
        holder.bind(video);
        // Starts playback at once, through the network checks in the base class.
        holder.onPlayClicked();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (holder != null)
            holder.stopIfActive();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (holder != null)
            holder.detachPlayer();

        // drop a partially downloaded file.
        if (downloader != null) {
            downloader.cancel();
            // The file is deleted only when the download did not finish.
            if (!downloader.success) {
                if (fileLink != null) {
                    fileLink.delete();
                }
            }
        }
    }
}
