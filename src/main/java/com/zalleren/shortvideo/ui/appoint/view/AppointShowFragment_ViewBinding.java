/*
 * Adds one binding to the base feed binding: loads R.string.no_more_data through the source view's
 * context into mNoMoreDataTxt, which getEmptyText returns.
 */
package com.zalleren.shortvideo.ui.appoint.view;

import android.content.Context;
import android.support.annotation.UiThread;
import android.view.View;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ui.base.BaseFeedFragment_ViewBinding;

public class AppointShowFragment_ViewBinding extends BaseFeedFragment_ViewBinding {

    @UiThread
    public AppointShowFragment_ViewBinding(AppointShowFragment target, View source) {
        super(target, source);

        Context context = source.getContext();
        target.mNoMoreDataTxt = context.getResources().getString(R.string.no_more_data);
    }
}
