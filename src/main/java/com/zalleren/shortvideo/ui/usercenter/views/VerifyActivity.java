/*
 * Runs the verification flow as up to four fragments in one container: a preparation page and
 * three steps, with step as the index of the visible one. An ImageListEvent on the bus moves to
 * the fragment its code names. That hides the current fragment, adds the new one and pushes a
 * back-stack entry, so Back returns to the previous page. Code 4 marks the account as pending
 * review, returns RESULT_OK and closes. step is saved so that showFragments can find or recreate
 * the fragments by tag after the activity is recreated.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.teldalin.astraealib.util.BusProvider;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.model.event.ImageListEvent;
import com.zalleren.shortvideo.ui.base.BaseFragment;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity;

public class VerifyActivity extends BaseTitleActivity {

    /**
     * Index into fragmentTags and fragments, from 0 (preparation) to 3.
     */
    private int step;
    private FragmentManager fragmentManager;
    private final String[] fragmentTags = new String[]{"fragment:prepare", "fragment:one",
            "fragment:two", "fragment:three"};
    private final BaseFragment[] fragments = new BaseFragment[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so events reach the activity only while
        // it exists.
        BusProvider.getBus().register(this);

        setTitleText("认证中心");
        setMoreVisible(false);
        applyToolbarBackground();

        if (savedInstanceState != null) {
            step = savedInstanceState.getInt("step");
        }
        fragmentManager = getSupportFragmentManager();
        // Runs after step is restored, so the restored step decides which fragment is shown.
        showFragments();
    }

    private void showFragments() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Covers 0 through step inclusive. For example, step 2 after recreation finds or creates
        // fragments 0, 1 and 2, showing 2 and hiding 0 and 1.
        for (int i = 0; i < step + 1; i++) {
            // Reuses a fragment the manager already holds under its tag, so a recreated activity
            // does not add a second copy.
            fragments[i] = (BaseFragment) fragmentManager.findFragmentByTag(fragmentTags[i]);
            if (fragments[i] == null) {
                switch (i) {
                    case 0:
                        fragments[i] = VerifyPrepareFragment.newInstance();
                        break;
                    case 1:
                        fragments[i] = VerifyStepOneFragment.newInstance();
                        break;
                    case 2:
                        fragments[i] = VerifyStepTwoFragment.newInstance();
                        break;
                    case 3:
                        fragments[i] = VerifyStepThreeFragment.newInstance();
                        break;
                }
                transaction.add(R.id.container, fragments[i], fragmentTags[i]);
                // Only pages past the preparation page get a back-stack entry, so Back on the
                // preparation page leaves the activity.
                if (i != 0) transaction.addToBackStack(null);
            }
            if (i != step) {
                transaction.hide(fragments[i]);
            } else {
                transaction.show(fragments[i]);
            }
        }
        transaction.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("step", step);
    }

    @Override
    public void onBackPressed() {
        // popBackStackImmediate returns false when there is nothing to pop, and the activity then
        // closes normally. Otherwise step is lowered to match the page now shown.
        if (!fragmentManager.popBackStackImmediate()) {
            super.onBackPressed();
        } else {
            step--;
            // Only returning to the preparation page resets the title here.
            if (step == 0) setTitleText("认证中心");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getBus().unregister(this);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onStepListener(ImageListEvent event) {
        // An event for the current step is ignored, so a repeated post does not add the same
        // fragment twice.
        if (event.code != step) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // oldStep is kept so the transaction below can hide the page that was showing.
            int oldStep = step;
            step = event.code;
            switch (event.code) {
                case 1:
                    if (fragments[event.code] == null) {
                        fragments[event.code] = VerifyStepOneFragment.newInstance();
                    }
                    setTitleText("（1/3）核对个人资料");
                    break;
                case 2:
                    if (fragments[event.code] == null) {
                        fragments[event.code] = VerifyStepTwoFragment.newInstance();
                    }
                    setTitleText("（2/3）上传照片");
                    break;
                // Step three also receives the images carried by the event before it is added.
                case 3:
                    if (fragments[event.code] == null) {
                        fragments[event.code] = VerifyStepThreeFragment.newInstance();
                    }
                    ((VerifyStepThreeFragment) fragments[event.code]).setImages(event.images);
                    setTitleText("（3/3）上传视频");
                    break;
                case 4:
                    // Sets role_id to -1 on the current account, which the profile screen shows as
                    // verifying, then reports RESULT_OK. The return skips the transaction below.
                    AccountManager.getCurrentUser().role_id = -1;
                    setResult(RESULT_OK);
                    finish();
                    return;
            }
            // Hides the old page, adds the new one under its tag and pushes a back-stack entry so
            // Back can undo the move.
            transaction.hide(fragments[oldStep])
                    .add(R.id.container, fragments[event.code], fragmentTags[event.code])
                    .addToBackStack(null).commit();
        }
    }
}
