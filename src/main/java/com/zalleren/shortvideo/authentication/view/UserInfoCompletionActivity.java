/*
 * Screen where the user sets a nickname, gender and avatar. Gender taps keep one selected view and
 * a 1 or 2 code. An avatar tap opens a picker whose output path comes from the presenter and
 * survives recreation through saved state. All activity results, including the 102 crop result, go
 * to the presenter. showAvatar crops an image and onUploadStart closes the screen.
 */
package com.zalleren.shortvideo.authentication.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldalin.astraealib.util.CryptoUtil;
import com.teldalin.astraealib.util.ImageLoader;
import com.teldalin.astraealib.util.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.analytics.EventLogger;
import com.zalleren.shortvideo.authentication.callback.AvatarContract;
import com.zalleren.shortvideo.authentication.presenter.UserInfoPresenter;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity;
import com.zalleren.shortvideo.ui.widgets.LoadingDialog;
import com.zalleren.shortvideo.ui.widgets.MoreMenuDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * Activity to complete the user info: nickname, gender and avatar.
 */
public class UserInfoCompletionActivity extends BaseTitleActivity
    implements AvatarContract.View2 {
  @BindView(R.id.complete_et_nickname) EditText mEtNickname;
  @BindView(R.id.complete_tv_male) View mTvMale;
  @BindView(R.id.complete_tv_female) View mTvFemale;
  @BindView(R.id.complete_sdv_avatar) SimpleDraweeView mAvatar;

  private AvatarContract.Presenter presenter;

  private View selectedGenderView;
  /**
   * Is -1 until a gender is picked, then 1 for male or 2 for any other gender view; upload
   * receives this value as is.
   */
  private int gender = -1;

  private MoreMenuDialog avatarPicker;
  /**
   * File path for the picked avatar, taken from the presenter once and saved under the key output;
   * onCreate restores it before building the presenter, which receives it.
   */
  private String outputPath;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_user_info_completion);
    ButterKnife.bind(this);
    setMoreText("完成");
    applyToolbarBackground();

    if (savedInstanceState != null) {
      outputPath = savedInstanceState.getString("output");
    }
    Intent i = getIntent();
    String name = i.getStringExtra("nickname");
    String avatar = i.getStringExtra("avatar");
    // Shadows the gender field: 0 or a negative extra selects nothing, 1 selects male and any
    // other positive value selects female.
    int gender = i.getIntExtra("gender", 0);
    if (!TextUtils.isEmpty(name)) {
      mEtNickname.setText(name);
    }
    if (gender > 0) {
      if (gender == 1) {
        // callOnClick runs the bound listener, so onClickGender sets the field, disables the view
        // and logs event 3006 or 3007 just as a real tap would.
        mTvMale.callOnClick();
      } else {
        mTvFemale.callOnClick();
      }
    }
    ImageLoader.loadImage(mAvatar, avatar);

    new UserInfoPresenter(this, this,
        i.getStringExtra("page_id"), outputPath, avatar,
        i.getIntExtra("login_type", 0),
        i.getStringExtra("account"), i.getStringExtra("pwd"));
    // presenter is read right after construction, so setPresenter must have been called by then.
    presenter.onOptionSelected(i.getIntExtra("user_type", 0));
  }

  @SuppressWarnings("unused")
  @OnClick(R.id.complete_sdv_avatar)
  public void onClickAvatar() {
    showAvatarPicker();
  }

  @SuppressWarnings("unused")
  @OnClick({ R.id.complete_tv_male, R.id.complete_tv_female })
  public void onClickGender(View gender) {
    // Tapping the already selected view does nothing; otherwise the previous view is re-enabled
    // and the tapped one disabled, so only the current choice stays disabled.
    if (selectedGenderView != gender) {
      if (selectedGenderView != null) selectedGenderView.setEnabled(true);
      gender.setEnabled(false);
      this.gender = mTvMale == gender ? 1 : 2;
      selectedGenderView = gender;
      EventLogger.logEventId(mTvMale == gender ? 3006 : 3007);
    }
  }

  @OnClick(R.id.toolbar_tv_more)
  public void onClickFinish(View v) {
    EventLogger.logEventId(3008);
    // Line breaks are stripped from the trimmed nickname; gender may still be -1 if none was
    // chosen.
    presenter.upload(CryptoUtil.removeLineBreaks(mEtNickname.getText().toString().trim()),
        gender);
  }

  @Override
  public void setPresenter(AvatarContract.Presenter presenter) {
    this.presenter = presenter;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    presenter.reload();
    setLoading(false, "");
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    presenter.onActivityResult(requestCode, resultCode, data, getContentResolver());
  }

  @Override public void setLoading(boolean isLoading, String msg) {
    if (isLoading) {
      loadingDialog = LoadingDialog.create(this, msg);
      loadingDialog.setOwnerActivity(this);
      // A cancel listener built from the presenter is attached to each new loading dialog.
      loadingDialog.setOnCancelListener(DialogCancelListener.create(presenter));
      loadingDialog.show();
    } else {
      if (loadingDialog != null) {
        loadingDialog.dismiss();
        loadingDialog = null;
      }
    }
  }

  public void showAvatarPicker() {
    // The picker and its output path are created once, on the first tap; later taps reuse them.
    if (avatarPicker == null) {
      outputPath = presenter.getAvatarPath();
      avatarPicker = new MoreMenuDialog(this, Uri.fromFile(new File(outputPath)));
    }
    avatarPicker.show();
  }

  @Override public void showAvatar(Uri uri) {
    UCrop.Options options = new UCrop.Options();
    options.setToolbarColor(Color.WHITE);
    options.setStatusBarColor(Color.BLACK);
    options.setToolbarWidgetColor(Color.parseColor("#303030"));
    int width = ScreenUtils.getScreenWidth(this);
    // The crop goes to a new timestamped file in the cache directory, square and at most screen
    // width on each side; its result returns with request code 102.
    UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg")))
        .withOptions(options)
        .withAspectRatio(1, 1)
        .withMaxResultSize(width, width)
        .start(this, 102);
  }

  @Override public void onUploadStart() {
    setResult(Activity.RESULT_OK);
    finish();
  }

  @Override public void showMessage(String message) {
    ImageLoader.loadImage(mAvatar, message);
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("output", outputPath);
  }
}
