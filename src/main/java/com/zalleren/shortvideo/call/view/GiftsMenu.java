/*
 * Bottom-sheet gift picker: setGifts fills a GiftAdapter, show builds a fresh BottomSheetDialog,
 * binds the layout and installs a horizontal two-row grid. Taps keep at most one gift checked,
 * tracked by selectedPosition and selectedGift, and toggleGift refreshes that row. The confirm
 * button checks the choice against the current user's balance before calling onSendGift, and
 * closing the sheet clears every checked flag and the selection.
 */
package com.zalleren.shortvideo.call.view;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.listener.OnItemClickListener;
import com.teldalin.astraealib.util.ToastUtils;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.call.core.GiftAdapter;
import com.zalleren.shortvideo.model.entity.GiftInfo;

import java.util.Iterator;
import java.util.List;

public class GiftsMenu {
    private final Context context;
    final GiftAdapter adapter;
    private BottomSheetDialog bottomSheet;
    final GiftsMenuListener listener;
    /**
     * -1 means nothing is selected; otherwise it is the adapter data index of the checked gift.
     */
    int selectedPosition = -1;
    GiftInfo selectedGift;
    @BindView(R.id.rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_rest_money)
    TextView mTvRestMoney;

    /**
     * Read once from the current user at construction and shown when the sheet opens; only
     * setBalance changes it later.
     */
    private long balance;

    public interface GiftsMenuListener {

        void onTopUp();

        void onSendGift(GiftInfo gift);

        void onDismiss();
    }

    public GiftsMenu(Context context, GiftsMenuListener listener) {
        this.context = context;
        this.listener = listener;
        adapter = new GiftAdapter(null);
        balance = AccountManager.getCurrentUser().total_balance;
    }

    public void setGifts(List<GiftInfo> gifts) {
        adapter.setNewData(gifts);
    }

    public boolean isGiftListEmpty() {
        return adapter.getData().size() == 0;
    }

    public void show() {
        // Closes any sheet already open, so repeated calls never stack two dialogs.
        dismiss();
        bottomSheet = new BottomSheetDialog(context);
        View rootView = LayoutInflater.from(context).inflate(R.layout.gifts_menu, null);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Binding to a newly inflated view each time means mRecyclerView is a new list, so the
        // touch listener added in setupRecyclerView is not added twice to one view.
        ButterKnife.bind(this, rootView);
        setupRecyclerView();

        bottomSheet.setContentView(rootView);
        // Reset the selection state whenever the sheet closes
        bottomSheet.setOnDismissListener(dialog -> {
            listener.onDismiss();
            if (adapter.getData().size() > 0) {
                Iterator<GiftInfo> iterator = adapter.getData().iterator();
                while (iterator.hasNext()) {
                    iterator.next().isChecked = false;
                }
            }
            selectedPosition = -1;
            selectedGift = null;
        });
        ((View) rootView.getParent()).setBackgroundColor(0);
        bottomSheet.show();
    }

    private void setupRecyclerView() {
        mTvRestMoney.setText(String.valueOf(balance));
        // Two rows scrolling sideways, so items fill column by column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false));
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                GiftInfo gift = GiftsMenu.this.adapter.getItem(position);
                // Tapping the checked item unchecks it. Example: item 3 is selected and item 5 is
                // tapped; item 3 is toggled off and refreshed while selectedPosition is still 3,
                // then selectedPosition becomes 5 and item 5 is toggled on and refreshed.
                if (selectedPosition == position) {
                    toggleGift(gift);
                    selectedPosition = -1;
                } else {
                    if (selectedPosition != -1) {
                        toggleGift(GiftsMenu.this.adapter.getItem(selectedPosition));
                    }
                    selectedPosition = position;
                    toggleGift(gift);
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Clears selectedGift even when no sheet is showing; the checked flags are cleared only by the
     * dismiss listener in show.
     */
    public void dismiss() {
        if (bottomSheet != null && bottomSheet.isShowing()) {
            bottomSheet.dismiss();
        }
        selectedGift = null;
    }

    @OnClick({R.id.tv_confirm, R.id.btn_top_up})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_top_up:
                listener.onTopUp();
                break;
            case R.id.tv_confirm:
                if (selectedGift == null) {
                    ToastUtils.showToast(context, "请至少选择一种礼物", 0);
                } else if (selectedGift.price > AccountManager.getCurrentUser().total_balance) {
                    ToastUtils.showToast(context, "余额不足，请充值", 0);
                } else {
                    // Each confirm sends exactly one of the chosen gift.
                    selectedGift.count = 1;
                    listener.onSendGift(selectedGift);
                }
                break;
        }
    }

    /**
     * Refreshes the row at selectedPosition, not at the gift's own index, so callers must set
     * selectedPosition to that gift's index before calling. The header count is added because
     * adapter positions include header rows.
     */
    private void toggleGift(GiftInfo gift) {
        if (gift != null) {
            gift.toggle();
            if (gift.isChecked) {
                selectedGift = gift;
            } else {
                selectedGift = null;
            }
            adapter.notifyItemChanged(selectedPosition + adapter.getHeaderLayoutCount());
        }
    }

    /**
     * When no sheet is showing only the field changes; the next show writes it to the label
     * through setupRecyclerView.
     */
    public void setBalance(long balance) {
        this.balance = balance;
        if (bottomSheet != null && bottomSheet.isShowing()) {
            mTvRestMoney.setText(String.valueOf(balance));
        }
    }
}
