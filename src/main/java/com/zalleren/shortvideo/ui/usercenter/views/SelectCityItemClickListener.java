/*
 * Relays item clicks from an AdapterView to the held SelectCityActivity, so all the click handling
 * lives in the activity.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards list item clicks to SelectCityActivity.onCityClick with all of the click
 * arguments.
 */
final class SelectCityItemClickListener implements AdapterView.OnItemClickListener {
    private final SelectCityActivity activity;

    private SelectCityItemClickListener(SelectCityActivity activity) {
        this.activity = activity;
    }

    public static AdapterView.OnItemClickListener create(SelectCityActivity activity) {
        return new SelectCityItemClickListener(activity);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The arguments go on unchanged; id is the row id the adapter reports for that position.
        activity.onCityClick(parent, view, position, id);
    }
}
