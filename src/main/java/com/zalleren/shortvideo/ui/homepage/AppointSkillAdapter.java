/*
 * Binds each UserAppointInfo to an item_user_appoint row showing the skill name and icon, order
 * count, price and unit, with a background that alternates between two colors.
 */
package com.zalleren.shortvideo.ui.homepage;

import android.graphics.Color;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.BaseViewHolder;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.UserAppointInfo;

import java.util.Locale;

public class AppointSkillAdapter extends BaseQuickAdapter<UserAppointInfo, BaseViewHolder> {

    /**
     * Indexed by position % 2, so rows 0, 2 and 4 take the first color and rows 1 and 3 the
     * second.
     */
    public static final int[] ROW_COLORS = {Color.parseColor("#FCFCFF"), Color.parseColor("#FFFCFC")};

    public AppointSkillAdapter() {
        super(R.layout.item_user_appoint, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserAppointInfo item, int position) {
        bindItem(helper, item, position);
    }

    protected void bindItem(BaseViewHolder helper, UserAppointInfo item, int position) {
        // The price is stored in hundredths and divided by 100 before being formatted to two
        // decimals in the default locale, so 1999 shows as 19.99.
        helper.setText(R.id.name, item.skill.name)
                .setImageUrl(R.id.icon, item.skill.icon)
                .setText(R.id.count, String.format(Locale.getDefault(), "接单%s次", item.orders))
                .setText(R.id.price, String.format(Locale.getDefault(), "%.2f", item.skill.price / 100f))
                .setText(R.id.unit, "/ " + item.skill.units)
                .setBackgroundColor(R.id.root, ROW_COLORS[position % 2]);
    }
}
