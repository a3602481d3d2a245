/*
 * Lists report reasons as rows with a label and checkbox, each holder wired to the listener passed
 * in.
 */
package com.zalleren.shortvideo.ui.appoint.adapter;

import android.view.ViewGroup;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.BaseViewHolder;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.ReportReason;

import java.util.List;

public class ReportReasonAdapter extends BaseQuickAdapter {
    /**
     * Set on every holder created, so all rows report to the same listener.
     */
    private BaseViewHolder.ItemViewListener listener;

    public ReportReasonAdapter(List<ReportReason> data, BaseViewHolder.ItemViewListener listener) {
        super(R.layout.item_report, data);
        this.listener = listener;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        holder.setListener(listener);
        return holder;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item, int position) {
        convertReason(helper, (ReportReason) item, position);
    }

    protected void convertReason(BaseViewHolder holder, ReportReason item, int position) {
        holder.setText(R.id.tv_desc, item.label)
                .setChecked(R.id.cb, item.isChecked)
                .setOnClickListener(R.id.cb);
    }
}
