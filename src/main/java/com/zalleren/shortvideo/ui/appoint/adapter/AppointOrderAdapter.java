/*
 * Binds appointment orders to two row layouts: type 1 rows show a live countdown, type 2 rows the
 * server's status text. Each row takes its skill name and icon from AppConfig.skillMap, plus the
 * user's avatar and nickname, creation time and record count. After binding, a one-time pre-draw
 * listener sets the description's top margin from its line count, which is only known after
 * layout.
 */
package com.zalleren.shortvideo.ui.appoint.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.teldalin.astraealib.adapter.BaseMultiItemQuickAdapter;
import com.teldalin.astraealib.adapter.BaseViewHolder;
import com.teldalin.astraealib.util.ImageLoader;
import com.teldalin.astraealib.util.TimeUtils;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.state.AppConfig;
import com.zalleren.shortvideo.app.AstraeaApplicationLike;
import com.zalleren.shortvideo.model.entity.AppointOrder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppointOrderAdapter extends BaseMultiItemQuickAdapter {
    /**
     * One formatter per adapter; create_time is passed to Date as milliseconds.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());
    private final int counterType;
    private final int multiLineTopMargin;//描述信息大于1行时距离顶部间距
    private final int singleLineTopMargin;//描述信息等于1行时距离顶部间距
    private final int unverifiedColor;//待确定订单状态文字颜色

    public AppointOrderAdapter(List<AppointOrder> datas, int counterType) {
        super(datas);
        this.counterType = counterType;
        // These type values must match getItemType on AppointOrder: 1 is the countdown row, 2 the
        // plain row.
        addItemType(1, R.layout.item_appoint_order_counter);
        addItemType(2, R.layout.item_appoint_order_normal);
        multiLineTopMargin = AstraeaApplicationLike.getAppContext().getResources().getDimensionPixelSize(R.dimen.x209);
        singleLineTopMargin = AstraeaApplicationLike.getAppContext().getResources().getDimensionPixelSize(R.dimen.x229);
        unverifiedColor = AstraeaApplicationLike.getAppContext().getResources().getColor(R.color.unverify);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item, int position) {
        convertOrder(helper, (AppointOrder) item, position);
    }

    protected void convertOrder(BaseViewHolder helper, AppointOrder item, int position) {
        // skillMap must hold every order's type and item.user must be set, or binding throws here.
        helper.setText(R.id.tv_type, AppConfig.skillMap.get(item.type).name)
                .setImageUrl(R.id.avatar, ImageLoader.resolveImageUrl(item.user.avatar))
                .setImageUrl(R.id.sdv_type, AppConfig.skillMap.get(item.type).icon)
                .setVisible(R.id.iv_vip, item.user.role_id > 0)
                .setText(R.id.tv_nickname, item.user.nickname)
                .setText(R.id.tv_create_time, dateFormat.format(new Date(item.create_time)))
                .setText(R.id.count, item.records + "局");

        if (item.getItemType() == 2) {
            helper.setText(R.id.desc, item.status_desc);
        } else {
            // Status 0 asks for acceptance before the countdown ends; other statuses show the
            // order's countdown.
            String prefix = item.status == 0 ?
                    "倒计时结束前接单：" : "订单倒计时：";
            CharSequence time =
                    prefix + TimeUtils.formatDuration(item.limit_time - item.now);
            SpannableString style = new SpannableString(time);
            // colour only the remaining time after the prefix
            int start = item.status == 0 ? 9 : 6;
            int end = style.length();
            style.setSpan(new ForegroundColorSpan(unverifiedColor),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.desc, style);
        }

        final TextView descView = (TextView) helper.getView(R.id.desc);
        // A listener is added on each bind, and each one runs once.
        descView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removed first so it runs only for this layout pass; otherwise it would
                        // run before every frame.
                        descView.getViewTreeObserver().removeOnPreDrawListener(this);
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) descView.getLayoutParams();
                        // More than one line uses the x209 margin, a single line the x229 margin.
                        if (descView.getLineCount() > 1) {
                            lp.topMargin = multiLineTopMargin;
                        } else {
                            lp.topMargin = singleLineTopMargin;
                        }
                        descView.setLayoutParams(lp);
                        // true lets this frame draw; setLayoutParams applies the new margin on the
                        // next layout.
                        return true;
                    }
                });
    }
}
