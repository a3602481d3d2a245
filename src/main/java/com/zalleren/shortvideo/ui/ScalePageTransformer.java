/*
 * Gives pages a slight shrink and a parallax shift of their photo while a ViewPager scrolls.
 */
package com.zalleren.shortvideo.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalleren.shortvideo.R;

public class ScalePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Only pages partly on screen change; pages one page or more away keep the values set
        // last.
        if (position > -1 && position < 1) {
            // Scale drops linearly to 0.97 at one page away; at position 0.5 it is 1 - 0.5 * 0.03
            // = 0.985.
            final float scale = 1 - Math.abs(position) * (1 - 0.97F);
            page.setScaleX(scale);
            page.setScaleY(scale);
            final View propViewNext = page.findViewById(R.id.photo_view);
            if (propViewNext != null) {
                // Shifts the photo against the scroll by 40% of its width per page of offset, so
                // it lags behind its page.
                propViewNext.setTranslationX(-position * propViewNext.getWidth() * 0.4F);
            }
        }
    }
}
