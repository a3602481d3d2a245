package com.zalleren.shortvideo.ui.appoint.view;

import rx.functions.Action1;

/**
 * Rx action that forwards each text change to SkillActivity.handleTextChange.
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
    SkillActivity.handleTextChange(activity, (CharSequence)p0);
  }
}
