/*
 * Connects RandomSelectFragment to its layout. The constructor looks up each required view, stores
 * views into the fragment's fields and routes clicks on nine views to the single onClick; unbind
 * undoes all of it once. Click views are kept in this object so unbind can detach their listeners
 * after the fragment's fields are cleared. findRequiredView fails with an error naming the field
 * or method when an id is absent from the layout.
 */
package com.zalleren.shortvideo.call.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.shortvideo.R;

public class RandomSelectFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound; it is null after unbind, which is how a second unbind is detected.
     */
    private RandomSelectFragment target;

    private View ivBackView;
    private View selectionView;
    private View selMaleView;
    private View selFemaleView;
    private View selAllView;
    private View btnStartView;
    private View ivInfoView;
    private View rootView;
    private View shareView;

    /**
     * Runs on the UI thread; view is the fragment's inflated root, and all ids are searched under
     * it.
     */
    @UiThread
    public RandomSelectFragment_ViewBinding(final RandomSelectFragment target, View view) {
        this.target = target;

        View view2;
        target.mMenu = Utils.findRequiredView(view, R.id.selection_menu, "field 'mMenu'");
        target.mTvRestRandom = Utils.findRequiredViewAsType(view, R.id.tv_rest_random, "field 'mTvRestRandom'", TextView.class);
        target.mTvSelected = Utils.findRequiredViewAsType(view, R.id.tv_selected, "field 'mTvSelected'", TextView.class);
        view2 = Utils.findRequiredView(view, R.id.iv_back, "method 'onClick'");
        ivBackView = view2;
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // current one, so a double tap on start runs onClick once, not twice.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The same pattern repeats for each clickable id; all of them forward the clicked view so
        // onClick can switch on its id.
        view2 = Utils.findRequiredView(view, R.id.selection, "method 'onClick'");
        selectionView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view2 = Utils.findRequiredView(view, R.id.sel_male, "method 'onClick'");
        selMaleView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view2 = Utils.findRequiredView(view, R.id.sel_female, "method 'onClick'");
        selFemaleView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view2 = Utils.findRequiredView(view, R.id.sel_all, "method 'onClick'");
        selAllView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view2 = Utils.findRequiredView(view, R.id.btn_start, "method 'onClick'");
        btnStartView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view2 = Utils.findRequiredView(view, R.id.iv_info, "method 'onClick'");
        ivInfoView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view2 = Utils.findRequiredView(view, R.id.root, "method 'onClick'");
        rootView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view2 = Utils.findRequiredView(view, R.id.share, "method 'onClick'");
        shareView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The order all, male, female makes each list index equal the gender code 0, 1, 2 used by
        // updateGenderViews; these three views are also click targets above.
        target.mGenderViews = Utils.listOf(Utils.findRequiredView(view, R.id.sel_all, "field 'mGenderViews'"), Utils.findRequiredView(view, R.id.sel_male, "field 'mGenderViews'"), Utils.findRequiredView(view, R.id.sel_female, "field 'mGenderViews'"));
        // The menu height is read in whole pixels and is the end point of the expand animation.
        target.mSelectionMenuHeight = view.getContext().getResources().getDimensionPixelSize(R.dimen.y536);
    }

    /**
     * Clears the fragment's view fields and detaches each click listener so the released views no
     * longer call the fragment; a second call throws.
     */
    @Override
    @CallSuper
    public void unbind() {
        RandomSelectFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is nulled before clearing, so the guard above catches any later call.
        this.target = null;

        target.mMenu = null;
        target.mTvRestRandom = null;
        target.mTvSelected = null;
        target.mGenderViews = null;

        ivBackView.setOnClickListener(null);
        ivBackView = null;
        selectionView.setOnClickListener(null);
        selectionView = null;
        selMaleView.setOnClickListener(null);
        selMaleView = null;
        selFemaleView.setOnClickListener(null);
        selFemaleView = null;
        selAllView.setOnClickListener(null);
        selAllView = null;
        btnStartView.setOnClickListener(null);
        btnStartView = null;
        ivInfoView.setOnClickListener(null);
        ivInfoView = null;
        rootView.setOnClickListener(null);
        rootView = null;
        shareView.setOnClickListener(null);
        shareView = null;
    }
}
