/*
 * Binds a news summary item to the shared player. Playing hides the duration label, sets the first
 * image as the cover and starts the inline player, then requests the item's video detail with
 * OkHttp on a background thread. onVideoInfoLoaded moves to the UI thread; when the ids match it
 * copies url, duration, title, summary and cover into newsInfo, then gives title and source to the
 * player. A reply without data marks the item gone by setting timestamp to -1, which hasVideo()
 * reads and refreshView() turns into a placeholder. onShow cancels a pending request.
 */
package com.zalleren.shortvideo.video;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.teldalin.astraealib.util.ImageLoader;
import com.teldalin.astraealib.util.JsonUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.authentication.view.ConfirmDialogs;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.NewsSummaryInfo;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** A video item bound to a news summary; its source is loaded on play. */
public class NewsVideoHolder extends BaseVideoHolder {

    /**
     * Replaced by bind() or by bindHolder() from a marked holder, and changed in place when a
     * detail reply arrives.
     */
    public NewsSummaryInfo newsInfo;
    /**
     * Detail call in flight. It is cleared on the UI thread when a result arrives, or by
     * cancelRequest().
     */
    private Call request;
    private OkHttpClient httpClient;
    protected boolean stopped = false;

    protected final TextView timeView;

    /**
     * The title view is passed as the base class's third view. So fullscreen turns landscape, the
     * player attaches at index 0, and release() shows the player title.
     */
    public NewsVideoHolder(Activity activity, Fragment fragment, View root) {
        super(activity, fragment, root.findViewById(R.id.feed_item_image),
                root.findViewById(R.id.video_start), root.findViewById(R.id.feed_item_title));

        timeView = (TextView) root.findViewById(R.id.feed_video_item_time);

        if (httpClient == null) {
            // Timeouts: 15 seconds to connect, 20 seconds each for reads and writes.
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
        }
    }

    @Override
    protected void bindHolder(BaseVideoHolder detached) {
        // take over the news item and its cover.
        if (detached instanceof NewsVideoHolder) {
            NewsVideoHolder cache = (NewsVideoHolder) detached;
            this.newsInfo = cache.newsInfo;
            // The cover is reloaded only when the taken-over item is set, and it is read from the
            // first entry of the image list.
            if (newsInfo != null)
                ImageLoader.loadImage((SimpleDraweeView) container, newsInfo.newsImageInfoList.get(0).url);
        }
    }

    @Override
    protected boolean isSameItem(BaseVideoHolder detached) {
        // Items match by newsId string, not by object identity.
        return detached instanceof NewsVideoHolder
                && newsInfo.newsId.equals(((NewsVideoHolder) detached).newsInfo.newsId);
    }

    @Override
    protected void showDialog(String tip, String positive, String negative,
                              DialogInterface.OnClickListener listener) {
        ConfirmDialogs.showConfirmDialog(activity, tip, "", positive, negative, listener);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPlayClick() {
        // Items marked gone give the player nothing.
        if (hasVideo())
            player.setTitleAndSource(newsInfo.title, newsInfo.srcLink);
    }

    @Override
    public void onShow() {
        super.onShow();

        // A canceled call ends in onFailure, which returns early, so a detail reply for the
        // previous play never reaches the views.
        cancelRequest();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onEnterFullscreen() {
        super.onEnterFullscreen();
    }

    @Override
    public void onExitFullscreen() {
        super.onExitFullscreen();
    }

    @Override
    protected void onPlayClicked() {
        // Gone items ignore play clicks, so no network check or dialog appears for them.
        if (hasVideo())
            super.onPlayClicked();
    }

    @Override
    protected void playNow() {
        if (timeView != null)
            timeView.setVisibility(View.GONE);

        // show the first image as cover while the source loads.
        String cover = null;
        if (newsInfo.newsImageInfoList != null
                && newsInfo.newsImageInfoList.size() > 0) {
            cover = newsInfo.newsImageInfoList.get(0).url;
        }
        player.setCoverUrl(cover);

        // The player is attached before the request, and its source arrives later through
        // onVideoInfoLoaded.
        super.playNow();
        String detailValue = "http://api.videoservice.example/v1/video/detail?id=" + newsInfo.newsId;
        Request req = new Request.Builder().url(detailValue).method("GET", null).build();
        request = httpClient.newCall(req);
        try {
            request.enqueue(
                    new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Cancellation from cancelRequest() is silent and shows no failure
                            // message.
                            if (call.isCanceled()) return;
                            onVideoInfoLoaded(null);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response != null && response.isSuccessful() && response.body() != null) {
                                // The body is read as a string and parsed into VIDEO_INFO_FINE. A
                                // null parse result follows the failure path.
                                onVideoInfoLoaded(JsonUtils.fromJson(response.body().string(), Messages.VIDEO_INFO_FINE.class));
                            } else {
                                onVideoInfoLoaded(null);
                            }
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
            // If enqueue throws, it reports failure on the calling thread. onVideoInfoLoaded still
            // posts to the UI thread.
            onVideoInfoLoaded(null);
        }
    }

    private void onVideoInfoLoaded(final Messages.VIDEO_INFO_FINE fineInfo) {
        // OkHttp callbacks run off the UI thread, and both the views and the player must be
        // touched on it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                request = null;
                if (fineInfo != null) {
                    if (fineInfo.data != null) {
                        // The id check keeps a reply for an earlier item from overwriting a holder
                        // that was rebound meanwhile. The player still gets newsInfo's current
                        // title and source.
                        if (newsInfo.newsId.equals(fineInfo.data.id)) {
                            newsInfo.srcLink = fineInfo.data.url;
                            newsInfo.paraMap.duration = fineInfo.data.duration;
                            newsInfo.title = fineInfo.data.title;
                            newsInfo.summary = fineInfo.data.summary;
                            newsInfo.newsImageInfoList.get(0).url = fineInfo.data.cover;
                            updateDuration(fineInfo.data.duration);
                        }

                        player.setTitleAndSource(newsInfo.title, newsInfo.srcLink);
                    } else {
                        // no video behind this item: mark it as gone.
                        player.stop();
                        // -1 is the value hasVideo() treats as "no video". refreshView() then
                        // swaps in the placeholder.
                        newsInfo.timestamp = -1L;
                        refreshView();
                    }
                } else {
                    // A failed or unparsable request shows the player's replay view with the
                    // failure message.
                    setPlayerMode(R.string.video_failed);
                }
            }
        });
    }

    /**
     * Rebinding the same instance does nothing. With cacheOnly, the player is stopped first if
     * this holder owns it, and the marked holder is forgotten.
     */
    public void bind(NewsSummaryInfo bean, boolean cacheOnly) {
        if (newsInfo != bean) {
            if (cacheOnly) {
                detachPlayer();
            }

            this.newsInfo = bean;
            // Refreshes the label and cover from the item's stored duration.
            updateDuration(bean.paraMap.duration);
        }
    }

    protected void cancelRequest() {
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    protected void updateDuration(long millisecond) {
        if (timeView != null)
            timeView.setText(formatDuration(millisecond));

        refreshView();
    }

    /**
     * Formats as mm:ss, or hh:mm:ss from 60 minutes up. For example, 90000 ms gives 90 s, minute
     * 1, "01:30", and 3725000 ms gives 3725 s, minute 62, "01:02:05". Zero or negative gives
     * "00:00". Locale.ROOT keeps the digits ASCII.
     */
    public static String formatDuration(long millisecond) {
        if (millisecond <= 0L) return "00:00";

        long second = millisecond / 1000L;
        int minute = (int) (second / 60L);
        if (minute < 60) {
            return String.format(Locale.ROOT,"%02d:%02d", minute, second % 60L);
        } else {
            return String.format(Locale.ROOT,"%02d:%02d:%02d", minute / 60, minute % 60, second % 60L);
        }
    }

    /**
     * The play button's text length acts as state: empty text means the play-icon state, and
     * non-empty means the placeholder state. Switching happens only on a change, but with a video
     * the cover reloads on every call.
     */
    public void refreshView() {
        SimpleDraweeView cover = (SimpleDraweeView) container;
        if (playButton instanceof TextView) {
            TextView tipPlay = (TextView) playButton;
            int textLen = tipPlay.length();
            if (hasVideo()) {
                if (textLen > 0) {
                    tipPlay.setText("");
                    tipPlay.setCompoundDrawablePadding(0);
                    tipPlay.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.video_state_play, 0, 0);
                    fullscreenButton.setVisibility(View.VISIBLE);
                }

                // reload the cover image.
                ImageLoader.loadImage(cover, newsInfo.newsImageInfoList.get(0).url);
            } else if (textLen == 0) {
                tipPlay.setText("视频被偷走了");
                tipPlay.setCompoundDrawablePadding(tipPlay.getResources().getDimensionPixelSize(R.dimen.y30));
                tipPlay.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.video_placeholder, 0, 0);

                // replace the cover with a plain dark placeholder.
                ColorDrawable draw = new ColorDrawable(0xFF232323);
                // The bounds come from the container's current size, which is zero if it has not
                // been laid out yet.
                draw.setBounds(0, 0, container.getWidth(), container.getHeight());
                cover.setController(null);
                // The drawable is set at full progress, applied immediately, after the controller
                // is cleared so no earlier image request replaces it.
                cover.getHierarchy().setImage(draw, 100f, true);
                fullscreenButton.setVisibility(View.INVISIBLE);
            }
        } else {
            ImageLoader.loadImage(cover, newsInfo.newsImageInfoList.get(0).url);
        }
    }

    public boolean hasVideo() {
        // False when unbound or when the item was marked gone by a detail reply without data.
        return newsInfo != null && newsInfo.timestamp != -1L;
    }

    public void setTimeVisible(boolean visible) {
        if (timeView != null)
            timeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
