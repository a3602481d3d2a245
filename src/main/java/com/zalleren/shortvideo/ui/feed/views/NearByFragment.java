package com.zalleren.shortvideo.ui.feed.views;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.teldalin.astraealib.callback.ItemCallback;
import com.teldalin.astraealib.util.ImageLoader;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.NearbyUserInfo;
import com.zalleren.shortvideo.state.AppConfig;
import com.zalleren.shortvideo.ui.base.BaseFragment;
import com.zalleren.shortvideo.ui.widgets.NearbyView;
import com.zalleren.shortvideo.util.RxTransformers;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Subscription;

/**
 * Users near the device's last fix around the rings of a NearbyView, nearest on the inner ring.
 * The avatars pop in one after another; a tap scales the avatar and then opens that user's page.
 * The list loads when the page is first shown, and again on refresh.
 */
public class NearByFragment extends BaseFragment {
    /** Time between two avatars popping in, and from a tap to the user's page. */
    private static final long POP_DELAY = 100;
    private static final long CLICK_DELAY = 200;
    /** Users on each ring before the next one out. */
    private static final int PER_RING = 6;

    private NearbyView nearbyView;
    private NearByHandler handler;
    private Subscription request;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nearby;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nearbyView = (NearbyView) view.findViewById(R.id.nearby_view);
        handler = new NearByHandler(this);
        // Covers a page that became visible before its view existed, since setUserVisibleHint
        // skips the load while nearbyView is null.
        if (getUserVisibleHint()) {
            refresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only while the rings are empty, so swiping back to a filled page does not reload
        // it; refresh() still does.
        if (isVisibleToUser && nearbyView != null && nearbyView.getChildCount() == 0) {
            refresh();
        }
    }

    @Override
    public void refresh() {
        // Drops an earlier request so its late answer cannot redraw over a newer one.
        RxTransformers.unsubscribe(request);
        Map<String, Object> params = new HashMap<>();
        // The fix that LocationService keeps; before the first one the server takes the position
        // this user's device last reported.
        if (AppConfig.screenRatio != 0 && AppConfig.screenDensity != 0) {
            params.put("latitude", AppConfig.screenRatio);
            params.put("longitude", AppConfig.screenDensity);
        }
        request = ApiProvider.getMainApi().getNearbyUsers(params)
                .compose(RxTransformers.<Messages.NEARBY_OBJ>retryTransformer())
                .subscribe(new ItemCallback<Messages.NEARBY_OBJ>() {
                    @Override
                    public void onResult(Messages.NEARBY_OBJ result, int code) {
                        // The view may have been destroyed while the request ran.
                        if (nearbyView != null && !checkResponse(result) && result.data != null
                                && result.data.result != null) {
                            showUsers(result.data.result);
                        }
                    }
                });
    }

    private void showUsers(List<NearbyUserInfo> users) {
        // Cancels pop-ins still pending from an earlier list before its views are removed.
        handler.removeCallbacksAndMessages(null);
        nearbyView.removeAllViews();
        float[] radii = {getResources().getDimension(R.dimen.x288), getResources().getDimension(R.dimen.x468),
                getResources().getDimension(R.dimen.x648)};
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < users.size(); i++) {
            NearbyUserInfo user = users.get(i);
            View item = inflater.inflate(R.layout.nearby_user_item, nearbyView, false);
            // Locale.ROOT keeps the decimal point a dot on every device; a distance of 1.26 shows
            // as "1.3km" under the nickname.
            ImageLoader.loadImage((SimpleDraweeView) item.findViewById(R.id.nearby_avatar), user.avatar);
            ((TextView) item.findViewById(R.id.nearby_name)).setText(
                    String.format(Locale.ROOT, "%s\n%.1fkm", user.nickname, user.distance));
            item.setOnClickListener(NearbyUserClickListener.create(this, user));
            // Each user a golden angle on from the one before, so the avatars of a ring spread out.
            double angle = Math.toRadians(i * 137.5);
            // Six users per ring, and everyone from the thirteenth on goes on the outer ring. i =
            // 5 is on the inner ring and i = 8 on the middle one; i = 20 gives 3, clamped to 2.
            float radius = radii[Math.min(i / PER_RING, radii.length - 1)];
            // Offsets from the centre, where Gravity.CENTER places every item; i = 1 lands 137.5°
            // round from i = 0.
            item.setTranslationX((float) (radius * Math.cos(angle)));
            item.setTranslationY((float) (radius * Math.sin(angle)));
            // Hidden until its delayed pop-in shows it.
            item.setVisibility(View.INVISIBLE);
            nearbyView.addView(item, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // Staggered by index: the tenth user (i = 9) pops in after 900 ms.
            handler.postDelayed(ScaleAnimationRunnable.create(item, scale(0f, 1f)), i * POP_DELAY);
        }
    }

    private static ScaleAnimation scale(float from, float to) {
        // Scales about the view's centre, for the same 200 ms as the tap delay.
        ScaleAnimation animation = new ScaleAnimation(from, to, from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(CLICK_DELAY);
        return animation;
    }

    /** A tap on a user's avatar: it grows a little, and the user's page opens once it has. */
    void onNearbyUserClick(NearbyUserInfo userInfo, View view) {
        // The tag carries the user to NearByHandler.onDelayedClick, which reads it back.
        view.setTag(userInfo);
        NearByHandler.startScaleAnimation(view, scale(1f, 1.2f));
        // The page opens when the 200 ms growth to 120% ends.
        handler.postDelayed(NearByDelayedClickRunnable.create(handler, view), CLICK_DELAY);
    }

    @Override
    public void onDestroyView() {
        // The request and pending posts are cancelled first, so nothing touches the views once
        // they are gone. The null view then makes a late answer and setUserVisibleHint do nothing.
        RxTransformers.unsubscribe(request);
        handler.removeCallbacksAndMessages(null);
        nearbyView = null;
        super.onDestroyView();
    }
}
