/*
 * Shows a user's profile and lets the signed-in owner edit each field. onCreate fills the views
 * from a UserInfo taken from the "user" extra, or from AccountManager, and sets up a birthday
 * picker. Taps on editable rows go through onClick, which opens the picker, the avatar menu or a
 * child screen, each child screen with its own request code. onActivityResult hands every result
 * to the presenter first, then updates the matching view and, for some fields, the shared
 * current-user object in AccountManager. The avatar output path survives recreation through the
 * saved-instance Bundle and is passed back into the presenter constructor.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldalin.astraealib.util.ScreenUtils;
import com.teldalin.astraealib.util.ImageLoader;
import com.teldalin.astraealib.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.state.StoragePaths;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.authentication.presenter.UserInfoPresenter;
import com.zalleren.shortvideo.authentication.callback.AvatarContract;
import com.zalleren.shortvideo.authentication.view.BindMobileActivity;
import com.zalleren.shortvideo.model.entity.Label;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity;
import com.zalleren.shortvideo.ui.widgets.LoadingDialog;
import com.zalleren.shortvideo.ui.widgets.MoreMenuDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UserInfoActivity extends BaseTitleActivity implements AvatarContract.View2 {
    @BindView(R.id.info_sdv_avatar)
    SimpleDraweeView mSdvAvatar;
    @BindView(R.id.info_tv_nickname)
    TextView mTvNickname;
    @BindView(R.id.info_frame_phone)
    FrameLayout mFramePhone;
    @BindView(R.id.tv_industry)
    TextView mTvIndustry;
    @BindView(R.id.tv_character)
    TextView mTvCharacter;
    @BindView(R.id.info_tv_phone_state)
    TextView mTvPhoneState;
    @BindView(R.id.info_tv_bound_phone)
    TextView mTvBoundPhone;
    @BindView(R.id.info_tv_sign)
    TextView mTvSign;
    @BindView(R.id.info_tv_birthday)
    TextView mTvBirthday;
    @BindView(R.id.info_tv_area)
    TextView mTvArea;
    @BindView(R.id.info_tv_gender)
    TextView mTvGender;
    @BindColor(R.color.prompt_color)
    int mPromptColor;
    @BindColor(R.color.status_txt_color)
    int mNormalColor;
    /**
     * Path for the avatar file, taken from the presenter on the first pickAvatar call and restored
     * from the "output" key after recreation.
     */
    private String outputPath;
    private DatePickerDialog birthdayPicker;
    private MoreMenuDialog avatarDialog;
    /**
     * Assigned only in setPresenter; saveUser, reload, onActivityResult and the loading dialog's
     * cancel listener all read it, so it must be set before any of those run.
     */
    AvatarContract.Presenter presenter;
    private UserInfo userInfo;
    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ButterKnife.bind(this);
        applyToolbarBackground();
        setTitleText("我的资料");
        setMoreVisible(false);
        // Restoring outputPath before the presenter is built means a recreated screen gives the
        // presenter the same avatar path it had before.
        if (savedInstanceState != null) {
            outputPath = savedInstanceState.getString("output");
        }
        inflater = LayoutInflater.from(this);
        // The new presenter is not kept here; the activity receives it through setPresenter.
        new UserInfoPresenter(this, this, "修改个人信息", outputPath, "");
        userInfo = getIntent().getParcelableExtra("user");
        // With no "user" extra the screen shows the signed-in account.
        if (userInfo == null) {
            userInfo = AccountManager.getCurrentUser();
        }
        Calendar calendar = Calendar.getInstance();
        // A positive birthday seeds the picker with that date; zero keeps today, and a negative
        // value matches neither branch, so today is kept as well.
        if (userInfo.birthday > 0) {
            calendar.setTime(new Date(userInfo.birthday));
        }
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH);
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        // With no birthday the picker opens twenty years back, on today's month and day, so a
        // current year Y opens at Y-20.
        if (userInfo.birthday == 0) {
            y -= 20;
            calendar.set(Calendar.YEAR, y);
        }
        // The picked date is written to AccountManager's current user, not to userInfo, and saved
        // through the presenter; only year, month and day are set, so the time of day comes from
        // Calendar.getInstance.
        birthdayPicker = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            //选择生日后显示并保存
            Calendar selected = Calendar.getInstance();
            selected.set(year, month, dayOfMonth);
            long timeInMillis = selected.getTimeInMillis();
            showBirthday(timeInMillis);
            UserInfo currentUser = AccountManager.getCurrentUser();
            currentUser.birthday = timeInMillis;
            presenter.saveUser(currentUser);
        }, y, m, d);
        mTvNickname.setText(userInfo.nickname);
        // Gender code 2 shows female; any other value, including an unset one, shows male.
        mTvGender.setText(getString(userInfo.gender == 2 ? R.string.female : R.string.male));
        ImageLoader.loadImage(mSdvAvatar, userInfo.avatar);
        showBoundPhone();
        mTvSign.setText(userInfo.remark);
        mTvArea.setText(userInfo.area);
        showBirthday(userInfo.birthday);
        // Label rows are updated only when labels exist; otherwise they keep the layout's initial
        // visibility.
        if (userInfo.labels != null) {
            showIndustry(userInfo.labels.industry);
            showCharacter(userInfo.labels.character);
        }
    }

    /**
     * Only the first industry entry is shown; a null or empty list hides the row.
     */
    private void showIndustry(List<String> data) {
        if (data != null && data.size() > 0) {
            mTvIndustry.setVisibility(View.VISIBLE);
            mTvIndustry.setText(data.get(0));
        } else {
            mTvIndustry.setVisibility(View.GONE);
        }
    }

    /**
     * Joins all entries with "/", so ["a","b","c"] becomes "a/b/c"; a null or empty list hides the
     * row.
     */
    private void showCharacter(List<String> data) {
        if (data != null && data.size() > 0) {
            mTvCharacter.setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < data.size(); i++) {
                builder.append(data.get(i));
                if (i != data.size() - 1) {
                    builder.append("/");
                }
            }
            mTvCharacter.setText(builder.toString());
        } else {
            mTvCharacter.setVisibility(View.GONE);
        }
    }

    /**
     * Age is the current calendar year minus the birth year, with no check on whether the birthday
     * has passed this year, then "/" and the zodiac sign from StringUtils; zero or less hides the
     * row.
     */
    private void showBirthday(long birthday) {
        if (birthday > 0) {
            mTvBirthday.setVisibility(View.VISIBLE);
            //显示年龄/星座
            Calendar calendar = Calendar.getInstance();
            int y1 = calendar.get(Calendar.YEAR);
            calendar.setTimeInMillis(birthday);
            int y2 = calendar.get(Calendar.YEAR);
            mTvBirthday.setText((y1 - y2) + "/" + StringUtils.getZodiacSign(birthday));
        } else {
            mTvBirthday.setVisibility(View.GONE);
        }
    }

    private void showBoundPhone() {
        // A mobile counts as bound only when it has exactly 11 characters; anything else shows the
        // unbound label and makes the phone row open the bind screen.
        if (TextUtils.isEmpty(userInfo.mobile) || userInfo.mobile.length() != 11) {
            mTvPhoneState.setVisibility(View.VISIBLE);
            mTvPhoneState.setText("未绑定");
            mTvBoundPhone.setVisibility(View.GONE);
            mFramePhone.setOnClickListener(this::goBindPhone);
        } else {
            mTvPhoneState.setVisibility(View.GONE);
            mTvBoundPhone.setVisibility(View.VISIBLE);
            // Once bound, the row stops responding to taps and shows the masked number.
            mFramePhone.setClickable(false);
            mTvBoundPhone.setText(StringUtils.maskPhoneNumber(userInfo.mobile));
        }
    }

    @Override
    public void setPresenter(AvatarContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.reload();
    }

    @OnClick({R.id.info_frame_avatar, R.id.info_frame_nickname, R.id.info_frame_birthday
            , R.id.info_frame_sign, R.id.info_frame_area, R.id.info_frame_industry
            , R.id.info_frame_character})
    public void onClick(View v) {
        // Edits are allowed only when the displayed user is the signed-in user; for anyone else
        // every tap is ignored.
        if (!userInfo.user_id.equals(AccountManager.getCurrentUser().user_id)) {
            return;
        }
        // Each request code used here is handled in onActivityResult: 1001 nickname, 1002
        // signature, 109 area, 1003 industry, 1004 character.
        switch (v.getId()) {
            case R.id.info_frame_avatar:
                pickAvatar();
                break;
            case R.id.info_frame_nickname:
                //修改昵称
                startActivityForResult(new Intent(this, ChangeNicknameActivity.class), 1001);
                break;
            case R.id.info_frame_birthday:
                //修改生日
                birthdayPicker.show();
                break;
            case R.id.info_frame_sign:
                //修改签名
                startActivityForResult(new Intent(this, SignatureActivity.class), 1002);
                break;
            case R.id.info_frame_area:
                startActivityForResult(new Intent(this, SelectCityActivity.class), 109);
                break;
            case R.id.info_frame_industry:
                startActivityForResult(new Intent(this, UserLabelActivity.class)
                        .putExtra("page_id", StoragePaths.CategoryType.INDUSTRY.name()), 1003);
                break;
            case R.id.info_frame_character:
                startActivityForResult(new Intent(this, UserLabelActivity.class)
                        .putExtra("page_id", StoragePaths.CategoryType.CHARACTER.name()), 1004);
                break;
        }
    }

    /**
     * On a returned result, request code 103 makes onActivityResult reload userInfo and redraw the
     * phone row.
     */
    public void goBindPhone(View view) {
        //进入绑定手机界面
        startActivityForResult(new Intent(this, BindMobileActivity.class), 103);
    }

    @Override
    public void setLoading(boolean visible, String message) {
        // loadingDialog is inherited; cancelling the dialog is reported to the presenter, and
        // hiding clears the field so the next show builds a fresh dialog.
        if (visible) {
            loadingDialog = LoadingDialog.create(this, message);
            loadingDialog.setOwnerActivity(this);
            loadingDialog.setOnCancelListener(presenter::onDialogDismissed);
            loadingDialog.show();
        } else if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void pickAvatar() {
        // The menu dialog is built once and reused, so the path is fetched from the presenter only
        // on the first call.
        if (avatarDialog == null) {
            outputPath = presenter.getAvatarPath();
            avatarDialog = new MoreMenuDialog(this, Uri.fromFile(new File(outputPath)));
        }
        avatarDialog.show();
    }

    @Override
    public void showAvatar(Uri sourceUri) {
        // Opens a square crop of the chosen image into a new timestamped JPEG in the cache
        // directory, capped at the screen width in both dimensions; the result comes back with
        // request code 102 and reaches the presenter through onActivityResult.
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(Color.WHITE);     //设置标题栏颜色
        options.setStatusBarColor(Color.BLACK);   //设置状态栏颜色
        options.setToolbarWidgetColor(Color.parseColor("#303030")); //设置标题字体颜色
        int imageWidth = ScreenUtils.getScreenWidth(this);
        UCrop.of(sourceUri, Uri.fromFile(new File(this.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg")))
                .withAspectRatio(1f, 1f)
                .withOptions(options)
                .withMaxResultSize(imageWidth, imageWidth)
                .start(this, 102);
    }

    @Override
    public void onUploadStart() {
        // Marks this screen's result as OK so the caller learns the profile changed.
        setResult(RESULT_OK);
    }

    @Override
    public void showMessage(String message) {
        // The message string is used as the image source for the avatar view.
        ImageLoader.loadImage(mSdvAvatar, message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter sees every result, including cancelled ones and request 102 from the crop
        // screen, before the RESULT_OK check below.
        presenter.onActivityResult(requestCode, resultCode, data, getContentResolver());
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1001) {
            mTvNickname.setText(AccountManager.getCurrentUser().nickname);
        } else if (requestCode == 103) {
            userInfo = AccountManager.getCurrentUser();
            showBoundPhone();
        } else if (requestCode == 1002) {
            // The signature comes straight from the child screen's extra; unlike the city branch,
            // nothing is saved here.
            mTvSign.setText(data.getStringExtra("signature"));
        } else if (requestCode == 109) {
            String temp = data.getStringExtra("city");
            // An empty city leaves both the view and the stored area unchanged.
            if (!TextUtils.isEmpty(temp)) {
                mTvArea.setVisibility(View.VISIBLE);
                mTvArea.setText(temp);
                UserInfo currentUser = AccountManager.getCurrentUser();
                currentUser.area = temp;
                presenter.saveUser(currentUser);
            }
        } else if (requestCode == 1004) {
            // The label screen has already saved the selection on the server, so only the
            // in-memory current user is updated, and a Label is created when it has none.
            ArrayList<String> charac = data.getStringArrayListExtra("selection");
            showCharacter(charac);
            if (AccountManager.getCurrentUser().labels == null) {
                AccountManager.getCurrentUser().labels = new Label();
            }
            AccountManager.getCurrentUser().labels.character = charac;
        } else if (requestCode == 1003) {
            ArrayList<String> industry = data.getStringArrayListExtra("selection");
            showIndustry(industry);
            if (AccountManager.getCurrentUser().labels == null) {
                AccountManager.getCurrentUser().labels = new Label();
            }
            AccountManager.getCurrentUser().labels.industry = industry;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can hand the same avatar path to the presenter after recreation.
        outState.putString("output", outputPath);
    }
}
