/*
 * Shows the entry page of verification: a button that starts step one and a five-column grid of
 * skills. The button posts an ImageListEvent with code 1, which VerifyActivity uses to advance. If
 * the account has no mobile number, the button opens mobile binding instead, and pending or
 * verified users see a status text on a button that cannot be clicked. Skills come from the server
 * and are merged with every skill in AppConfig.skillMap so the user's own come first. Tapping a
 * skill opens SkillActivity for verified users, and a skill it returns is added to the adapter.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.teldalin.astraealib.callback.ItemCallback;
import com.teldalin.astraealib.util.BusProvider;
import com.teldalin.astraealib.util.ToastUtils;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.authentication.view.BindMobileActivity;
import com.zalleren.shortvideo.state.AppConfig;
import com.zalleren.shortvideo.model.entity.AppointType;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.UserAppointInfo;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.model.event.ImageListEvent;
import com.zalleren.shortvideo.ui.appoint.adapter.AppointSkillAdapter;
import com.zalleren.shortvideo.ui.appoint.view.SkillActivity;
import com.zalleren.shortvideo.ui.base.BaseFragment;
import com.zalleren.shortvideo.ui.widgets.GridSpacingDecoration;
import com.zalleren.shortvideo.util.RxTransformers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import rx.Subscription;

public class VerifyPrepareFragment extends BaseFragment {


    @BindView(R.id.btn_verify)
    Button mBtnVerify;
    @BindView(R.id.skill_rv)
    RecyclerView mRecyclerView;

    AppointSkillAdapter skillAdapter;
    /**
     * Only the first slot is filled, by loadSkills; both are released in onDestroyView.
     */
    private Subscription[] disposables = new Subscription[2];
    private ArrayList<UserAppointInfo> appointInfos;

    public static VerifyPrepareFragment newInstance() {
        return new VerifyPrepareFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_prepare_verify;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        UserInfo user = AccountManager.getCurrentUser();
        mBtnVerify.setOnClickListener(v -> {
            // A bound mobile number is required before verification starts
            if (TextUtils.isEmpty(user.mobile)) {
                ToastUtils.showToast(getContext(), "请先绑定手机号", 0);
                startActivity(new Intent(getContext(), BindMobileActivity.class));
            } else {
                ImageListEvent event = new ImageListEvent(1);
                BusProvider.getBus().post(event);
            }
        });

        // These calls come after setOnClickListener, which makes the view clickable, so
        // setClickable(false) stays in effect. -1 means pending and a positive value means
        // verified; any other value leaves the button active.
        if (user.role_id == -1) {
            mBtnVerify.setText("审核中...");
            mBtnVerify.setClickable(false);
        } else if (user.role_id > 0) {
            mBtnVerify.setText("已认证");
            mBtnVerify.setClickable(false);
        }

        loadSkills();
    }

    private void loadSkills() {
        RxTransformers.unsubscribe(disposables[0]);
        // Any earlier skills request is unsubscribed before a new one starts.
        disposables[0] = ApiProvider.getUserApi().getSkills().compose(RxTransformers.retryTransformer())
                .subscribe(new ItemCallback<Messages.SKILLS_OBJ>() {
                    @Override
                    public void onResult(Messages.SKILLS_OBJ data, int pos) {
                        // A null response shows the generic server error, and a response without a
                        // result shows the server's own message.
                        if (data == null) {
                            showToast(getString(R.string.server_error_msg));
                            return;
                        }
                        if (data.data == null || data.data.result == null) {
                            showToast(data.message);
                            return;
                        }
                        appointInfos = (ArrayList) data.data.result;
                        showSkills(appointInfos);
                    }
                });
    }

    private void showSkills(List<UserAppointInfo> data) {

        // Five columns, laid out vertically.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5, GridLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new GridSpacingDecoration(
                getResources().getDimensionPixelSize(R.dimen.x60),
                getResources().getDimensionPixelSize(R.dimen.y74),
                false, false, true
        ));
        // Built with the server list, but setNewData below replaces it with the merged list.
        skillAdapter = new AppointSkillAdapter(data, (itemView, position, id, holder) -> {
            // Only verified users may apply for a skill
            if (AccountManager.getCurrentUser().role_id <= 0) {
                showToast("需认证后才能申请添加技能");
            } else {
                // Adapter positions include header rows, so the header count is subtracted to get
                // the data index. For example, one header and position 3 give item 2.
                AppointType item = (AppointType) skillAdapter.getItem(position - skillAdapter.getHeaderLayoutCount());
                // Request code 119 is matched in onActivityResult.
                startActivityForResult(new Intent(getContext(), SkillActivity.class)
                        .putExtra("skill", item.id), 119);
            }
        });

        // Collects every configured skill from the map's values, in the map's iteration order.
        List<AppointType> all = new ArrayList<AppointType>();
        for (Map.Entry skill : AppConfig.skillMap.entrySet()) {
            all.add((AppointType) skill.getValue());
        }

        List<AppointType> skills = mergeSkills(data, all);

        skillAdapter.setNewData(skills);
        mRecyclerView.setAdapter(skillAdapter);
    }

    private List<AppointType> mergeSkills(List<UserAppointInfo> infos, List<AppointType> all) {
        // With no user skills the configured list is returned as is, the same list object.
        if (infos.size() == 0) return all;
        List<AppointType> types = new ArrayList<AppointType>();
        // Higher apply status first
        Collections.sort(infos, (first, second) -> second.apply.status - first.apply.status);
        // The sort reorders infos in place, the same list held in appointInfos. The user's skills
        // come first in sorted order, then each configured skill not already present by equals.
        // For example, infos B(status 1) and A(status 2) with all = C, A, D give A, B, C, D.
        for (UserAppointInfo info : infos) {
            types.add(info.skill);
        }
        for (AppointType appointType : all) {
            if (!types.contains(appointType)) {
                types.add(appointType);
            }
        }
        return types;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends pending requests when the view goes, so no callback touches released views.
        RxTransformers.unsubscribeAll(disposables);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from SkillActivity adds the skill named in its "skill" extra.
        if (resultCode == Activity.RESULT_OK && requestCode == 119) {
            skillAdapter.addSkill(data.getStringExtra("skill"));
        }
    }
}
