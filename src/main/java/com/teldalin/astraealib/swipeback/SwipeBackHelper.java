/*
 * Adds an edge swipe that goes back from an activity window. handleTouch receives raw touch
 * events, sets the swiping flag and lastRawX, and posts messages to this Handler. handleMessage
 * then does all the view work. When a swipe starts, it borrows the first content child of
 * ActivityStack's top activity into this window's content FrameLayout at index 0, with a
 * ShadowView at index 1 and the current page above them. Each move shifts the three views
 * sideways. On release, offsetX decides between a snap-back animation and a finish animation. The
 * finish path leaves a SnapshotView behind, returns the borrowed view and finishes the activity
 * with no transition.
 */
package com.teldalin.astraealib.swipeback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

public class SwipeBackHelper extends Handler {

    /**
     * Width of the left edge strip, in raw screen pixels. handleTouch copies it into edgeWidth on
     * first use, capped at 45.
     */
    private static final int EDGE_WIDTH_PX = 40;

    /**
     * Message codes sent to handleMessage. CANCEL chooses ANIMATE_CANCEL or ANIMATE_PASSWORD.
     * Those animations end by posting CANCELED or PASSWORD, which tear the swipe down or finish
     * the activity.
     */
    private static final int MSG_TOUCH_ENTER = 1;
    private static final int MSG_TOUCH_MOVE = 2;
    private static final int MSG_TOUCH_CANCEL = 3;
    private static final int MSG_TOUCH_ANIMATE_CANCEL = 4;
    private static final int MSG_TOUCH_CANCELED = 5;
    private static final int MSG_TOUCH_ANIMATE_PASSWORD = 6;
    private static final int MSG_TOUCH_PASSWORD = 7;

    //内容容器
    private final FrameLayout contentContainer;
    //Activity窗口对象
    private Window window;
    //是否启用手势返回
    private boolean enabled;
    //左滑边缘宽度
    private int edgeWidth;
    //当前是否处于手势滑动状态
    private boolean swiping;
    //当前是否正在动画中
    private boolean animating;
    //视图集合
    private SwipeViews views;
    //最后点击横坐标
    private float lastRawX;
    //当前偏移
    private float offsetX;

    public SwipeBackHelper(@NonNull Window window) {
        this(window, true);
    }

    /**
     * contentContainer is final and is looked up once here, so the window's content view should
     * already exist when this constructor runs.
     */
    public SwipeBackHelper(@NonNull Window window, boolean enabled) {
        this.window = window;
        this.enabled = enabled;
        this.contentContainer = findContentView(this.window);
        this.views = new SwipeViews();
    }

    /**
     * Returns true when the event belongs to the swipe and must not reach normal dispatch. This
     * method only changes swiping and lastRawX and posts messages; handleMessage makes the view
     * changes later, on this Handler's looper.
     */
    public boolean handleTouch(MotionEvent event) {
        if (!enabled) {
            // 当前手势返回功能没有启用
            return false;
        }

        if (animating) {
            // 当前动画正在进行，此时不允许操作用户操作界面
            return true;
        }

        // edgeWidth is set lazily on the first touch. With the current constants Math.min gives
        // 40, so a down at raw x 0 to 40 inclusive counts as an edge touch.
        if (edgeWidth == 0) {
            edgeWidth = Math.min(EDGE_WIDTH_PX, 45);
        }

        boolean ret = false;
        float x;
        // Masking removes the pointer-index bits, so the multi-touch down and up variants match
        // the base action constants.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // pointIndex lets the code ignore secondary pointers: only index 0 drives moves and ends
        // the swipe.
        int pointIndex = event.getActionIndex();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                // 判断是否处于边缘
                final boolean isInEdge = (lastRawX >= 0 && lastRawX <= edgeWidth);
                // A down outside the edge returns false and leaves swiping as it was. A second
                // edge down during a swipe is just consumed.
                if (isInEdge && swiping) {
                    // 处理非第一点的事件后的操作
                    ret = true;
                } else if (isInEdge && !swiping) {
                    // 发送将要移动界面事件
                    swiping = true;
                    // ENTER is posted, not done inline, so the borrow and layout changes run after
                    // the event has been consumed.
                    sendEmptyMessage(MSG_TOUCH_ENTER);
                    ret = true; // 第一次按下，不传递事件
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // 不处理第二个触点
                ret = swiping;
                break;

            case MotionEvent.ACTION_MOVE:
                // The raw x travels in the message bundle, so moveContent can compute the delta
                // against lastRawX when the message is handled.
                if (swiping && pointIndex == 0) {
                    // 发送界面将要移动事件
                    x = event.getRawX();
                    Message message = obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putFloat("currentPointX", x);
                    message.what = MSG_TOUCH_MOVE;
                    message.setData(bundle);
                    sendMessage(message);
                    ret = true;
                } else if (swiping) {
                    // 不处理第二个触点移动
                    ret = true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                // Every end-like action at pointer index 0 stops the swipe. The CANCEL handler
                // then uses offsetX to choose between going back and snapping back.
                if (swiping && pointIndex == 0) {
                    // 发送取消手势事件
                    swiping = false;
                    sendEmptyMessage(MSG_TOUCH_CANCEL);
                    ret = true;
                } else if (swiping) {
                    // 不处理第二个触点抬手操作
                    ret = true;
                }
                break;

            // Actions not listed above clear swiping and return false, without posting any
            // message.
            default:
                swiping = false;
        }

        return ret;
    }

    /**
     * Returns null when there is no window. Callers below dereference the result directly.
     */
    public Context getContext() {
        return window == null ? null : this.window.getContext();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {

            case MSG_TOUCH_ENTER: {
                // 发送界面将要移动事件
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                View view = window.getCurrentFocus();
                if (view != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // 尝试绑定之前的Activity视图
                if (views.attachPrevious()) {
                    // 自动添加阴影
                    views.addShadow();
                    // The background is filled only when all three children are present and the
                    // current page has none, so the borrowed page underneath does not show through
                    // it.
                    if (contentContainer.getChildCount() >= 3) {
                        // 设置背景
                        View content = views.getCurrentView();
                        if (content.getBackground() == null) {
                            content.setBackgroundColor(getWindowBackgroundColor());
                        }
                    }
                }
                break;
            }

            case MSG_TOUCH_MOVE: {
                // 移动过程中
                float x = msg.getData().getFloat("currentPointX");
                moveContent(x);
                break;
            }

            // The threshold is a quarter of the screen width, using integer division. On a 1080 px
            // screen that is 270: a release at offsetX 300 finishes the activity, and one at 200
            // snaps back.
            case MSG_TOUCH_CANCEL: {
                // 触发取消事件
                // 获取屏宽
                int windowWidth = getContext().getResources().getDisplayMetrics().widthPixels;
                // Zero offset means the finger never moved right, so there is nothing to animate.
                // The shadow and the borrowed view are removed at once, but only when all three
                // children are present.
                if (offsetX == 0) {
                    // 已经是手势返回状态，直接解绑前一个
                    if (contentContainer.getChildCount() >= 3) {
                        // 除去阴影
                        views.removeShadow();
                        // 解绑之前的Activity
                        views.detachPrevious();
                    }
                } else if (offsetX > windowWidth / 4) {
                    // 手势返回
                    sendEmptyMessage(MSG_TOUCH_ANIMATE_PASSWORD);
                } else {
                    // 触发取消事件
                    sendEmptyMessage(MSG_TOUCH_ANIMATE_CANCEL);
                }
                break;
            }

            case MSG_TOUCH_ANIMATE_CANCEL: {
                // 启动动画，向左滑动
                animateSwipe(true);
                break;
            }

            case MSG_TOUCH_ANIMATE_PASSWORD: {
                // 启动动画，向右滑动
                animateSwipe(false);
                break;
            }

            // Resets everything once a cancel animation ends, and also when moveContent finds a
            // missing view. It clears the offset and the swiping flag, removes the shadow and
            // returns the borrowed page.
            case MSG_TOUCH_CANCELED: {
                // 动画结束时，取消事件
                offsetX = 0;
                swiping = false;
                views.removeShadow();
                views.detachPrevious();
                break;
            }

            // The snapshot goes in at index 0 before the borrowed view is returned. It is the
            // bottom child, because the shadow is then removed. overridePendingTransition(0, 0)
            // suppresses the system close animation, since the page has already slid off.
            case MSG_TOUCH_PASSWORD: {
                // 添加上一个界面的快照，并归还之前视图
                views.addSnapshot();
                views.removeShadow();
                views.detachPrevious();
                // 销毁自己
                if (getContext() instanceof Activity) {
                    Activity activity = (Activity) getContext();
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                } else if (getContext() instanceof ContextWrapper) {
                    Context context = ((ContextWrapper) getContext()).getBaseContext();
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        activity.finish();
                        activity.overridePendingTransition(0, 0);
                    }
                }
                break;
            }

        }
    }

    // 获取窗口背景颜色
    private int getWindowBackgroundColor() {
        // Reads the theme's windowBackground. If it is not a color value, for example a drawable
        // reference, transparent is returned instead. The finally block recycles the TypedArray on
        // every path.
        TypedArray ta = null;
        try {
            ta = getContext().getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            int fallback = ContextCompat.getColor(getContext(), android.R.color.transparent);
            TypedValue value = ta.peekValue(0);
            if (value == null || value.type < TypedValue.TYPE_FIRST_COLOR_INT
                    || value.type > TypedValue.TYPE_LAST_COLOR_INT) {
                return fallback;
            }
            return ta.getColor(0, fallback);
        } finally {
            if (ta != null) {
                ta.recycle();
            }
        }
    }

    // 移动内容视图
    private synchronized void moveContent(float currentX) {
        // Adds the change since the last reported x to offsetX and clamps it at 0, so the page
        // never goes left of its rest position. On a 1080 px screen at offsetX 300, the previous
        // page sits at 100 - 360 = -260, the shadow at 250 and the current page at 300.
        int windowWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        View previousContent = views.previousContent;
        View shadow = views.shadow;
        View currentContent = views.getCurrentView();
        // All three may be missing when the borrow in ENTER failed. The swipe is then torn down
        // through CANCELED instead of moving anything.
        if (previousContent == null || currentContent == null || shadow == null) {
            // 钳制异常情况
            sendEmptyMessage(MSG_TOUCH_CANCELED);
            return;
        }

        float offset = currentX - lastRawX;
        lastRawX = currentX;
        offsetX += offset;

        if (offsetX < 0) {
            offsetX = 0;
        }

        // 对于前面的界面，以三分之一的速度移动
        previousContent.setX(offsetX / 3F - windowWidth / 3);
        // 将阴影跟随指定的位置移动
        shadow.setX(offsetX - 50);
        // 设置界面移动
        currentContent.setX(offsetX);
    }

    // 滑动动画
    private void animateSwipe(final boolean isCancel) {
        // Animates the three views together from the positions moveContent last gave them. Cancel
        // takes 150 ms and returns the current page to 0 and the previous page to -windowWidth/3.
        // Finish takes 300 ms, slides the current page to windowWidth and brings the previous page
        // to 0.
        final View previousContent = views.previousContent;
        final View shadowView = views.shadow;
        final View currentView = views.getCurrentView();
        if (previousContent == null || currentView == null) {
            return;
        }
        int windowWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        DecelerateInterpolator interpolator = new DecelerateInterpolator(2F);
        // 之前界面缓慢返回
        ObjectAnimator previousAnimator = new ObjectAnimator();
        previousAnimator.setInterpolator(interpolator);
        previousAnimator.setProperty(View.TRANSLATION_X);
        previousAnimator.setFloatValues(offsetX / 3F - windowWidth / 3, isCancel ? -windowWidth / 3 : 0F);
        previousAnimator.setTarget(previousContent);
        // 阴影动画
        ObjectAnimator shadowAnimator = new ObjectAnimator();
        shadowAnimator.setInterpolator(interpolator);
        shadowAnimator.setProperty(View.TRANSLATION_X);
        shadowAnimator.setFloatValues(offsetX - 50, isCancel ? 50 : windowWidth + 50);
        shadowAnimator.setTarget(shadowView);
        // 触发界面移除
        ObjectAnimator currentAnimator = new ObjectAnimator();
        currentAnimator.setInterpolator(interpolator);
        currentAnimator.setProperty(View.TRANSLATION_X);
        currentAnimator.setFloatValues(offsetX, isCancel ? 0F : windowWidth);
        currentAnimator.setTarget(currentView);
        // 开始动画
        AnimatorSet set = new AnimatorSet();
        set.setDuration(isCancel ? 150 : 300);
        set.playTogether(previousAnimator, shadowAnimator, currentAnimator);
        // Only the cancel path clears animating and restores the x positions before posting
        // CANCELED. On the finish path animating stays true, so handleTouch consumes every later
        // event.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isCancel) {
                    animating = false;
                    previousContent.setX(0);
                    shadowView.setX(-50);
                    currentView.setX(0);
                    sendEmptyMessage(MSG_TOUCH_CANCELED);
                } else {
                    sendEmptyMessage(MSG_TOUCH_PASSWORD);
                }
            }
        });
        set.start();
        // While animating is true, handleTouch swallows every event until the listener clears it.
        animating = true;
    }

    /**
     * Returns the window's android content container, or null for a null window.
     */
    private final FrameLayout findContentView(Window window) {
        return window == null ? null : (FrameLayout) window.findViewById(Window.ID_ANDROID_CONTENT);
    }

    /**
     * Keeps track of the views borrowed into contentContainer. Child 0 is previousContent and
     * child 1 is the shadow when present; the next child is the current page, which getCurrentView
     * finds by counting the non-null fields.
     */
    class SwipeViews {
        // 上一个Activity的contentView
        private Activity activity;
        private View previousContent;
        private View shadow;

        // 添加上一个Activity显示阴影
        private boolean attachPrevious() {
            // Moves the first content child of the activity that ActivityStack.getTopActivity()
            // returns into index 0 here. It returns true only when that move happened; every
            // failure leaves both fields null.
            boolean isSuccess = false;
            // 检测容器状态，必须原有容器的视图不变
            if (contentContainer.getChildCount() == 0) {
                activity = null;
                previousContent = null;
            } else {
                // 取堆栈中上一个Activity
                activity = ActivityStack.getInstance().getTopActivity();
                if (activity == null) {
                    activity = null;
                    previousContent = null;
                } else {
                    // 从之前Activity中移出contentView
                    ViewGroup prevContent = findContentView(activity.getWindow());
                    if (prevContent == null || prevContent.getChildCount() == 0) {
                        activity = null;
                        previousContent = null;
                    } else {
                        // 将对应的Activity视图添加到当前界面
                        previousContent = prevContent.getChildAt(0);
                        prevContent.removeView(previousContent);
                        contentContainer.addView(previousContent, 0);
                        isSuccess = true;
                    }
                }
            }
            return isSuccess;
        }

        // 解绑上一个界面的视图
        private void detachPrevious() {
            // Resets the borrowed view's x and puts it back into its activity's content view. When
            // that activity is null or finishing, the view is only removed from here.
            if (previousContent != null) {
                // 移动视图
                View prev = previousContent;
                FrameLayout content = contentContainer;
                prev.setX(0);
                content.removeView(prev);
                previousContent = null;

                // 重新回到activity中
                if (activity != null && !activity.isFinishing()) {
                    Activity prevActivity = activity;
                    ViewGroup prevContent = findContentView(prevActivity.getWindow());
                    prevContent.addView(prev);
                    activity = null;
                }
            }
        }

        // 加入一个阴影View
        private void addShadow() {
            // The shadow is created once and starts at x -50, its own width. It is removed before
            // being added at index 1 because adding a view that still has a parent throws
            // IllegalStateException.
            if (shadow == null) {
                shadow = new ShadowView(getContext());
                shadow.setX(-50);
            }

            // 将阴影View添加到两个界面中间
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(50, ViewGroup.LayoutParams.MATCH_PARENT);
            FrameLayout content = contentContainer;
            content.removeView(shadow);
            content.addView(shadow, 1, params);
        }

        // 移除阴影View
        private void removeShadow() {
            // Nulling the field makes the next swipe build a new ShadowView.
            if (shadow != null) {
                ViewGroup content = findContentView(window);
                content.removeView(shadow);
                shadow = null;
            }
        }

        /**
         * Puts a SnapshotView at index 0 that draws previousContent once, on its next draw. This
         * must run before detachPrevious, because detachPrevious nulls previousContent.
         */
        private void addSnapshot() {
            // 生成快照视图
            FrameLayout content = contentContainer;
            View previous = previousContent;
            SnapshotView sp = new SnapshotView(getContext());
            content.addView(sp, 0);
            sp.setSnapshot(previous);
        }

        /**
         * For example, with both the borrowed page and the shadow present it returns child 2; with
         * neither, it returns child 0.
         */
        private View getCurrentView() {
            int index = 0;
            if (views.previousContent != null) {
                index++;
            }
            if (views.shadow != null) {
                index++;
            }
            return contentContainer.getChildAt(index);
        }
    }
}
