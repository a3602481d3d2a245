/*
 * Lets the user edit their nickname and save it from the toolbar's "more" text. On creation it
 * fills the field with the current nickname and creates a user-info presenter with this view and
 * the screen title. On save, a nickname equal to the current one closes the screen with a toast,
 * and any other nickname is passed to the presenter's upload.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldalin.astraealib.util.CryptoUtil;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.authentication.callback.AvatarContract;
import com.zalleren.shortvideo.authentication.presenter.UserInfoPresenter;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity;

public class ChangeNicknameActivity extends BaseTitleActivity implements AvatarContract.View2 {
    @BindView(R.id.profile_et_nickname)
    EditText mEtNickname;
    @BindString(R.string.change_nickname)
    String mTitle;
    /**
     * Filled only through setPresenter; onClickFinish and onDestroy both use it without a null
     * check.
     */
    private AvatarContract.Presenter presenter;
    private String originalNickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_nickname);
        ButterKnife.bind(this);
        applyToolbarBackground();
        // The created presenter is not kept here; the field is set only when setPresenter is
        // called.
        new UserInfoPresenter(this,this,mTitle);
        setTitleText(mTitle);
        setMoreVisible(true);
        setMoreText("保存");
        originalNickname = AccountManager.getCurrentUser().nickname;
        mEtNickname.setText(originalNickname);
        // Places the cursor after the last character of the current nickname.
        mEtNickname.setSelection(originalNickname.length());
    }

    @OnClick(R.id.toolbar_tv_more)
    public void onClickFinish() {
        // Surrounding whitespace and line breaks are removed before comparing, so " Anna\n"
        // compares equal to "Anna".
        String newNickname = CryptoUtil.removeLineBreaks(mEtNickname.getText().toString().trim());
        // An unchanged nickname closes the screen without calling upload.
        if (TextUtils.equals(newNickname,originalNickname)) {
            showMessage("保存成功", Toast.LENGTH_SHORT);
            finish();
        }else {
            // The -2 is passed through to the presenter's upload with the new nickname.
            presenter.upload(newNickname, -2);
        }
    }

    @Override
    public void showAvatar(Uri uri) {
        //do nothing
    }

    @Override
    public void onUploadStart() {
        // Returns RESULT_OK and closes as soon as the upload starts, not when it finishes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showMessage(String message) {
        //do nothing
    }

    @Override
    public void setPresenter(AvatarContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including after an unchanged save, so the presenter reloads
        // whichever path closed the screen.
        presenter.reload();
    }
}
