/*
 * Plays a VideoBean as a card. bind() stops a player this holder owned, resets autoPlay and loads
 * the cover. A play click runs the base network checks, then starts the inline player with the
 * downloaded path when set, or else the remote url. Resume and pause events go to a static
 * listener list. The activity-only constructor calls restore() to take over a marked holder.
 */
package com.zalleren.shortvideo.video;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.teldalin.astraealib.util.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.VideoBean;

import java.util.ArrayList;
import java.util.List;

/** A fixed style card-like video item. */
public class VideoCardHolder extends BaseVideoHolder {

    /** notified when the holder resumes or pauses. */
    public interface PlaybackListener {
        /** called from {@link VideoCardHolder#onResume()}. */
        void onResume();

        /** called from {@link VideoCardHolder#onPause()}. */
        void onPause();
    }

    /**
     * Static, so it is shared by every card holder, and each one notifies the same listeners.
     */
    private static final List<PlaybackListener> listeners;

    private VideoBean video;
    /**
     * Decides whether onPlayClick gives the player a source. Each new bind sets it back to true.
     */
    protected boolean autoPlay = true;

    public VideoCardHolder(Activity activity, Fragment fragment, View root) {
        // There is no third view, so fullscreen keeps the orientation, attachPlayer inserts at
        // index 1 and the player title stays hidden.
        super(activity, fragment, root.findViewById(R.id.feed_item_image),
                root.findViewById(R.id.video_start));
    }

    public VideoCardHolder(Activity activity, View root) {
        this(activity, null, root);

        // take over the state of the last marked holder.
        restore();
    }

    static {
        listeners = new ArrayList<>();
    }

    @Override
    public void onStop() {

    }

    @Override
    protected void setPlayerMode(int error) {
        // this basic implement doesn't show error message. supplement in subclass.
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onPlayClick() {
        // prefer the downloaded file over the remote url.
        if (autoPlay)
            player.setTitleAndSource("", TextUtils.isEmpty(video.path) ? video.video_url : video.path);
    }

    @Override
    protected void onPlayClicked() {
        // An unbound holder ignores play clicks.
        if (video != null) {
            super.onPlayClicked();
        }
    }

    @Override
    protected void playNow() {
        super.playNow();

        // The source is set after player.start, using the local file when video.path is set.
        player.setTitleAndSource("", TextUtils.isEmpty(video.path) ? video.video_url : video.path);
    }

    public void bind(VideoBean bean) {

        // Compares identity, so binding an equal but different bean still resets the holder.
        if (video != bean) {
            detachPlayer();

            this.autoPlay = true;
            this.video = bean;

            // load cover image.
            loadCover(bean);
        }
    }

    @Override
    public void onPause() {
        for (PlaybackListener listener : listeners)
            listener.onPause();
    }

    @Override
    public void onResume() {
        for (PlaybackListener listener : listeners)
            listener.onResume();
    }

    @Override
    public void onFinish() {

    }

    public void loadCover(VideoBean bean) {
        ImageLoader.loadImage((SimpleDraweeView) container, bean.cover);
    }

    @Override
    protected void bindHolder(BaseVideoHolder detached) {
        // Assuming same data source
        if (detached instanceof VideoCardHolder) {
            VideoCardHolder cache = (VideoCardHolder) detached;
            this.video = cache.video;
            if (video != null) {
                ImageLoader.loadImage((SimpleDraweeView) container, video.cover);
            }
        }
    }

    @Override
    protected boolean isSameItem(BaseVideoHolder detached) {
        // Matches only the very same bean instance.
        return detached instanceof VideoCardHolder
                && video == ((VideoCardHolder) detached).video;
    }

    @Override
    protected void showDialog(String tip, String positive, String negative,
                              DialogInterface.OnClickListener listener) {
        // Both buttons share one listener, which tells them apart by the which argument.
        new AlertDialog.Builder(activity)
                .setMessage(tip)
                .setPositiveButton(positive, listener)
                .setNegativeButton(negative, listener)
                .show();
    }

    public VideoBean getVideo() {
        return video;
    }
}
