/*
 * Wraps the subclass's layout in the title-bar layout: BaseFragment inflates and binds the
 * content, the content is appended below the bar in the root, and loadData runs once the view
 * exists. The title bar setters look up their views again on each call.
 */
package com.zalleren.shortvideo.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalleren.shortvideo.R;

/**
 * A fragment under its own title bar (back, title, menu); the subclass's layout fills the rest.
 */
public abstract class BaseFragment2 extends BaseFragment {

    private View titleBar;

    public abstract void loadData();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_base_title, container, false);
        // Passing root as the parent gives the content root's layout params, but BaseFragment
        // inflates without attaching, so the addView below is what puts it in the tree.
        View content = super.onCreateView(inflater, root, savedInstanceState);
        root.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        titleBar = root.findViewById(R.id.toolbar);
        // Back is passed to the host activity's onBackPressed rather than handled by the fragment.
        titleBar.findViewById(R.id.toolbar_iv_back).setOnClickListener(v -> getActivity().onBackPressed());
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so a view rebuilt from the back stack loads its data again.
        loadData();
    }

    /**
     * These setters use titleBar, so they work only after onCreateView has run.
     */
    public void setBackVisible(boolean visible) {
        titleBar.findViewById(R.id.toolbar_iv_back).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMenuVisible(boolean visible) {
        titleBar.findViewById(R.id.toolbar_tv_more).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitle(String title) {
        ((TextView) titleBar.findViewById(R.id.toolbar_tv_title)).setText(title);
    }
}
