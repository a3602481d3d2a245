/*
 * Shows one appointment type. It reads the AppointType extra "appoint" from the launching intent,
 * titles the screen with its name, and puts an AppointShowFragment for its id and name into
 * R.id.container. Without that extra the activity finishes at once.
 */
package com.zalleren.shortvideo.ui.appoint.view;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.AppointType;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity;

public class AppointShowActivity extends BaseTitleActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_appoint_show);
    ButterKnife.bind(this);
    applyToolbarBackground();
    setMoreVisible(false);

    AppointType appoint = getIntent().getParcelableExtra("appoint");
    if (appoint == null){
      // finish only closes the activity after onCreate returns; nothing after the if runs for this
      // case.
      finish();
    }else{
      setTitleText(appoint.name);
      // replace, rather than add, puts this as the only fragment in the container.
      getSupportFragmentManager().beginTransaction().replace(R.id.container, AppointShowFragment.newInstance(appoint.id, appoint.name)).commit();
    }
  }
}
