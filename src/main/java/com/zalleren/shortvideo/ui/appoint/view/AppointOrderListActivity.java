/*
 * Shows two tabs, sent and received orders, each backed by its own fragment in R.id.container,
 * with exactly one fragment visible at a time. initTabs reuses fragments the FragmentManager
 * already holds under their tags and creates only the missing ones. currentTab, 0 at start,
 * decides which fragment is shown and which tab is styled as selected. Tapping the other tab swaps
 * visibility, styling and user-visible hints; tapping the current tab asks its fragment to
 * refresh.
 */
package com.zalleren.shortvideo.ui.appoint.view;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.BindViews;
import butterknife.ButterKnife;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ui.base.BaseFragment;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity;

import java.util.List;

/**
 * 预约订单列表
 */
public class AppointOrderListActivity extends BaseTitleActivity {


  @BindViews({
      R.id.sent, R.id.received
  })
  List<TextView> mTabs;
  /**
   * Index-aligned with mTabs and fragments. The tags let fragments restored after recreation be
   * found again instead of being added a second time.
   */
  private static final String[] TAB_TAGS = {
      "fr:sent", "fr:received"
  };
  private BaseFragment[] fragments;
  private FragmentManager fragmentManager;

  private int currentTab;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_appoint_order);
    ButterKnife.bind(this);
    applyToolbarBackground();
    initTabs();
  }

  private void initTabs() {
    fragmentManager = getSupportFragmentManager();

    fragments = new BaseFragment[TAB_TAGS.length];
    FragmentTransaction ft = fragmentManager.beginTransaction();
    for (int i = 0; i < TAB_TAGS.length; i++) {
      fragments[i] = (BaseFragment) fragmentManager.findFragmentByTag(TAB_TAGS[i]);
      if (fragments[i] == null) {
        // Tab 0 is created with 80000020 and tab 1 with 80000021.
        fragments[i] = AppointOrderCgFragment
            .newInstance(i == 0 ? 80000020 : 80000021);
        ft.add(R.id.container, fragments[i], TAB_TAGS[i]);
      }
      TextView textView = mTabs.get(i);
      textView.setOnClickListener(tabClickListener);
      // The index is stored as the tag so the one shared listener can map the clicked view back to
      // fragments[index].
      textView.setTag(i);
      if (i != currentTab) {
        ft.hide(fragments[i]);
        textView.setTextColor(Color.parseColor("#666666"));
      } else {
        textView.setSelected(true);
        textView.setTextColor(getResources().getColor(R.color.title_text));
        textView.setTypeface(Typeface.DEFAULT_BOLD);

        ft.show(fragments[i]);
      }
    }

    // A single transaction adds, hides and shows every fragment together, so both are never
    // visible at once.
    ft.commit();
  }

  private View.OnClickListener tabClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      int index = (int) view.getTag();
      BaseFragment fragment = fragments[index];
      if (index != currentTab) {
        FragmentManager fm = fragmentManager;
        FragmentTransaction ft = fm.beginTransaction();

        // hide the current
        ft.hide(fragments[currentTab]);

        // show the next
        ft.show(fragments[index]);

        ft.commit();

        mTabs.get(currentTab).setSelected(false);
        mTabs.get(currentTab).setTypeface(Typeface.DEFAULT);
        mTabs.get(currentTab).setTextColor(Color.parseColor("#666666"));
        mTabs.get(index).setSelected(true);
        mTabs.get(index).setTypeface(Typeface.DEFAULT_BOLD);
        mTabs.get(index).setTextColor(getResources().getColor(R.color.title_text));


        // currentTab is updated only after this line, because the lines above still need the old
        // index.
        fragments[currentTab].setUserVisibleHint(false);
        fragment.setUserVisibleHint(true);

        currentTab = index;

      } else {
        // Re-tapping the visible tab refreshes it instead of switching.
        fragment.refresh();
      }
    }
  };

}
