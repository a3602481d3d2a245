package com.zalleren.shortvideo.ui.appoint.view;

import rx.functions.Action1;

/**
 * Rx action that shows the typed length of the skill description, e.g. "42/300".
 */
final class SkillActivityMessageAction implements Action1 {
  private final SkillActivity activity;

  private SkillActivityMessageAction(SkillActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(SkillActivity activity) {
    return new SkillActivityMessageAction(activity);
  }

  @Override
  public void call(Object p0) {
    // Items must be CharSequence, or the cast throws.
    activity.mTvLimit.setText(String.format(java.util.Locale.getDefault(), "%d/300", ((CharSequence) p0).length()));
  }
}
