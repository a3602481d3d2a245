/*
 * Relays each letter picked on the SideLetterBar to the held SelectCityActivity.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import com.zalleren.shortvideo.ui.citylist.SideLetterBar;

/**
 * Forwards side-bar letter changes to SelectCityActivity.onLetterChanged.
 */
final class SelectCityLetterListener implements SideLetterBar.OnLetterChangedListener {
    private final SelectCityActivity activity;

    private SelectCityLetterListener(SelectCityActivity activity) {
        this.activity = activity;
    }

    public static SideLetterBar.OnLetterChangedListener create(SelectCityActivity activity) {
        return new SelectCityLetterListener(activity);
    }

    @Override
    public void onLetterChanged(String letter) {
        // The letter string is passed on as received; how it is matched to the list is left to
        // onLetterChanged.
        activity.onLetterChanged(letter);
    }
}
