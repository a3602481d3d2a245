/*
 * Keeps the "other" reason and the listed reasons exclusive by working directly on
 * CancelOrderFragment's package-visible fields.
 */
package com.zalleren.shortvideo.ui.appoint.view;

import android.widget.CompoundButton;

/**
 * The "other" reason's checkbox: shows its input, and unticks the listed reason when ticked.
 */
final class CancelOrderCheckedListener implements CompoundButton.OnCheckedChangeListener {
  private final CancelOrderFragment fragment;

  private CancelOrderCheckedListener(CancelOrderFragment fragment) {
    this.fragment = fragment;
  }

  public static CompoundButton.OnCheckedChangeListener create(CancelOrderFragment fragment) {
    return new CancelOrderCheckedListener(fragment);
  }

  @Override
  public void onCheckedChanged(CompoundButton p0, boolean p1) {
    // Unticking only hides the input; any listed selection is left as it is.
    fragment.otherArea.setVisibility(p1 ? android.view.View.VISIBLE : android.view.View.GONE);
    // selectedIndex -1 means no listed reason is chosen, so there is nothing to untick; e.g. with
    // index 2 chosen, ticking calls toggleReason on item 2 and then resets the index to -1.
    if (p1 && fragment.selectedIndex != -1) {
      fragment.toggleReason((com.zalleren.shortvideo.model.entity.ReportReason) fragment.reasonAdapter.getItem(fragment.selectedIndex));
      fragment.selectedIndex = -1;
    }
  }
}
