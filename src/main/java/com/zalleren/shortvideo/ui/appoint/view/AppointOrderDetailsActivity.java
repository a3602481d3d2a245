package com.zalleren.shortvideo.ui.appoint.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.teldalin.astraealib.callback.ItemCallback;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.model.entity.AppointOrder;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity;
import com.zalleren.shortvideo.util.RxTransformers;

import rx.Subscription;

/**
 * 订单详情: loads the order ("order" id) and shows it for one side ("page_id": 80000020 the
 * buyer, 80000021 the provider). The toolbar's action opens the reason page: the buyer cancels
 * a new order or applies for a refund of a finished one, the provider returns an accepted one;
 * the provider's reject comes from the details page itself.
 */
public class AppointOrderDetailsActivity extends BaseTitleActivity implements AppointBaseFragment.ActionCallback {

    /**
     * The reason pages that CancelOrderFragment opens with. PAGE_REJECT comes only from the
     * details fragment's START_CANCEL. The other three come from the toolbar action.
     */
    static final int PAGE_CANCEL = 80000022;
    static final int PAGE_REFUND = 80000023;
    static final int PAGE_REJECT = 80000024;
    static final int PAGE_RETURN = 80000025;

    private String orderId;
    private int pageId;
    AppointOrder order;
    /** The reason page the toolbar action opens for the order as it stands, 0 for none. */
    private int toolbarPage;
    private Subscription request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_show);
        applyToolbarBackground();
        setTitleText("订单详情");
        setMoreVisible(false);
        orderId = getIntent().getStringExtra("order");
        pageId = getIntent().getIntExtra("page_id", AppointActivity.PAGE_SENT);
        // Without an order id there is nothing to load, so the screen closes before any listener
        // or request is set up.
        if (orderId == null) {
            finish();
            return;
        }
        findViewById(R.id.toolbar_tv_more).setOnClickListener(v -> openReasons(toolbarPage));
        // Back from the reason page (by the user, or by the page itself once done or when it has
        // no reasons to offer) shows the details' own toolbar again.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                setTitleText("订单详情");
                setMoreVisible(toolbarPage != 0);
            }
        });
        loadOrder();
    }

    private void loadOrder() {
        setLoading(true, "正在加载中...");
        // Ends any earlier request first, so only the latest answer reaches showOrder, for example
        // after a reload on CANCEL_FINISH.
        RxTransformers.unsubscribe(request);
        request = ApiProvider.getMainApi().getOrder(orderId)
                .compose(RxTransformers.retryTransformer())
                .subscribe(new ItemCallback<Messages.APPOINTS_ORDER_OBJ>() {
                    @Override
                    public void onResult(Messages.APPOINTS_ORDER_OBJ result, int code) {
                        setLoading(false, "");
                        // checkResponse returns true on an error and has already shown it, so only
                        // a successful answer is displayed.
                        if (!checkResponse(result)) {
                            showOrder(result.data.result);
                        }
                    }
                });
    }

    private void showOrder(AppointOrder order) {
        this.order = order;
        // A reload updates the details fragment already shown rather than adding a second one
        // under the same tag.
        Fragment shown = getSupportFragmentManager().findFragmentByTag("details");
        if (shown instanceof AppointOrderDetailsFragment) {
            ((AppointOrderDetailsFragment) shown).setOrder(order);
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, AppointOrderDetailsFragment.newInstance(pageId, order), "details")
                    .commit();
        }
    }

    private void openReasons(int page) {
        // 0 means the order, as seen from this side, has no action.
        if (page == 0) {
            return;
        }
        setMoreVisible(false);
        // The details are hidden, not replaced, and the step goes on the back stack. Back then
        // pops the reason page, and the listener in onCreate restores the title and the action.
        getSupportFragmentManager().beginTransaction()
                .hide(getSupportFragmentManager().findFragmentByTag("details"))
                .add(R.id.container, CancelOrderFragment.newInstance(orderId, page), "reasons")
                .addToBackStack("reasons")
                .commit();
    }

    @Override
    public void onAction(AppointBaseFragment.ToolbarAction action, Object param) {
        switch (action) {
            case TITLE:
                setTitleText((String) param);
                break;
            case REFRESH_TOOLBAR:
                // Worked out again each time the details fragment shows an order. Any status
                // without an action leaves toolbarPage at 0, which hides the action.
                AppointOrder shown = (AppointOrder) param;
                setTitleText("订单详情");
                toolbarPage = 0;
                // Any pageId other than PAGE_SENT is treated as the provider side.
                if (pageId == AppointActivity.PAGE_SENT) {
                    if (shown.status == AppointOrder.INIT) {
                        toolbarPage = PAGE_CANCEL;
                        setMoreText("取消订单");
                    } else if (shown.status == AppointOrder.FINISH || shown.status == AppointOrder.AFINISH) {
                        toolbarPage = PAGE_REFUND;
                        setMoreText("申请退款");
                    }
                } else if (shown.status == AppointOrder.CONFIRM) {
                    toolbarPage = PAGE_RETURN;
                    setMoreText("退单");
                }
                setMoreVisible(toolbarPage != 0);
                break;
            case START_CANCEL:
                openReasons(PAGE_REJECT);
                break;
            case CANCEL_FINISH:
                // A reason page has finished, so the order is fetched again and its new status
                // decides the action.
                loadOrder();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending answer so it never reaches a destroyed screen.
        RxTransformers.unsubscribe(request);
    }
}
