/*
 * Lets the user apply for certification of one skill. It reads the skill id from the intent, fills
 * the header from that skill's entry in AppConfig.skillMap, and counts the characters typed in the
 * description. Submitting checks that the text is not empty and asks for confirmation. submitSkill
 * then posts the application and, on success, returns the skill id to the caller with RESULT_OK
 * and finishes.
 */
package com.zalleren.shortvideo.ui.appoint.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldalin.astraealib.callback.ItemCallback;
import com.teldalin.astraealib.util.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.model.entity.AppointType;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.state.AppConfig;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity;
import com.zalleren.shortvideo.ui.widgets.LoadingDialog;
import com.zalleren.shortvideo.util.RxTransformers;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class SkillActivity extends BaseTitleActivity {

    private String skillId;
    /**
     * Holds only the submit request, cleared before each new one; the text counter is kept apart
     * in inputDisposable.
     */
    private CompositeSubscription disposables = new CompositeSubscription();
    private Subscription inputDisposable;

    @BindView(R.id.icon)
    SimpleDraweeView mIcon;
    @BindView(R.id.name)
    TextView mTvSkillName;
    @BindView(R.id.desc)
    TextView mTvSkillDesc;
    @BindView(R.id.tv_limit)
    TextView mTvLimit;
    @BindView(R.id.et_info)
    EditText mEtInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill);

        ButterKnife.bind(this);
        applyToolbarBackground();
        skillId = getIntent().getStringExtra("skill");
        // Without a skill id there is nothing to show, so the activity closes before skillMap is
        // read.
        if (skillId == null) {
            finish();
            return;
        }
        setMoreVisible(false);
        // The entry supplies the title and name, the description, the input hint and the icon
        // loaded into mIcon.
        AppointType entity = AppConfig.skillMap.get(skillId);
        setTitleText(entity.name + "技能认证");
        mTvSkillName.setText(entity.name);
        mTvSkillDesc.setText(entity.des);
        mEtInfo.setHint(entity.des1);
        ImageLoader.loadImage(mIcon, entity.icon);

        // Shows the description length as "n/300" after a 300 ms typing pause, back on the main
        // thread because debounce emits on another scheduler.
        inputDisposable = RxTextView.textChanges(mEtInfo)
                .debounce(300L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(text -> mTvLimit.setText(String.format(Locale.getDefault(), "%d/300", text.length())),
                        Throwable::printStackTrace);
    }

    @OnClick(R.id.btn_submit)
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                String str = mEtInfo.getText().toString().trim();
                // The text is trimmed first, so input of only spaces counts as empty.
                if (TextUtils.isEmpty(str)) {
                    showError("技能说明不能为空");
                } else {
                    AppointType entity = AppConfig.skillMap.get(skillId);
                    // The message formats R.string.skill_apply_confirm with the skill name and the
                    // trimmed text; nothing is sent unless the user confirms.
                    LoadingDialog.showConfirm(
                            this, "确认提交？",
                            getString(R.string.skill_apply_confirm, entity.name, str),
                            v -> submitSkill(str), true
                    );
                }
                break;
        }
    }

    final void submitSkill(String account) {
        setLoading(true, "请稍后...");

        HashMap<String, String> params = new HashMap<>();
        params.put("skill", skillId);
        // The account fields carry fixed values; only skill and accountDesc come from this screen.
        params.put("accountId", "666");
        params.put("accountName", "666");
        params.put("platform", "666");
        params.put("accountDesc", account);

        // Clearing first cancels an earlier submit still running, so only the latest answer
        // reaches this callback.
        disposables.clear();
        disposables.add(ApiProvider.getUserApi().applySkill(params)
                        .compose(RxTransformers.threadTransformer())
                        .subscribe(
                                new ItemCallback<Messages.BOOL_OBJ>() {
                                    @Override
                                    public void onResult(Messages.BOOL_OBJ result, int id) {
                                        setLoading(false, "");
                                        // On success the caller gets RESULT_OK with the skill id
                                        // under "skill" and the activity finishes; on a failed
                                        // check the screen stays open for another try.
                                        if (!checkResponse(result)) {
                                            showError("提交成功，请等待管理员审核");
                                            Intent data = new Intent();
                                            data.putExtra("skill", skillId);
                                            setResult(RESULT_OK, data);
                                            finish();
                                        }
                                    }
                                }
                        )
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both the submit request and the text watcher so neither calls back into the
        // destroyed activity.
        disposables.clear();
        RxTransformers.unsubscribe(inputDisposable);
    }
}
