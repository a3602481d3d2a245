/*
 * Shows a rating screen for another user. It reads the user_id and channel extras, loads that
 * user's profile into the header, and sends a star rating with an optional comment to
 * evaluateComment. The profile load and the submission use slots 0 and 1 of the requests array,
 * and onDestroy cancels both. setLoading and showError are overridden here so that progress uses a
 * local ProgressDialog and every message, including success, appears as a short toast.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldalin.astraealib.callback.ItemCallback;
import com.teldalin.astraealib.util.ImageLoader;
import com.teldalin.astraealib.util.Logger;
import com.teldalin.astraealib.util.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity;
import com.zalleren.shortvideo.util.RxTransformers;
import com.zalleren.shortvideo.util.ViewStateHelper;

import rx.Subscription;

import java.util.HashMap;
import java.util.Locale;

public class VideoRatingActivity extends BaseTitleActivity {
    @BindView(R.id.rating)
    RatingBar mRatingBar;
    @BindView(R.id.sdv_avatar)
    SimpleDraweeView mSdvAvatar;
    @BindView(R.id.tv_nickname)
    TextView mTvNickname;
    @BindView(R.id.iv_gender)
    ImageView mIvGender;
    @BindView(R.id.et)
    EditText mEditText;
    @BindView(R.id.tv_limit)
    TextView mTvLimit;
    @BindView(R.id.level)
    TextView mTvLevel;

    /**
     * Points at the dialog currently shown by setLoading(true, ...); it is cleared when loading
     * ends.
     */
    private ProgressDialog progressDialog;
    /**
     * Filled only by a successful profile load; bindUser reads it, so it must not run before then.
     */
    private UserInfo user;
    private String userId;
    /**
     * Room name sent as channel_name with the rating; it is read from the intent but not checked,
     * unlike userId.
     */
    private String channel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_rating);
        ButterKnife.bind(this);
        applyToolbarBackground();

        setTitleText("评价");
        setMoreVisible(false);

        userId = getIntent().getStringExtra("user_id");
        channel = getIntent().getStringExtra("channel");
        // Without a target user nothing can be loaded or rated, so the screen closes before any
        // listener or request is set up.
        if(TextUtils.isEmpty(userId)) {
            finish();
            return;
        }

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against 300, for example "42/300" after 42 characters;
                // it only displays the count and does not block longer input.
                mTvLimit.setText(String.format(Locale.getDefault(), "%d/300", s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The profile request goes into slot 0 and passes through retryTransformer rather than
        // threadTransformer.
        requests[0] = ApiProvider.getUserApi().getUserById(userId)
                .compose(RxTransformers.retryTransformer())
                .subscribe(new ItemCallback<Messages.USER_OBJ>() {
                    @Override
                    public void onResult(Messages.USER_OBJ response, int i) {
                        // A missing response, data or user closes the screen, because there is
                        // nothing to rate.
                        if(response == null || response.data == null || response.data.result == null) {
                            finish();
                        } else {
                            user = response.data.result;
                            bindUser();
                        }
                    }
                });
    }

    private void bindUser() {
        ViewStateHelper.updateGenderIcon(mIvGender, user.gender);
        mTvNickname.setText(user.nickname);
        // The avatar URL is passed through appendMsSuffix before loading.
        ImageLoader.loadImage(mSdvAvatar, ImageLoader.appendMsSuffix(user.avatar));
        // The rating listener only logs the value; the rating that is sent is read again at submit
        // time.
        mRatingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) ->
                Logger.logDebugForClass(getClass(), String.valueOf(rating) + " from user: " + fromUser));
        // The level badge appears only when role_id is positive, though its text is always set to
        // level.
        mTvLevel.setVisibility(user.role_id > 0 ? View.VISIBLE : View.GONE);
        mTvLevel.setText(String.valueOf(user.level));
    }

    @OnClick({R.id.tv_submit, R.id.tv_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                float value = mRatingBar.getRating();
                // An unrated bar reads 0, which blocks submission with an error and sends no
                // request.
                if(value == 0f) {
                    showError("必须评分");
                    break;
                }

                // The comment is trimmed and may be empty; only the star value is required.
                String content = mEditText.getText().toString().trim();
                HashMap<String, Object> params = new HashMap<>();
                // 评价的房间
                params.put("channel_name", channel);
                // 被评价的用户
                params.put("des_user_id", userId);
                // 内容
                params.put("content", content);
                // 评分
                params.put("star_level", value);

                setLoading(true, "正在提交...");
                // Cancels any earlier submission in slot 1 so that a repeated submit leaves one
                // live request.
                RxTransformers.unsubscribe(requests[1]);
                requests[1] = ApiProvider.getUserApi().evaluateComment(params)
                        .compose(RxTransformers.threadTransformer())
                        .subscribe(new ItemCallback<Messages.BOOL_OBJ>() {
                            @Override
                            public void onResult(Messages.BOOL_OBJ response, int i) {
                                setLoading(false, "");
                                // A null response gets the generic server error; a missing or
                                // false result shows the server's message and keeps the screen
                                // open for another try.
                                if(response == null) {
                                    showError(getString(R.string.server_error_msg));
                                } else if(response.data == null || response.data.result == null || !response.data.result)  {
                                    showError(response.message);
                                } else {
                                    // Only a true result counts as success: the confirmation is
                                    // shown through the toast-based showError and the screen then
                                    // closes.
                                    showError("评价成功");
                                    finish();
                                }
                            }
                        });
                break;
            case R.id.tv_cancel:
                finish();
                break;
        }
    }

    @Override
    public void setLoading(boolean isLoading, String message) {
        if (isLoading) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(message);
            progressDialog.setOwnerActivity(this);
            progressDialog.show();
        } else if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Slot 0 holds the profile load and slot 1 holds the submission.
     */
    private Subscription[] requests = new Subscription[2];

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxTransformers.unsubscribeAll(requests);
    }

    @Override
    public void showError(String error) {
        ToastUtils.showToast(this, error, Toast.LENGTH_SHORT);
    }
}
