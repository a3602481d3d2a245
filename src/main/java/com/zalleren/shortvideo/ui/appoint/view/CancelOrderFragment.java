/*
 * Lets the user pick a reason to cancel, refuse, refund or return an order and submit it, with
 * pageType choosing the title, the reason endpoint, the confirm text and the submit endpoint.
 * onViewCreated sets up the list and calls loadReasons; once reasons arrive, addReasonFooter
 * appends a free-text "other" row. At most one listed reason is checked, tracked by selectedIndex;
 * checking "other" clears it, and picking a listed reason unchecks "other". onSubmit validates and
 * asks for confirmation, then submitReason posts the order id and reason and closes the fragment
 * on success.
 */
package com.zalleren.shortvideo.ui.appoint.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jakewharton.rxbinding.widget.RxTextView;

import com.teldalin.astraealib.callback.ItemCallback;
import com.teldalin.astraealib.adapter.BaseViewHolder;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.ReportReason;
import com.zalleren.shortvideo.ui.appoint.adapter.ReportReasonAdapter;
import com.zalleren.shortvideo.ui.widgets.LoadingDialog;
import com.zalleren.shortvideo.util.RxTransformers;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class CancelOrderFragment extends AppointBaseFragment implements BaseViewHolder.ItemViewListener {

    private String orderId;
    private int pageType;
    CheckBox otherCheckBox;
    private EditText otherInput;
    /**
     * Adapter position of the single checked listed reason, or -1 when none is checked.
     */
    int selectedIndex = -1;
    ReportReasonAdapter reasonAdapter;
    TextView limitText;
    View otherArea;
    @BindView(R.id.rv_reason)
    RecyclerView mRvReason;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    /**
     * Slots hold, in order, the reason-list request, the submit request and the "other" text
     * counter; each slot is unsubscribed before reuse, and all are released in onDestroyView.
     */
    private final Subscription[] disposables = new Subscription[3];

    public static CancelOrderFragment newInstance(String orderId, int pageType) {
        Bundle args = new Bundle();
        args.putString("order", orderId);
        args.putInt("page_id", pageType);
        CancelOrderFragment fragment = new CancelOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        orderId = args.getString("order");
        pageType = args.getInt("page_id");
        // The adapter starts with no data and takes this fragment as its item listener, so row
        // taps arrive in onItemClicked.
        reasonAdapter = new ReportReasonAdapter(null, this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String title = "退单";
        String prompt = "请选择退单原因";
        // page ids: 80000022 cancel, 80000023 refund, 80000024 reject, anything else returns the order
        switch (pageType) {
            case 80000022:
                title = "取消订单";
                prompt = "请选择取消原因";
                break;
            case 80000024:
                title = "拒绝接单";
                prompt = "请选择拒绝原因";
                break;
            case 80000023:
                title = "申请退款";
                prompt = "请选择退款原因";
                break;
        }
        dispatchAction(ToolbarAction.TITLE, title);
        mTvTitle.setText(prompt);
        mRvReason.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRvReason.setAdapter(reasonAdapter);
        // With no item animator, notifyItemChanged on a toggled reason redraws the row in place
        // without a change animation.
        mRvReason.setItemAnimator(null);
        loadReasons();
    }

    void toggleReason(ReportReason reason) {
        if (reason != null) {
            // The row to redraw is found through selectedIndex, not through the item, so callers
            // must set selectedIndex to this item's position before calling. Example: with one
            // header and selectedIndex 2, adapter row 3 is redrawn.
            reason.isChecked = !reason.isChecked;
            reasonAdapter.notifyItemChanged(selectedIndex + reasonAdapter.getHeaderLayoutCount());
        }
    }

    protected void loadReasons() {
        showLoading(true, "正在加载中...");
        // Cancels a reason load still in flight so a late answer from an earlier call cannot
        // overwrite the list.
        RxTransformers.unsubscribe(disposables[0]);
        Observable<Messages.REASONS_OBJ> observable;
        switch (pageType) {
            case 80000022:
                observable = ApiProvider.getMainApi().getCancelReasons();
                break;
            case 80000024:
                observable = ApiProvider.getMainApi().getRejectReasons();
                break;
            case 80000023:
                observable = ApiProvider.getMainApi().getMoneyBackReasons();
                break;
            default:
                observable = ApiProvider.getMainApi().getOrderBackReasons();
                break;
        }
        disposables[0] = observable
                .compose(RxTransformers.retryTransformer())
                .subscribe(
                        new ItemCallback<Messages.REASONS_OBJ>() {
                            @Override
                            public void onResult(Messages.REASONS_OBJ result, int id) {
                                // The loading dialog is hidden even if the fragment has left, but
                                // results are used only while it is still added. When
                                // checkResponse returns true the fragment pops itself off the back
                                // stack, so a failed reason load closes the screen instead of
                                // showing an empty list.
                                showLoading(false, "");
                                if (isAdded()) {
                                    if (!checkResponse(result)) {
                                        reasonAdapter.setNewData(result.data.result);
                                        addReasonFooter();
                                    } else {
                                        getFragmentManager().popBackStack();
                                    }
                                }
                            }
                        }
                );
    }

    private void addReasonFooter() {
        View footer = LayoutInflater.from(getContext()).inflate(R.layout.footer_report, mRvReason, false);
        otherCheckBox = (CheckBox) footer.findViewById(R.id.cb);
        otherInput = (EditText) footer.findViewById(R.id.et);
        limitText = (TextView) footer.findViewById(R.id.tv_limit);
        otherArea = footer.findViewById(R.id.edit_area);
        // A tap anywhere on the "other" row toggles the checkbox, which fires the listener below.
        footer.findViewById(R.id.other).setOnClickListener(v -> otherCheckBox.setChecked(!otherCheckBox.isChecked()));
        // "other" reason and a listed reason exclude each other
        otherCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            otherArea.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            // selectedIndex is reset only after toggleReason, because toggleReason uses it to find
            // the row to redraw.
            if (isChecked && selectedIndex != -1) {
                toggleReason((ReportReason) reasonAdapter.getItem(selectedIndex));
                selectedIndex = -1;
            }
        });
        // The counter updates after typing pauses for 300 ms; debounce emits on another scheduler,
        // so observeOn brings the update back to the main thread. Example: typing "abc" shows
        // "3/300".
        disposables[2] = RxTextView.textChanges(otherInput).debounce(300L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(text -> limitText.setText(String.format(Locale.getDefault(), "%d/300", text.length())),
                        Throwable::printStackTrace);
        reasonAdapter.addFooterView(footer);
    }

    @OnClick(R.id.tv_submit)
    public void onSubmit() {
        if (reasonAdapter != null) {
            boolean selected = false;
            for (ReportReason item : (List<ReportReason>) reasonAdapter.getData()) {
                if (item.isChecked) {
                    selected = true;
                    break;
                }
            }

            // Submission needs either a checked listed reason or "other" checked with non-blank
            // text; a checked "other" holding only spaces counts as no reason.
            if (!otherCheckBox.isChecked() || otherInput.getText().toString().trim().length() == 0) {
                if (!selected) {
                    showToast("请至少选择1条原因", 0);
                    return;
                }
            }

            // The checked listed reason's label is sent when there is one; otherwise the trimmed
            // "other" text is sent. Example: no listed reason and "other" holding "  too late  "
            // sends "too late".
            String reason = selected ? ((ReportReason) reasonAdapter.getItem(selectedIndex)).label : otherInput.getText().toString().trim();

            String title = "确认退单？";
            String msg = "退单后，订单将自动退回对方账户余额";
            switch (pageType) {
                case 80000022:
                    title = "确定取消订单？";
                    msg = "取消后，订单金额将自动退回我的账户余额";
                    break;
                case 80000024:
                    title = "确认拒绝接单？";
                    msg = "拒接后，订单将自动退回对方账户余额";
                    break;
                case 80000023:
                    title = "确认申请退款？";
                    msg = "提交审核后，管理员将在最快时间内核实，审核通过后将订单金额退回你的账户余额";
                    break;
            }
            // The request starts only after the user confirms; the reason is captured now, so
            // edits made while the dialog is open do not change what is sent.
            LoadingDialog.showConfirm(getActivity(), title, msg, v -> submitReason(reason), true);
        }
    }

    void submitReason(String reason) {
        showLoading(true, "请稍后...");
        // Cancels any earlier submit subscription before starting a new one.
        RxTransformers.unsubscribe(disposables[1]);
        HashMap<String, String> args = new HashMap<>();
        // The body carries only the order id and the reason; pageType picks which user API
        // endpoint receives it.
        args.put("orderId", orderId);
        args.put("reason", reason);
        Observable<Messages.STR_OBJ> observable;
        switch (pageType) {
            case 80000022:
                observable = ApiProvider.getUserApi().cancelOrder(args);
                break;
            case 80000024:
                observable = ApiProvider.getUserApi().rejectOrder(args);
                break;
            case 80000023:
                observable = ApiProvider.getUserApi().applyOrderBack(args);
                break;
            default:
                observable = ApiProvider.getUserApi().orderBack(args);
                break;
        }
        disposables[1] = observable
                .compose(RxTransformers.threadTransformer())
                .subscribe(
                        new ItemCallback<Messages.STR_OBJ>() {
                            @Override
                            public void onResult(Messages.STR_OBJ result, int id) {
                                // On success a toast is shown, the host gets CANCEL_FINISH, and
                                // the fragment pops itself; on a failed check the screen stays
                                // open so the user can try again.
                                showLoading(false, "");
                                if (isAdded()) {
                                    if (!checkResponse(result)) {
                                        showToast("操作成功", 0);
                                        dispatchAction(ToolbarAction.CANCEL_FINISH, null);
                                        getFragmentManager().popBackStack();
                                    }
                                }
                            }
                        }
                );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cancel_appoint;
    }

    /**
     * Left empty: this screen has nothing to reload through refresh.
     */
    @Override
    public void refresh() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxTransformers.unsubscribeAll(disposables);
    }

    @Override
    public void onItemClicked(View view, int position, int viewId, BaseViewHolder holder) {
        ReportReason data = (ReportReason) reasonAdapter.getItem(position);
        // Tapping the checked reason unchecks it; tapping another unchecks the old one, clears
        // "other", then checks the new one, with selectedIndex set before each toggle. Example:
        // selectedIndex 1, tap row 3: row 1 is toggled off, selectedIndex becomes 3, row 3 is
        // toggled on.
        if (selectedIndex == position) {
            toggleReason(data);
            selectedIndex = -1;
        } else {
            if (selectedIndex != -1) {
                toggleReason((ReportReason) reasonAdapter.getItem(selectedIndex));
            }
            if (otherCheckBox.isChecked()) {
                // toggle() fires the checkbox listener with false, which hides the text area and
                // leaves selectedIndex alone.
                otherCheckBox.toggle();
            }
            selectedIndex = position;
            toggleReason(data);
        }
    }
}
