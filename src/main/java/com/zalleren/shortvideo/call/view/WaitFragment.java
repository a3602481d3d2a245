/*
 * Shows the waiting screen of a call before it connects, for both caller and callee. onViewCreated
 * fills in the peer's name and avatar and lays the screen out by role. It also wires throttled
 * clicks to HangupClickAction and AcceptClickAction, which act on callPresenter and report through
 * notifyCallEvent. A caller on a RANDOM call also gets a once-per-second countdown, and
 * onDestroyView stops it.
 */
package com.zalleren.shortvideo.call.view;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalin.astraealib.util.ImageLoader;
import com.teldalin.astraealib.util.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.call.CallDefs;
import com.zalleren.shortvideo.call.bean.PeerInfo;
import com.zalleren.shortvideo.util.RxTransformers;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class WaitFragment extends CallBaseFragment {
    private TextView countdownView;
    private Subscription countdownSubscription;
    /**
     * Start value of the countdown, read by CountdownMapper on each tick. It is set back to 20
     * whenever a countdown completes or fails.
     */
    int countdownSeconds = 20;
    /**
     * Created lazily by showCancelDialog and reused afterwards. CancelClickListener and
     * ConfirmClickListener dismiss it through this field, so it must be set before they run.
     */
    Dialog cancelDialog;

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        countdownView = (TextView) rootView.findViewById(R.id.prompt);
        View hangupBtn = rootView.findViewById(R.id.hangup);
        View acceptBtn = rootView.findViewById(R.id.accept);
        PeerInfo peerInfo = callPresenter.getPeer();
        ((TextView) rootView.findViewById(R.id.nickname)).setText(peerInfo.nickname);
        ImageLoader.loadImage((SimpleDraweeView) rootView.findViewById(R.id.avatar),
                peerInfo.avatar);
        if (callPresenter.isCaller()) {
            // Outgoing call: only the centered hangup button is shown
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) hangupBtn
                    .getLayoutParams();
            // The button's own LayoutParams are changed in place. Clearing the left margin lets
            // bottom-center gravity put it in the middle.
            params.leftMargin = 0;
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            acceptBtn.setVisibility(View.GONE);
            // For random calls the string is set here without arguments. The countdown later
            // overwrites it each second with the number filled in.
            countdownView.setText(callPresenter.getCallType() == CallDefs.CallMode.RANDOM ?
                    R.string.random_wait_calling : R.string.wait_calling);
        } else {
            countdownView.setText(R.string.wait_receiving);
            rootView.setBackgroundColor(Color.BLACK);
        }
        // throttleFirst lets through only the first click in each 300 ms window, so a double tap
        // cannot hang up or accept twice.
        RxView.clicks(hangupBtn).throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(HangupClickAction.create(this));
        RxView.clicks(acceptBtn).throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(AcceptClickAction.create(this));
        if (callPresenter.isCaller() && callPresenter.getCallType() == CallDefs.CallMode.RANDOM) {
            startCountdown();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wait;
    }

    @Override
    public void showExitHint() {
        ToastUtils.showToast(getActivity(), callPresenter.isCaller() ? "再按一次取消呼叫" : "再按一次拒绝接听",
                Toast.LENGTH_SHORT);
    }

    /**
     * Builds the dialog only on first use, so later calls reuse the same instance and listeners
     * but show it again. getContext must be non-null here.
     */
    final void showCancelDialog() {
        if (cancelDialog == null) {
            cancelDialog = new Dialog(getContext(), R.style.Theme_AudioDialog);
            cancelDialog.setContentView(R.layout.dialog_call);
            ((TextView) cancelDialog.findViewById(R.id.title))
                    .setText(R.string.title_random_cancel);
            ((TextView) cancelDialog.findViewById(R.id.content))
                    .setText(R.string.msg_random_cancel);
            TextView negative = (TextView) cancelDialog.findViewById(R.id.cancel);
            negative.setText(R.string.negative_random_cancel);
            negative.setOnClickListener(CancelClickListener.create(this));
            TextView positive = (TextView) cancelDialog.findViewById(R.id.ok);
            positive.setText(R.string.positive_random_cancel);
            positive.setOnClickListener(ConfirmClickListener.create(this));
        }
        cancelDialog.show();
    }

    private void startCountdown() {
        countdownView.setVisibility(View.VISIBLE);
        RxTransformers.unsubscribe(countdownSubscription);
        // interval emits 0 at once and then one tick per second. observeOn moves each tick to the
        // main thread before the view is touched. take(countdownSeconds + 1) is fixed at
        // subscription: with 20 it keeps ticks 0 to 20, then completes.
        countdownSubscription = Observable
                .interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(CountdownMapper.create(this))
                .take(countdownSeconds + 1)
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                        // Completion and error end alike: the start value resets and the prompt is
                        // cleared and hidden.
                        countdownSeconds = 20;
                        countdownView.setText("");
                        countdownView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        countdownSeconds = 20;
                        countdownView.setText("");
                        countdownView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(Integer second) {
                        countdownView.setText(getString(R.string.random_wait_calling, second));
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown together with the view, so no later tick writes to countdownView.
        RxTransformers.unsubscribe(countdownSubscription);
    }
}
