/*
 * Shows one appointment order's details and lets the user act on it, depending on the order's
 * status and on which page opened it. The order and page id arrive as fragment arguments.
 * onViewCreated fills the fixed header, and updateStatusView redraws the status text, step labels,
 * buttons and timer each time the order changes. Button taps call acceptOrder or completeOrder,
 * which post the order id; refreshOrder then refetches the order and feeds it back into
 * updateStatusView. Three subscription slots are shared: slot 0 for the one-second timer, slot 1
 * for the accept or complete request and slot 2 for the refetch, and onDestroyView drops all of
 * them.
 */
package com.zalleren.shortvideo.ui.appoint.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.teldalin.astraealib.callback.ItemCallback;
import com.teldalin.astraealib.util.ImageLoader;
import com.teldalin.astraealib.util.TimeUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.model.entity.AppointOrder;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.state.AppConfig;
import com.zalleren.shortvideo.ui.usercenter.views.AccountActivity;
import com.zalleren.shortvideo.ui.widgets.LoadingDialog;
import com.zalleren.shortvideo.util.RxTransformers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Relies on AppointBaseFragment for dispatchAction, showLoading, checkResponse and openUserFeed,
 * which the methods below call.
 */
public class AppointOrderDetailsFragment extends AppointBaseFragment {

    @BindView(R.id.avatar) SimpleDraweeView mAvatar;
    @BindView(R.id.tv_nickname) TextView mTvNickname;
    @BindView(R.id.iv_vip) ImageView mIvVip;
    @BindView(R.id.tv_appoint_name) TextView mTvAppointName;
    @BindView(R.id.tv_count) TextView mTvCount;
    @BindView(R.id.tv_comments) TextView mTvComments;
    @BindView(R.id.tv_start_time) TextView mTvStartTime;

    @BindView(R.id.iv_status) ImageView mIvStatus;
    @BindView(R.id.tv_status) TextView mTvStatus;
    @BindView(R.id.step_one) TextView mTvStepOne;
    @BindView(R.id.step_two) TextView mTvStepTwo;
    @BindView(R.id.step_three) TextView mTvStepThree;

    @BindView(R.id.tv_order_desc) TextView mTvOrderDesc;

    @BindView(R.id.tv_reason) TextView mTvReason;
    @BindView(R.id.tv_time) TextView mTvTime;

    @BindView(R.id.tv_cancel) TextView mTvCancel;
    @BindView(R.id.tv_ok) TextView mTvOk;

    /**
     * Formats millisecond timestamps for both the start time and the last update time. The default
     * locale only affects digit rendering, since the pattern is fixed.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());

    /**
     * Every branch compares this against 80000020. That value selects one set of labels and
     * buttons, and any other value selects the other set.
     */
    private int pageId;
    private AppointOrder order;
    /**
     * Indexed by purpose so that a new request cancels only its own predecessor: 0 is the
     * countdown ticker, 1 is accept or complete, and 2 is the order refetch.
     */
    private Subscription[] subscriptions = new Subscription[3];
    // Server clock minus local clock, keeps the countdown in server time
    private long timeOffset;

    /**
     * Packs the order and page id into the arguments bundle, which onCreate reads back under the
     * same keys, "order" and "page_id".
     */
    public static AppointOrderDetailsFragment newInstance(int pageId, AppointOrder order){
        Bundle args = new Bundle();
        args.putParcelable("order", order);
        args.putInt("page_id", pageId);
        AppointOrderDetailsFragment fragment = new AppointOrderDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override protected int getLayoutId() {
        return R.layout.fragment_appoint_order;
    }

    /**
     * Left empty: status changes reach the view through setOrder or refreshOrder instead.
     */
    @Override public void refresh() {}

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        order = args.getParcelable("order");
        pageId = args.getInt("page_id");
        // Measured once, when the fragment is created. For example, if order.now is 1,000,500 and
        // the local clock reads 1,000,000, the offset is 500 and every later tick adds 500 ms to
        // the local time.
        timeOffset = order.now - System.currentTimeMillis();
    }

    @Override public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        mTvNickname.setText(order.user.nickname);
        ImageLoader.loadImage(mAvatar, ImageLoader.resolveImageUrl(order.user.avatar));
        // The VIP badge shows for any positive role_id; zero or negative hides it.
        mIvVip.setVisibility(order.user.role_id > 0 ? View.VISIBLE : View.GONE);
        // Looks up the skill name by order.type in the shared AppConfig map, so the type must have
        // an entry there.
        mTvAppointName.setText(AppConfig.skillMap.get(order.type).name);
        mTvCount.setText(String.format(Locale.getDefault(), "%d局", order.records));
        mTvComments.setText(order.remark);
        // Runs after the header is filled, so status, buttons and timer are drawn from the same
        // order just read from the arguments.
        updateStatusView();
    }

    /**
     * Replaces the order and redraws at once. It writes to bound views, so it has to be called
     * once the view exists.
     */
    public void setOrder(AppointOrder order) {
        this.order = order;
        updateStatusView();
    }

    private void updateStatusView(){
        String status, step1, step2, step3, desc = null, reason = null;
        // Sent first, so the toolbar and the body reflect the same order object.
        dispatchAction(ToolbarAction.REFRESH_TOOLBAR, order);
        mTvStartTime.setText(dateFormat.format(new Date(order.start_time)));
        // Each case sets the status text, the optional description and reason, the button
        // visibility, the timer mode, the progress image and the three step labels. Status 0 and
        // any value not listed fall into default.
        switch (order.status){
            case 1:
                // A description is set only for the 80000020 page; leaving it null hides the
                // description view further down.
                status = pageId == 80000020 ? "我已取消" : "对方已取消了订单";
                desc = pageId == 80000020 ? "订单金额已全部退回账户余额" : null;
                reason = String.format(Locale.getDefault(), "原因：%s", order.reason);
                startCountdown(false);
                {
                    mTvOk.setVisibility(View.GONE);
                    mTvCancel.setVisibility(View.GONE);
                }
                mIvStatus.setImageResource(R.drawable.im_one);
                step1 = pageId == 80000020 ? "订单取消" : "接单";
                step2 = pageId == 80000020 ? "等待接单" : "等待对方确认";
                step3 = "确认完成";
                break;
            case 2:
                status = "订单超时已取消";
                desc = pageId == 80000020 ? "订单金额已全部退回账户余额" : null;
                {
                    mTvOk.setVisibility(View.GONE);
                    mTvCancel.setVisibility(View.GONE);
                }
                startCountdown(false);
                mIvStatus.setImageResource(R.drawable.im_one);
                step1 = pageId == 80000020 ? "超时取消" : "接单";
                step2 = pageId == 80000020 ? "等待接单" : "等待对方确认";
                step3 = "确认完成";
                break;
            case 3:
                // Besides default, this is the only case that runs the live countdown. On the
                // 80000020 page the ok button becomes the finish-order action that onViewClicked
                // maps to completeOrder.
                status = pageId == 80000020 ? "等待确认完成" : "我已接单，等待对方确认";
                if (pageId == 80000020) {
                    mTvOk.setVisibility(View.VISIBLE);
                    mTvOk.setText("确认完成");
                    mTvCancel.setVisibility(View.GONE);
                } else {
                    mTvCancel.setVisibility(View.GONE);
                    mTvOk.setVisibility(View.GONE);
                }
                startCountdown(true);
                mIvStatus.setImageResource(R.drawable.im_three);
                step1 = pageId == 80000020 ? "约单成功" : "已接单";
                step2 = pageId == 80000020 ? "等待确认" : "等待对方确认";
                step3 = "确认完成" ;
                break;
            case 4:
                status = pageId == 80000020 ? "对方拒绝接单" : "我已拒接";
                desc = pageId == 80000020 ? "订单金额已全部退回账户余额" : null;
                {
                    mTvOk.setVisibility(View.GONE);
                    mTvCancel.setVisibility(View.GONE);
                }
                reason = String.format(Locale.getDefault(), "原因：%s", order.reason);
                startCountdown(false);
                mIvStatus.setImageResource(R.drawable.im_one);
                step1 = pageId == 80000020 ? "约单失败" : "接单";
                step2 = pageId == 80000020 ? "等待接单" : "等待对方确认";
                step3 = "确认完成";
                break;
            case 5:
                status = pageId == 80000020 ? "对方已经退单" : "我已退单";
                desc = pageId == 80000020 ? "订单金额已全部退回账户余额" : null;
                reason = String.format(Locale.getDefault(), "原因：%s", order.reason);
                mTvOk.setVisibility(View.GONE);
                mTvCancel.setVisibility(View.GONE);
                startCountdown(false);
                mIvStatus.setImageResource(R.drawable.im_one);
                step1 = pageId == 80000020 ? "约单失败" : "接单";
                step2 = pageId == 80000020 ? "等待接单" : "等待对方确认";
                step3 = "确认完成";
                break;
            case 6:
                status = "订单已完成";
                desc = pageId == 80000020
                        ? String.format(Locale.getDefault(), "订单收入已转入%s账户余额", order.user.nickname)
                        : null;
                if (pageId == 80000020) {
                    mTvCancel.setVisibility(View.GONE);
                    mTvOk.setVisibility(View.GONE);
                } else {
                    // Off the 80000020 page, a finished order offers a shortcut to the account
                    // screen, which onViewClicked handles for statuses 6 and 7.
                    mTvOk.setVisibility(View.VISIBLE);
                    mTvCancel.setVisibility(View.GONE);
                    mTvOk.setText("查看我的账户");
                }
                startCountdown(false);
                mIvStatus.setImageResource(R.drawable.im_four);
                step1 = pageId == 80000020 ? "约单成功" : "已接单";
                step2 = pageId == 80000020 ? "对方已接单" : "对方已确认";
                step3 = "确认完成";
                break;
            case 7:
                status = "订单已超时完成";
                desc = pageId == 80000020
                        ? String.format(Locale.getDefault(), "订单收入已转入%s账户余额", order.user.nickname)
                        : null;
                if (pageId == 80000020) {
                    mTvCancel.setVisibility(View.GONE);
                    mTvOk.setVisibility(View.GONE);
                } else {
                    mTvOk.setVisibility(View.VISIBLE);
                    mTvCancel.setVisibility(View.GONE);
                    mTvOk.setText("查看我的账户");
                }
                startCountdown(false);
                mIvStatus.setImageResource(R.drawable.im_four);
                step1 = pageId == 80000020 ? "约单成功" : "已接单";
                step2 = pageId == 80000020 ? "对方已接单" : "对方已确认";
                step3 = "确认完成";
                break;
            case 8:
                status = "订单退款成功";
                reason = String.format(Locale.getDefault(), "原因：%s", order.reason);
                mTvCancel.setVisibility(View.GONE);
                mTvOk.setVisibility(View.GONE);
                startCountdown(false);
                mIvStatus.setImageResource(R.drawable.im_one);
                step1 = pageId == 80000020 ? "退款成功" : "接单";
                step2 = pageId == 80000020 ? "等待接单" : "等待对方确认";
                step3 = "确认完成";
                break;
            // This is the waiting-for-acceptance state. Only the non-80000020 page gets the reject
            // and accept buttons, and the countdown runs toward the acceptance deadline.
            default:
                status = pageId == 80000020 ? "约单成功，等待对方接单" : "等待接单";
                desc = pageId == 80000020
                        ? "15分钟内对方未接单，订单自动取消" : "15分钟内未接单，订单自动取消";
                if(pageId == 80000020){
                    mTvOk.setVisibility(View.GONE);
                    mTvCancel.setVisibility(View.GONE);
                } else {
                    mTvCancel.setVisibility(View.VISIBLE);
                    mTvCancel.setText("拒绝");
                    mTvOk.setVisibility(View.VISIBLE);
                    mTvOk.setText("确认接单");
                }
                step1 = pageId == 80000020 ? "约单成功" : "接单";
                step2 = pageId == 80000020 ? "等待接单" : "等待对方确认";
                step3 = "确认完成" ;
                startCountdown(true);
                mIvStatus.setImageResource(pageId == 80000020 ? R.drawable.im_two : R.drawable.im_one);
                break;
        }
        mTvStatus.setText(status);
        // Null and empty both count as empty here, so cases that never set desc or reason hide
        // those rows.
        if(TextUtils.isEmpty(desc)){
            mTvOrderDesc.setVisibility(View.GONE);
        } else {
            mTvOrderDesc.setVisibility(View.VISIBLE);
            mTvOrderDesc.setText(desc);
        }
        if(TextUtils.isEmpty(reason)){
            mTvReason.setVisibility(View.GONE);
        } else {
            mTvReason.setVisibility(View.VISIBLE);
            mTvReason.setText(reason);
        }
        mTvStepOne.setText(step1);
        mTvStepTwo.setText(step2);
        mTvStepThree.setText(step3);
    }

    private void startCountdown(boolean countdown){
        // Cancels any running ticker first, so redrawing never leaves two timers writing to
        // mTvTime.
        RxTransformers.unsubscribe(subscriptions[0]);
        if(countdown){
            // Emits immediately and then once a second on a background scheduler. The text is
            // updated on the main thread because of observeOn.
            subscriptions[0] = Observable.interval(0L, 1L, TimeUnit.SECONDS, Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ItemCallback<Long>() {
                        @Override public void onResult(Long aLong, int flags) {
                            if(aLong != null){
                                // order.now is advanced in server time on each tick. With an
                                // offset of 500 and a limit_time 90,000 ms past that, the first
                                // tick formats a 90,000 ms duration.
                                order.now = System.currentTimeMillis() + timeOffset;
                                // Status 0 counts down to the acceptance deadline. Any other
                                // status that reaches here, which is only 3, counts down to the
                                // completion deadline.
                                mTvTime.setText(String.format(Locale.getDefault(), order.status == 0
                                        ? "距离接单时间还剩：%s" : "距离完成时间还剩：%s",
                                        TimeUtils.formatDuration(order.limit_time - order.now)));
                            }
                        }
                    });
        } else {
            // With no countdown, the row shows when the order was last updated instead.
            mTvTime.setText(dateFormat.format(new Date(order.update_time)));
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Stops the ticker and any pending request so that no callback touches the views after
        // they are released.
        RxTransformers.unsubscribeAll(subscriptions);
    }

    @OnClick({R.id.tv_cancel, R.id.tv_ok, R.id.avatar, R.id.tv_nickname})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.avatar:
            // Both the avatar and the nickname open the other user's feed.
            case R.id.tv_nickname: openUserFeed(order.user);break;
            case R.id.tv_cancel:
                // The reject button is acted on only while the order awaits acceptance. It hands
                // off to the base fragment's cancel flow rather than calling the API here.
                if(order.status == 0){
                    dispatchAction(ToolbarAction.START_CANCEL, null);
                }
                break;
            case R.id.tv_ok:
                // The ok button's action depends on the status: 0 asks to accept, 3 asks to
                // finish, and 6 or 7 opens the account screen. Other statuses do nothing.
                switch (order.status){
                    case 0:
                        // The API call runs only from the dialog's confirm callback, not on the
                        // first tap.
                        LoadingDialog.showConfirm(getActivity(), "确定接单？", "接单后，请等待对方确认完成订单，对方操作后才能收到订单金额。如遇特殊情况可以确认接单后取消订单", v -> acceptOrder(), true);
                        break;
                    case 3:
                        LoadingDialog.showConfirm(getActivity(), "确定完成订单？", "确认后，订单金额将马上转给对方。订单完成后，如对对方不满意，可以发起申请退款", v -> completeOrder(), true);
                        break;
                    case 6:
                    case 7:
                        startActivity(new Intent(getContext(), AccountActivity.class));
                        break;
                }
                break;
        }
    }

    final void  acceptOrder(){
        showLoading(true, "请稍候...");
        // Drops an earlier accept or complete request still in flight before starting this one.
        RxTransformers.unsubscribe(subscriptions[1]);
        subscriptions[1] = ApiProvider.getUserApi()
                .confirmOrder(buildOrderParams())
                .compose(RxTransformers.threadTransformer())
                .subscribe(new ItemCallback<Messages.STR_OBJ>() {
                    @Override public void onResult(Messages.STR_OBJ response, int flags) {
                        // Here checkResponse returning false is the success path: result carries
                        // the order id, and the loading dialog stays up until refreshOrder
                        // finishes. Otherwise the dialog is closed here.
                        if(!checkResponse(response)){
                           refreshOrder(response.data.result);
                        } else {
                            showLoading(false, "");
                        }
                    }
                });
    }

    final void completeOrder(){
        showLoading(true, "请稍候...");
        // Shares slot 1 with acceptOrder, so starting either one cancels the other's pending call.
        RxTransformers.unsubscribe(subscriptions[1]);
        subscriptions[1] = ApiProvider.getUserApi()
                .finishOrder(buildOrderParams())
                .compose(RxTransformers.threadTransformer())
                .subscribe(new ItemCallback<Messages.STR_OBJ>() {
                    @Override public void onResult(Messages.STR_OBJ response, int flags) {
                        // Same flow as acceptOrder: on success the order is refetched by the
                        // returned id, otherwise loading is hidden here.
                        if(!checkResponse(response)){
                            refreshOrder(response.data.result);
                        } else {
                            showLoading(false, "");
                        }
                    }
                });
    }

    private void refreshOrder(String orderId){
        // Fetches the order through the retry transformer. The loading dialog opened by the action
        // is closed on any response.
        RxTransformers.unsubscribe(subscriptions[2]);
        subscriptions[2] = ApiProvider.getMainApi()
                .getOrder(orderId)
                .compose(RxTransformers.retryTransformer())
                .subscribe(new ItemCallback<Messages.APPOINTS_ORDER_OBJ>() {
                    @Override public void onResult(Messages.APPOINTS_ORDER_OBJ response, int flags) {
                        showLoading(false, "");
                        if(!checkResponse(response)){
                            // Swapping in the fetched order and redrawing also restarts or stops
                            // the countdown to match the new status.
                            order = response.data.result;
                            updateStatusView();
                        }
                    }
                });
    }

    /**
     * The single "orderId" parameter is used by both the confirm and the finish requests.
     */
    private HashMap<String, String> buildOrderParams(){
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", order.order_id);
        return params;
    }
}
