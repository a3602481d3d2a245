/*
 * Flips the fragment's checkbox on every click. Because setChecked fires the checkbox's change
 * listener when the state changes, any such listener runs as though the box itself were tapped.
 */
package com.zalleren.shortvideo.ui.appoint.view;

import android.view.View;

/**
 * Toggles the "other" reason's checkbox.
 */
final class CancelOrderClickListener implements View.OnClickListener {
  private final CancelOrderFragment fragment;

  private CancelOrderClickListener(CancelOrderFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(CancelOrderFragment fragment) {
    return new CancelOrderClickListener(fragment);
  }

  @Override
  public void onClick(View p0) {
    fragment.otherCheckBox.setChecked(!fragment.otherCheckBox.isChecked());
  }
}
