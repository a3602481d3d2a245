/*
 * Adapter showing report reasons as a label plus a checkbox. Each box's state is read from its
 * ReportReason and written back to it through ReportCheckedListener.
 */
package com.zalleren.shortvideo.ui.usercenter.adapter;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.BaseViewHolder;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.ReportReason;

import java.util.List;

public class ReportReasonAdapter extends BaseQuickAdapter {
    public ReportReasonAdapter(List data) {
        super(R.layout.item_report, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item, int position) {
        bindReportReason(helper, (ReportReason) item, position);
    }

    protected void bindReportReason(BaseViewHolder helper, ReportReason item, int position) {
        // The old listener is removed before setChecked. Otherwise, setting the state on a
        // recycled row would fire the previous row's listener and change another reason's flag.
        // The new listener for this item is attached only afterward.
        helper.setText(R.id.tv_desc, item.label)
            .setOnCheckedChangeListener(R.id.cb, null)
            .setChecked(R.id.cb, item.isChecked) // 状态
            .addOnClickListener(R.id.cb)
            .setOnCheckedChangeListener(R.id.cb, ReportCheckedListener.create(item));
    }
}
