/*
 * Waiting screen shown during a random call: it shows an icon for the chosen gender filter, and
 * the hang-up button sends CALL_CHOICE to the activity. The filter arrives as the "sel" argument
 * from newInstance.
 */
package com.zalleren.shortvideo.call.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.teldalin.astraealib.util.ToastUtils;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.call.bean.RandomSelection;

public class RandomWaitFragment extends CallBaseFragment {
    @BindView(R.id.iv_gender)
    ImageView mIvGender;

    /**
     * Read in onCreate; it must be non-null by onViewCreated, since the icon is chosen from its
     * gender.
     */
    private RandomSelection selection;

    @Override
    protected int getLayoutId() {
        return R.layout.call_random_view;
    }

    public static RandomWaitFragment newInstance(RandomSelection selection) {
        RandomWaitFragment waitFragment = new RandomWaitFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("sel", selection);
        waitFragment.setArguments(bundle);
        return waitFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.selection = getArguments().getParcelable("sel");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Gender 0 shows the all icon, 1 the male icon, and any other value the female icon.
        mIvGender.setImageResource(selection.gender == 0 ?
                R.drawable.all_selected :
                selection.gender == 1 ? R.drawable.male : R.drawable.female);
    }

    @OnClick(R.id.hangup)
    public void onHangup() {
        // Hang-up sends CALL_CHOICE, not CALL_HANGUP, with no parameter.
        notifyCallEvent(CallEvent.CALL_CHOICE, null);
    }

    @Override
    public void showExitHint() {
        ToastUtils.showToast(getActivity(), "再按一次取消呼叫", Toast.LENGTH_SHORT);
    }
}
