package com.zalleren.shortvideo.video;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.teldalin.astraealib.util.NetworkMonitor;
import com.teldalin.astraealib.util.ToastUtils;
import com.zalleren.shortvideo.R;

import java.lang.ref.WeakReference;

/**
 * Binds the views of one item to the shared {@link VideoPlayerView}.
 */
public abstract class BaseVideoHolder
        implements View.OnClickListener, VideoLifecycle {
    // the player shared by all holders.
    protected static VideoPlayerView player;

    // holder remembered by markActive().
    protected static WeakReference<BaseVideoHolder> lastHolder;

    // holder that owned the player when a holder was marked.
    protected static WeakReference<BaseVideoHolder> activeHolder;

    // whether the user allowed playback on a non-wifi connection.
    protected static boolean networkApproved;

    protected final View container;
    protected final View playButton;
    protected final View fullscreenButton;

    protected final Activity activity;
    protected final Fragment fragment;

    static {
        networkApproved = false;
    }

    public BaseVideoHolder(Activity activity, Fragment fragment, View container, View start) {
        this(activity, fragment, container, start, null);
    }

    public BaseVideoHolder(Activity activity, Fragment fragment, View container, View start, View title) {
        this.activity = activity;
        this.fragment = fragment;

        // One player serves all holders. Its title flag comes from whichever holder is created
        // first.
        if (player == null) {
            player = new VideoPlayerView(activity, title != null);
        }

        // will be invisible to show player.
        this.container = container;
        this.playButton = start;
        this.fullscreenButton = title;
        // Clicks on the start view go to onClick, which handles only this view.
        start.setOnClickListener(this);
    }

    @Override
    public void onChargeNetwork() {
        String tip = activity.getString(R.string.video_charge_network);
        String positive = activity.getString(R.string.play_continue);
        String negative = activity.getString(R.string.play_abort);

        showDialog(tip, positive, negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only an explicit negative button stops playback. Any other answer approves the
                // non-wifi connection.
                if (which == DialogInterface.BUTTON_NEGATIVE)
                    stopIfActive();
                else
                    networkApproved = true;
            }
        });
    }

    @Override
    public void onEnterFullscreen() {
        Window window = activity.getWindow();

        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // items with a third view switch to landscape.
        if (fullscreenButton != null)
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // let the player fill the content view.
        player.attachToParent((ViewGroup) activity.findViewById(android.R.id.content),
                -1,
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onExitFullscreen() {
        Window window = activity.getWindow();

        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // items with a third view go back to portrait.
        if (fullscreenButton != null)
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // put a started player back in place of the container.
        if (player.hasStarted()) {
            player.attachToParent((ViewGroup) container.getParent(),
                    0, container.getLayoutParams());

            setVisibilityAll(View.INVISIBLE);
        }
    }

    @Override
    public void onShow() {
        // reset the visibility.
        setVisibilityAll(View.VISIBLE);
    }

    @Override
    public void onStart() {
        // confirm mobile
        if (!networkApproved
                && NetworkMonitor.isMobileNetwork()) {
            // Paused before asking, so no mobile data is used while the dialog is open.
            player.onPause();

            String tip = activity.getString(R.string.video_charge_network);
            String positive = activity.getString(R.string.play_continue);
            String negative = activity.getString(R.string.play_abort);

            showDialog(tip, positive, negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog only resumes the player. Dismissing it leaves the player paused.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        networkApproved = true;
                        player.resumeOrPlay();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View widget) {
        if (widget == playButton) {
            onPlayClicked();
        }
    }

    /**
     * remember this holder so that a later holder can take over its state.
     */
    public void markActive() {
        // A weak reference, so a marked holder that is collected counts as unmarked.
        lastHolder = new WeakReference<>(this);

        updateActive();
    }

    public void updateActive() {
        if (player.playerCallback != this) {
            // The cast assumes the player's callback is a holder. A null callback gives a
            // reference to null.
            activeHolder = new WeakReference<>((BaseVideoHolder) player.playerCallback);
        } else {
            activeHolder = new WeakReference<>(this);
        }
    }

    /**
     * take over the state of the last marked holder, and the player if that holder owns it.
     */
    public void restore() {
        if (lastHolder != null) {
            BaseVideoHolder cache = lastHolder.get();
            if (cache != null) {
                // The player moves only when the marked holder owns it. Otherwise only the data is
                // copied.
                if (player.playerCallback == cache) {
                    attachPlayer();
                }
                bindHolder(cache);
            }
        }

        // Restoring always hides the player's title.
        player.setTitleShown(false);
    }

    /**
     * hand the player back to the last marked holder if it shows the same item,
     * otherwise detach it, then forget the marked holder.
     */
    public void release() {
        if (player.playerCallback == this) {
            if (lastHolder != null) {
                BaseVideoHolder cache = lastHolder.get();
                if (cache != null && isSameItem(cache)) {
                    // The marked holder shows the same item, so it takes playback over without a
                    // restart.
                    cache.attachPlayer();
                } else
                    detachPlayer();
            } else
                detachPlayer();
        }

        // Always cleared, so a marked holder can be taken over once at most.
        lastHolder = null;

        player.setTitleShown(fullscreenButton != null);
    }

    /**
     * forwards the flag to the player's title display; always false without a third view.
     *
     * @param soundEnabled flag passed to the player
     */
    public void setSoundEnabled(boolean soundEnabled) {
        player.setTitleShown(fullscreenButton != null && soundEnabled);
    }

    /**
     * pause the player if this holder owns it.
     */
    public void stopIfActive() {
        if (player.playerCallback == this)
            player.onPause();
    }

    /**
     * stop the player if this holder owns it and forget the marked holder.
     */
    public void detachPlayer() {
        if (player.playerCallback == this)
            player.stop();

        // Clears the mark even when another holder owns the player.
        lastHolder = null;
    }

    /**
     * whether the player is played by this view holder.
     * @return true this is playing
     */
    public boolean isPlayingHere() {
        return player.playerCallback == this
                && player.exitFullScreen();
    }

    protected void attachPlayer() {
        player.playerCallback = this;

        // Items without a third view insert the player at index 1, the others at 0.
        player.attachToParent((ViewGroup) container.getParent(),
                fullscreenButton == null ? 1 : 0,
                container.getLayoutParams());

        // the buttons should be invisible.
        setVisibilityAll(View.INVISIBLE);
    }

    /**
     * trigger a click event.
     */
    protected void onPlayClicked() {
        if (NetworkMonitor.isConnected()) {
            if (!NetworkMonitor.isWifi()) {
                // Approval is static, so once granted it holds for every holder until the process
                // ends.
                if (!networkApproved) {
                    String tip = activity.getString(R.string.video_charge_network);
                    String positive = activity.getString(R.string.play_continue);
                    String negative = activity.getString(R.string.play_abort);

                    // ask before playing on a non-wifi connection.
                    showDialog(tip, positive, negative, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                networkApproved = true;
                                playNow();
                            }
                        }
                    });
                } else {
                    playNow();
                }
            } else {
                onFinish();

                playNow();
            }
        } else {
            // Without a connection no dialog is shown and nothing plays.
            ToastUtils.showToast(activity, R.string.network_error_msg, 1);
        }
    }

    /**
     * start the player for this holder and put it in place of the container.
     *
     * @param emulate flag passed to the player's start
     */
    protected void playInline(boolean emulate) {
        // The player is started with this holder before it is attached, so its callbacks reach
        // this holder.
        player.start(this, emulate);

        player.attachToParent((ViewGroup) container.getParent(),
                0, container.getLayoutParams());

        setVisibilityAll(View.INVISIBLE);
    }

    protected void playNow() {
        playInline(false);
    }

    protected void setVisibilityAll(int visibility) {
        playButton.setVisibility(visibility);
        container.setVisibility(visibility);

        if (fullscreenButton != null)
            fullscreenButton.setVisibility(visibility);
    }

    /**
     * @param resid message shown with the player's replay view.
     */
    protected void setPlayerMode(int resid) {
        player.showReplay(resid);
    }

    /**
     * attach another holder's internal data to current.
     *
     * @param detached detached view holder
     */
    protected abstract void bindHolder(BaseVideoHolder detached);

    /**
     * whether the other holder shows the same item.
     *
     * @param detached detached view holder
     */
    protected abstract boolean isSameItem(BaseVideoHolder detached);

    /**
     * show a confirmation dialog.
     *
     * @param tip      styled message
     * @param positive positive button text
     * @param negative negative button text
     * @param listener click handler
     */
    protected abstract void showDialog(String tip, String positive, String negative,
                                       DialogInterface.OnClickListener listener);
}
