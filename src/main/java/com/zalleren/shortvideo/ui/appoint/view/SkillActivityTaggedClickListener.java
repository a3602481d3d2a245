/*
 * Holds one description string fixed at creation. Every click, whichever view it comes from,
 * passes that same string to SkillActivity.submitSkill.
 */
package com.zalleren.shortvideo.ui.appoint.view;

import android.view.View;

/**
 * Submits the skill description it carries: the confirm dialog's ok.
 */
final class SkillActivityTaggedClickListener implements View.OnClickListener {
  private final SkillActivity activity;

  private final String tag;

  private SkillActivityTaggedClickListener(SkillActivity activity, String tag) {
    this.activity = activity;
    this.tag = tag;
  }

  public static View.OnClickListener create(SkillActivity activity, String tag) {
    return new SkillActivityTaggedClickListener(activity, tag);
  }

  @Override
  public void onClick(View p0) {
    activity.submitSkill(tag);
  }
}
