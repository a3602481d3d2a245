/*
 * Runs the in-call screen of a paid video chat: peer profile and follow button, gift menu and
 * received-gift strip, mute and camera controls, and a per-second fee meter. onViewCreated starts
 * the gift, history and profile requests and registers with the event bus and the RTC worker's
 * event handler; onDestroyView undoes both registrations and cancels every request. A SyncCursor
 * bus event starts either a free countdown or the billing ticker, and both share
 * timerSubscription, so starting one stops the other. balance, payTotal, rewardTotal (scaled by
 * the presenter's rate) and chargedFee combine into the gift balance, and onDestroy writes that
 * net result back to the current user. GiftInfo bus events update the totals and hand an overlay
 * to GiftAnimationControllerListener, which reads the positions captured after first layout and
 * calls applyGift when it lands.
 */
package com.zalleren.shortvideo.call.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.OnClick;

import com.teldalin.astraealib.callback.ItemCallback;
import com.teldalin.astraealib.util.BusProvider;
import com.teldalin.astraealib.util.ImageLoader;
import com.teldalin.astraealib.util.Logger;
import com.teldalin.astraealib.util.TimeUtils;
import com.teldalin.astraealib.util.ToastUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.jakewharton.rxbinding.view.RxView;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.app.AstraeaApplicationLike;
import com.zalleren.shortvideo.call.CallDefs;
import com.zalleren.shortvideo.call.CallListener;
import com.zalleren.shortvideo.call.core.GiftHistoryAdapter;
import com.zalleren.shortvideo.call.bean.PeerInfo;
import com.zalleren.shortvideo.model.entity.GiftInfo;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.model.event.SyncCursor;
import com.zalleren.shortvideo.pay.RechargeActivity;
import com.zalleren.shortvideo.ui.usercenter.views.VideoRatingActivity;
import com.zalleren.shortvideo.util.RxTransformers;

import io.agora.rtc.RtcEngine;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ChatFragment extends CallBaseFragment implements CallListener {

  @BindView(R.id.chat_container)
  protected ViewGroup mChatContainer;
  @BindView(R.id.avatar)
  protected SimpleDraweeView mAvatar;
  @BindView(R.id.tv_id)
  protected TextView mTvID;
  @BindView(R.id.linear_fee)
  protected View mGroupCallFee;
  @BindView(R.id.tv_call_fee)
  protected TextView mTvCallFee;
  @BindView(R.id.nickname)
  protected TextView mNickname;
  @BindView(R.id.btn_follow)
  protected Button mBtnFollow;
  @BindDimen(R.dimen.x132)
  protected int mBtnFollowTotal;
  @BindView(R.id.user_info_container)
  protected ViewGroup mUserInfoContainer;
  @BindView(R.id.gifts_anim)
  protected SimpleDraweeView mSdvGiftAnim;
  @BindView(R.id.rv_history)
  protected RecyclerView mRvHistory;
  @BindView(R.id.xindong)
  protected View mXindong;
  @BindView(R.id.tv_xd_time)
  protected TextView mTvXdTime;
  @BindView(R.id.linear_tip_pay)
  protected ViewGroup mViewGroupTipPay;
  @BindView(R.id.tv_tip_pay_fee)
  protected TextView mTvTipPayFee;
  @BindView(R.id.linear_tip)
  protected ViewGroup mViewGroupTip;
  @BindView(R.id.tv_time)
  protected TextView mTvTime;
  @BindView(R.id.gifts)
  protected View mBtnPay;
  @BindView(R.id.switch_camera)
  protected View mBtnSwitchCamera;
  @BindDimen(R.dimen.x140)
  protected int mExtraItemSize;
  @BindView(R.id.extra_menu)
  protected View mBtnExtraMenu;
  @BindDimen(R.dimen.y220)
  protected int mGiftHistoryHeight;
  @BindView(R.id.iv_arrow)
  protected View mIvArrow;
  @BindView(R.id.mute_video)
  protected ImageView mBtnMuteVideo;
  @BindView(R.id.mute_audio)
  protected ImageView mBtnMuteAudio;
  @BindView(R.id.overlay)
  protected ViewGroup mOverLay;
  @BindView(R.id.tv_tip_fee)
  protected TextView mTvTipRewardFee;
  @BindView(R.id.bottom_bar)
  protected ViewGroup mBottomBar;
  /**
   * Fee for the charged call time so far, recomputed every tick by updateCallTime; a positive
   * value at view teardown opens the rating screen.
   */
  protected long chargedFee;
  /**
   * Starts from the current user's total_balance, is replaced by the cursor in applyBalance and is
   * raised by recharge results.
   */
  protected long balance;
  /**
   * Sum of price times count over sent gifts; subtracted from balance wherever a remaining amount
   * is computed.
   */
  protected long payTotal;
  /**
   * Sum of price times count over received gifts, always multiplied by callPresenter.getRate()
   * before it is added to a balance or shown.
   */
  protected long rewardTotal;
  /**
   * Holds either the free countdown or the billing ticker; each start method unsubscribes the
   * previous one first.
   */
  protected Subscription timerSubscription;
  private GiftsMenu giftsMenu;
  /**
   * Flipped only in the end action of toggleExtras, so it keeps describing the old state while the
   * rotation runs.
   */
  boolean extraMenuExpanded;
  boolean historyVisible;
  /**
   * Widths of mUserInfoContainer without and with the follow button; set in updateUserInfo and
   * reused by hideFollowButton to shrink back.
   */
  int followWidthExpanded;
  int followWidthCollapsed;
  GiftHistoryAdapter giftHistoryAdapter;
  ValueAnimator historyAnimator;
  /**
   * Screen positions captured once after first layout; GiftAnimationControllerListener reads them
   * as the start and targets of a gift's flight.
   */
  float tipPayX;
  float tipPayY;
  float giftAnimX;
  float giftAnimY;
  float callFeeX;
  float callFeeY;
  /**
   * Makes the low-balance dialog appear at most once per fragment instance.
   */
  boolean balanceWarned;

  // Index
  //   0. getGifts
  //   1. getUserInfo
  //   2. getGiftHistory
  //   3. follow user
  protected final Subscription[] requests = new Subscription[5];
  private boolean fullScreen;

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_chat;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    PeerInfo peer = callPresenter.getPeer();
    mNickname.setText(peer.nickname);
    ImageLoader.loadImage(mAvatar, peer.avatar);
    // balance is seeded here from the account so the gift balance has a value before any
    // SyncCursor arrives.
    Context context = getActivity();
    balance = AccountManager.getCurrentUser().total_balance;
    mTvID.setText(getString(R.string.lailiao_id, callPresenter.getPeer().userNo));
    giftsMenu = new GiftsMenu(context, new GiftsMenu.GiftsMenuListener() {
      @Override
      public void onSendGift(GiftInfo gift) {
        callPresenter.sendGift(gift);
      }

      @Override
      public void onTopUp() {
        // Start recharge activity
        Intent intent = new Intent(context, RechargeActivity.class);
        // Request code 115 is the one onActivityResult matches to add the recharged amount to
        // balance.
        startActivityForResult(intent, 115);
      }

      @Override
      public void onDismiss() {
        mBottomBar.setVisibility(View.VISIBLE);
      }
    });
    mRvHistory.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    giftHistoryAdapter = new GiftHistoryAdapter(null);
    giftHistoryAdapter.setEnableLoadMore(false);
    mRvHistory.setAdapter(giftHistoryAdapter);
    mGroupCallFee.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // Each layout listener removes itself on its first call, so the position is read once,
        // after layout has given the view real coordinates.
        mGroupCallFee.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        callFeeX = mGroupCallFee.getX();
        callFeeY = mGroupCallFee.getY();
      }
    });
    mViewGroupTipPay.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        mViewGroupTipPay.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        tipPayX = mViewGroupTipPay.getX();
        tipPayY = mViewGroupTipPay.getY();
      }
    });

    final View view1 = view.findViewById(R.id.group_gift_anim);
    view1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        view1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        giftAnimX = view1.getX();
        giftAnimY = view1.getY();
        // The template view exists only to be measured; it is dropped after its position is saved,
        // and showGiftAnimation inflates a fresh copy for each gift.
        mChatContainer.removeView(view1);
      }
    });

    bindClicks(view);
    loadGifts();
    loadGiftHistory();
    loadUserInfo(callPresenter.getPeer().userId);
    // Both registrations must be undone in onDestroyView, or bus and RTC callbacks would reach a
    // fragment without views.
    BusProvider.getBus().register(this);
    AstraeaApplicationLike.get().getWorkerThread().getEventHandler().addEventHandler(this);
  }

  @Override
  public void onDestroyView() {
    AstraeaApplicationLike.get().getWorkerThread().getEventHandler().removeEventHandler(this);
    BusProvider.getBus().unregister(this);

    RxTransformers.unsubscribeAll(requests);
    RxTransformers.unsubscribe(timerSubscription);
    // Opens the rating screen only if some call time was charged, passing the peer and the
    // channel.
    if (chargedFee > 0 && callPresenter != null) {
      Intent intent = new Intent(getContext(), VideoRatingActivity.class);
      intent.putExtra("user_id", callPresenter.getPeer().userId);
      intent.putExtra("channel", callPresenter.getChannel());
      startActivity(intent);
    }
    super.onDestroyView();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case 115:
          // The recharge screen returns the added amount as the "price" extra. The new gift
          // balance is balance - payTotal - (caller ? chargedFee : 0) + rewardTotal * rate; with
          // balance 1000, payTotal 200, chargedFee 100, rewardTotal 50 and rate 0.5 a caller sees
          // 725 and a callee 825.
          balance += data.getLongExtra("price", 0);
          setGiftBalance(
                  (long) (balance - payTotal - (callPresenter.isCaller() ? chargedFee : 0) + rewardTotal * callPresenter.getRate()));
          break;
      }
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    RtcEngine rtcEngine = AstraeaApplicationLike.get().getWorkerThread().getRtcEngine();
    // onPause mutes both local streams, so returning re-applies the user's choices, which are kept
    // as the buttons' selected state.
    rtcEngine.muteLocalVideoStream(mBtnMuteVideo.isSelected());
    rtcEngine.muteLocalAudioStream(mBtnMuteAudio.isSelected());
  }

  @Override
  public void onPause() {
    super.onPause();
    RtcEngine rtcEngine = AstraeaApplicationLike.get().getWorkerThread().getRtcEngine();
    rtcEngine.muteLocalVideoStream(true);
    rtcEngine.muteLocalAudioStream(true);
  }

  @Override
  public void onDestroy() {
    if (callPresenter != null) {
      // Persists the call's net effect on the account with the same formula as the gift balance;
      // the cast truncates any fractional reward.
      AccountManager.getCurrentUser().total_balance = (long) (
              AccountManager.getCurrentUser().total_balance - ((callPresenter.isCaller() ? chargedFee : 0) + payTotal) + rewardTotal * callPresenter.getRate());
    }
    super.onDestroy();
  }

  @Override
  public void showExitHint() {
    ToastUtils.showToast(getActivity(), "再按一次挂断视频", Toast.LENGTH_SHORT);
  }

  private void bindClicks(View view) {
    // throttleFirst passes the first tap in each 300 ms window and drops the rest; tapping the
    // fragment's parent view toggles full screen.
    RxView.clicks((View) view.getParent()).throttleFirst(300L, TimeUnit.MILLISECONDS).subscribe(v -> toggleFullScreen(), Throwable::printStackTrace);
    RxView.clicks(mBtnExtraMenu).throttleFirst(300L, TimeUnit.MILLISECONDS).subscribe(v -> toggleExtras(), Throwable::printStackTrace);
    RxView.clicks(mBtnMuteAudio).throttleFirst(300L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(v -> toggleMuteAudio(), Throwable::printStackTrace);
    RxView.clicks(mBtnMuteVideo).throttleFirst(300L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(v -> toggleMuteVideo(), Throwable::printStackTrace);
    RxView.clicks(mBtnSwitchCamera).throttleFirst(300L, TimeUnit.MILLISECONDS).subscribe(
            v -> AstraeaApplicationLike.get().getWorkerThread().getRtcEngine().switchCamera(), Throwable::printStackTrace);
    RxView.clicks(mViewGroupTip).throttleFirst(300L, TimeUnit.MILLISECONDS).subscribe(v -> toggleGiftHistory(), Throwable::printStackTrace);
  }

  final void toggleFullScreen() {
    if (fullScreen) {
      mOverLay.setVisibility(View.VISIBLE);
    } else {
      mOverLay.setVisibility(View.GONE);
    }
    // The overlay is hidden when entering full screen, and the new state is reported through
    // notifyCallEvent.
    fullScreen = !fullScreen;
    notifyCallEvent(CallEvent.FULL_SCREEN, fullScreen);
  }

  final void toggleExtras() {
    // Each tap rotates the button by 180 degrees and moves the three items up (expanding) or back
    // down (collapsing) by 1.1, 2.2 and 3.3 item sizes, so with a 100 px item they stack at 110,
    // 220 and 330 px; items are made visible before expanding and hidden only after collapsing
    // ends.
    mBtnExtraMenu.animate().setDuration(250L).rotationBy(
            extraMenuExpanded ? -180f : 180f).withStartAction(() -> {
      if (!extraMenuExpanded) {
        mBtnMuteAudio.setVisibility(View.VISIBLE);
        mBtnSwitchCamera.setVisibility(View.VISIBLE);
        mBtnMuteVideo.setVisibility(View.VISIBLE);
      }
      mBtnSwitchCamera.animate().setDuration(250L)
              .translationYBy(extraMenuExpanded ? mExtraItemSize * 1.1f : -mExtraItemSize * 1.1f).start();
      mBtnMuteAudio.animate().setDuration(250L)
              .translationYBy(extraMenuExpanded ? mExtraItemSize * 2.2f : -mExtraItemSize * 2.2f).start();
      mBtnMuteVideo.animate().setDuration(250L)
              .translationYBy(extraMenuExpanded ? mExtraItemSize * 3.3f : -mExtraItemSize * 3.3f).start();
    }).withEndAction(() -> {
      extraMenuExpanded = !extraMenuExpanded;
      if (!extraMenuExpanded) {
        mBtnMuteAudio.setVisibility(View.GONE);
        mBtnSwitchCamera.setVisibility(View.GONE);
        mBtnMuteVideo.setVisibility(View.GONE);
      }
    }).start();
  }

  private void toggleMuteAudio() {
    // The button's selected state is the muted flag, which onStart re-reads.
    boolean muted = !mBtnMuteAudio.isSelected();
    mBtnMuteAudio.setSelected(muted);
    AstraeaApplicationLike.get().getWorkerThread().getRtcEngine().muteLocalAudioStream(muted);
    showToast(muted ? "话筒已关闭" : "话筒已开启");
  }

  private void toggleMuteVideo() {
    boolean muted = !mBtnMuteVideo.isSelected();
    mBtnMuteVideo.setSelected(muted);
    // Video muting also tells the call listeners and the presenter, unlike audio muting, which
    // only touches the engine.
    notifyCallEvent(CallEvent.MUTE_LOCAL, muted);
    callPresenter.setVideo(!muted);
    AstraeaApplicationLike.get().getWorkerThread().getRtcEngine().muteLocalVideoStream(muted);
    showToast(muted ? "视频已关闭" : "视频已开启");
  }

  private void toggleGiftHistory() {
    // Does nothing while the history is empty.
    if (giftHistoryAdapter.getData().size() > 0) {
      if (historyAnimator != null && historyAnimator.isRunning()) {
        // Cancelling fires the old listener's onAnimationEnd, which flips historyVisible before
        // the new start height is chosen below.
        historyAnimator.cancel();
      }
      int start;
      if (historyVisible) {
        start = mGiftHistoryHeight;
      } else {
        start = 0;
      }
      // Animates the list height from start to the other end: visible goes from mGiftHistoryHeight
      // to 0, hidden from 0 to mGiftHistoryHeight.
      historyAnimator = ValueAnimator.ofInt(start, mGiftHistoryHeight - start);
      historyAnimator.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animator) {
          historyVisible = !historyVisible;
          mRvHistory.setVisibility(!historyVisible ? View.GONE : View.VISIBLE);
          if (historyVisible) {
            mRvHistory.getAdapter().notifyDataSetChanged();
          }
        }

        @Override
        public void onAnimationStart(Animator animator) {
          // The list is made visible before it grows and set to GONE only once it has shrunk to 0.
          mRvHistory.setVisibility(View.VISIBLE);
        }
      });
      historyAnimator.setDuration(300L).addUpdateListener(animation -> {
        mRvHistory.getLayoutParams().height = (Integer) animation.getAnimatedValue();
        mRvHistory.requestLayout();
      });
      historyAnimator.start();
    }
  }

  public void loadGifts() {
    RxTransformers.unsubscribe(requests[0]);
    requests[0] = ApiProvider.getMainApi().getGifts().compose(RxTransformers.retryTransformer())
            .subscribe(new ItemCallback<Messages.GIFTS_OBJ>() {
              @Override
              public void onResult(Messages.GIFTS_OBJ response, int code) {
                if (response != null && response.data != null && response.data.result != null && response.data.result.size() > 0) {
                  ImagePipeline imagePipeline = Fresco.getImagePipeline();
                  for (int i = 0; i < response.data.result.size(); i++) {
                    // Prefetches each gift image into Fresco's bitmap cache so gift animations can
                    // show without a network wait.
                    imagePipeline.prefetchToBitmapCache(ImageLoader.buildImageRequest(response.data.result.get(i).href), null);
                  }
                  // Sorts by GiftInfo's natural ordering before handing the list to the menu; a
                  // null or empty response leaves the menu unchanged, which onClick checks to
                  // reload.
                  Collections.sort(response.data.result);
                  updateGiftsMenu(response.data.result);
                }
              }
            });
  }

  public void loadUserInfo(String id) {
    RxTransformers.unsubscribe(requests[1]);
    requests[1] = ApiProvider.getUserApi().getUserById(id)
            .compose(RxTransformers.retryTransformer())
            .subscribe(new ItemCallback<Messages.USER_OBJ>() {
              @Override
              public void onResult(Messages.USER_OBJ result, int code) {
                if (result != null && result.data != null && result.data.result != null) {
                  updateUserInfo(result.data.result);
                }
              }
            });
  }

  public void loadGiftHistory() {
    RxTransformers.unsubscribe(requests[2]);
    requests[2] = ApiProvider.getUserApi().getGiftHistory(callPresenter.getPeer().userId)
            .compose(RxTransformers.retryTransformer())
            .subscribe(new ItemCallback<Messages.GIFTS_OBJ>() {
              @Override
              public void onResult(Messages.GIFTS_OBJ result, int code) {
                if (result != null && result.data != null && result.data.result != null) {
                  setGiftHistory(result.data.result);
                }
              }
            });
  }

  public void followUser(String id) {
    // The button is hidden before the request is sent; the response only chooses which toast to
    // show, and a null response shows the server error text.
    hideFollowButton();
    RxTransformers.unsubscribe(requests[3]);
    requests[3] = ApiProvider.getUserApi()
            .followUser(new UserInfo().setUser_id(id))
            .compose(RxTransformers.threadTransformer())
            .subscribe(new ItemCallback<Messages.BOOL_OBJ>() {
              @Override
              public void onResult(Messages.BOOL_OBJ response, int code) {
                if (response != null) {
                  if (response.data != null && response.data.result != null && response.data.result) {
                    showToast("关注成功");
                  } else {
                    showToast("关注失败");
                  }
                } else {
                  showToast(getString(R.string.server_error_msg));
                }
              }
            });
  }

  @OnClick({R.id.gifts, R.id.btn_follow, R.id.xindong})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.gifts:
        // Retries loading when the menu has no gifts yet, then opens the menu either way.
        if (giftsMenu != null && giftsMenu.isGiftListEmpty()) {
          loadGifts();
        }
        toggleGiftsMenu(true);
        break;
      case R.id.btn_follow:
        followUser(callPresenter.getPeer().userId);
        break;
      case R.id.xindong:
        // Only the caller is sent to the recharge screen from this view.
        if (callPresenter.isCaller()) {
          Intent intent = new Intent(getContext(), RechargeActivity.class);
          startActivityForResult(intent, 115);
        }
        break;
    }
  }

  protected void applyBalance(SyncCursor cursor) {
    // The caller's balance comes from cursor.sinceTime and the callee's from cursor.untilTime;
    // both the account and the local balance are overwritten.
    if (callPresenter.isCaller()) {
      AccountManager.getCurrentUser().total_balance = cursor.sinceTime;
      balance = cursor.sinceTime;
    } else {
      AccountManager.getCurrentUser().total_balance = cursor.untilTime;
      balance = cursor.untilTime;
    }
  }

  public void handleChatStart(SyncCursor cursor) {
    long xdCountdown = callPresenter.getFreeDuration();
    applyBalance(cursor);
    // Random calls, or calls with free time left, show a fee of 0 and run the countdown first;
    // other calls show cursor.count as the fee and start billing at once.
    if (callPresenter.getCallType() == CallDefs.CallMode.RANDOM || xdCountdown > 0) {
      showCallFee(0);
      mIvArrow.setVisibility(callPresenter.isCaller() ? View.VISIBLE : View.GONE);
      mXindong.setVisibility(View.VISIBLE);
      startCountdown(cursor, xdCountdown);
    } else {
      showCallFee(cursor.count);
      startBalanceUpdates(cursor);
    }
  }

  protected void startCountdown(final SyncCursor cursor, final long countdown) {
    RxTransformers.unsubscribe(timerSubscription);
    timerSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .map(tick -> countdown - tick.intValue())
            .take((int) (countdown + 1))
            .subscribe(new Subscriber<Long>() {
              @Override
              public void onError(Throwable throwable) {
              }

              @Override
              public void onNext(Long remaining) {
                mTvXdTime.setText(getString(
                        callPresenter.isCaller() ? R.string.xindong_caller_rest : R.string.xindong_rest,
                        remaining));
              }

              @Override
              public void onCompleted() {
                mXindong.setVisibility(View.GONE);
                RxTransformers.unsubscribe(timerSubscription);

                // After the free time, billing starts only if the remaining amount exceeds one
                // unit fee (cursor.count); otherwise the call is hung up.
                long total = (long) (balance - payTotal - chargedFee + rewardTotal * callPresenter.getRate());
                if (total > cursor.count) {
                  showCallFee(cursor.count);
                  startBalanceUpdates(cursor);
                } else {
                  onHangup();
                }
              }
            });
  }

  protected void startBalanceUpdates(final SyncCursor cursor) {
    RxTransformers.unsubscribe(timerSubscription);
    // The first tick arrives immediately, so a charge is computed as soon as billing starts.
    timerSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(seconds -> updateCallTime(cursor, seconds), Throwable::printStackTrace);
  }

  // Called every second while the call is charged
  private void updateCallTime(SyncCursor cursor, Long seconds) {
    mTvTime.setText(TimeUtils.formatDuration(seconds * 1000L));
    // Counts started 30-second blocks: second 0 gives 0, seconds 1 to 30 give 1, and 61 gives 3.
    // Up to 2 blocks the charge is one unit fee; from the third block it is blocks times half the
    // unit fee (integer division). With unitFee 10, seconds 61 to 90 cost 15 and 91 to 120 cost
    // 20.
    int units = (int) Math.ceil(seconds / 30.0f);
    long unitFee = cursor.count;
    if (units - 2 > 0) {
      chargedFee = units * (unitFee / 2L);
      showCallFee(chargedFee);
    } else {
      chargedFee = unitFee;
    }
    if (callPresenter.isCaller()) {
      // Only the caller pays for time: the remaining amount feeds the gift menu, a negative value
      // hangs up, and falling to one unit fee or less opens the recharge dialog.
      long left = (long) (balance - payTotal - chargedFee + rewardTotal * callPresenter.getRate());
      setGiftBalance(left);
      if (left < 0L) {
        showToast("余额不足，已挂断");
        onHangup();
      }
      if (!balanceWarned && left <= unitFee) {
        balanceWarned = true;
        showNotEnoughMoneyDialog(left);
      }
    }
  }

  // 挂断
  @OnClick(R.id.hangup)
  public void onHangup() {
    // Hangup is delegated through notifyCallEvent with no payload.
    notifyCallEvent(CallEvent.CALL_HANGUP, null);
  }

  @Override
  public void showToast(String msg) {
    ToastUtils.showToast(getActivity(), msg, Toast.LENGTH_SHORT);
  }

  public void setGiftHistory(List<GiftInfo> gifts) {
    giftHistoryAdapter.setNewData(gifts);
  }

  public void toggleGiftsMenu(boolean show) {
    if (giftsMenu != null) {
      if (show) {
        // The bottom bar is hidden while the menu is open and restored by the menu's onDismiss
        // callback.
        mBottomBar.setVisibility(View.GONE);
        giftsMenu.show();
      } else {
        giftsMenu.dismiss();
      }
    }
  }

  public void updateGiftsMenu(List<GiftInfo> gifts) {
    if (giftsMenu != null) {
      giftsMenu.setGifts(gifts);
    }
  }

  public void updateUserInfo(UserInfo data) {
    mTvID.setText(getString(R.string.lailiao_id, callPresenter.getPeer().userNo));
    mNickname.setText(data.nickname);
    // The avatar is reloaded from the peer's avatar with the suffix that
    // ImageLoader.appendMsSuffix adds.
    ImageLoader.loadImage(mAvatar, ImageLoader.appendMsSuffix(callPresenter.getPeer().avatar));
    // The follow button is shown only when follow_status is not 1.
    if (data.follow_status != 1) {
      followWidthCollapsed = mUserInfoContainer.getWidth();
      // A width of 0 means the container has not been laid out yet, so the measurement waits for
      // the first layout pass.
      if (followWidthCollapsed == 0) {
        mUserInfoContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            mUserInfoContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            followWidthCollapsed = mUserInfoContainer.getWidth();
            // The expanded width is the laid-out width plus the follow button's dimension, so the
            // button fits in the added space.
            followWidthExpanded = followWidthCollapsed + mBtnFollowTotal;
            animateUserInfoWidth(followWidthCollapsed, followWidthExpanded);
          }
        });
      } else {
        followWidthExpanded = followWidthCollapsed + mBtnFollowTotal;
        animateUserInfoWidth(followWidthCollapsed, followWidthExpanded);
      }
    }
  }

  private void animateUserInfoWidth(int start, int end) {
    ValueAnimator animator = ValueAnimator.ofInt(start, end);
    animator.setDuration(250);
    animator.addUpdateListener(animation -> {
      mUserInfoContainer.getLayoutParams().width = (Integer) animation.getAnimatedValue();
      mUserInfoContainer.requestLayout();
    });
    // The button fades in from alpha 0 only after the container has finished widening.
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        mBtnFollow.setAlpha(0);
        mBtnFollow.setVisibility(View.VISIBLE);
        mBtnFollow.animate().alpha(1f).setDuration(250).start();
      }
    });
    animator.start();
  }

  public void hideFollowButton() {
    // Reverses the reveal: the button fades out and is set to GONE, then the container shrinks
    // from the expanded to the collapsed width.
    mBtnFollow.animate().alpha(0f).setDuration(250).withEndAction(() -> {
      mBtnFollow.setVisibility(View.GONE);
      ValueAnimator animator = ValueAnimator.ofInt(followWidthExpanded, followWidthCollapsed);
      animator.setDuration(250);
      animator.addUpdateListener(animation -> {
        mUserInfoContainer.getLayoutParams().width = (Integer) animation.getAnimatedValue();
        mUserInfoContainer.requestLayout();
      });
      animator.start();
    }).start();
  }

  public void showCallFee(long totalCharge) {
    // The caller sees the raw fee and the callee sees it scaled by the rate and truncated, so 30
    // at rate 0.6 shows 18; an unchanged value is not set again.
    String totalStr = String.valueOf(callPresenter.isCaller() ? totalCharge : (long) (totalCharge * callPresenter.getRate()));
    if (!TextUtils.equals(mTvCallFee.getText(), totalStr)) {
      mTvCallFee.setText(totalStr);
    }
  }

  public void showGiftAnimation(final GiftInfo info) {
    // Each gift gets its own overlay added to mChatContainer; the listener starts the animation
    // once the image is set and removes the overlay when it lands.
    ViewGroup group = (ViewGroup) LayoutInflater.from(getActivity())
            .inflate(R.layout.call_gift_anim, mChatContainer, false);
    SimpleDraweeView sdv = (SimpleDraweeView) group.findViewById(R.id.gifts_anim);
    mChatContainer.addView(group);
    ImageLoader.loadImageWithListener(sdv, info.href, new GiftAnimationControllerListener(this, group, info));
  }

  public void setGiftBalance(long amount) {
    if (giftsMenu != null) {
      giftsMenu.setBalance(amount);
    }
  }

  /**
   * The positive button uses request code 115, so a successful recharge flows into
   * onActivityResult.
   */
  public void showNotEnoughMoneyDialog(long amount) {
    new AlertDialog.Builder(getActivity())
            .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
            .setPositiveButton("去充值", (dialog, which) ->
                    startActivityForResult(new Intent(getActivity(), RechargeActivity.class), 115))
            .setTitle("余额不足")
            .setMessage(getString(R.string.not_enough_money_dialog, amount))
            .show();
  }

  public void applyGift(GiftInfo gift) {
    // Runs when a gift lands: the tip labels show the totals that onEvent already updated, with
    // the reward scaled by the rate and truncated to int.
    mTvTipRewardFee.setText(String.valueOf((int) (rewardTotal * callPresenter.getRate())));
    mTvTipPayFee.setText(String.valueOf(payTotal));
    // For received gifts, adds the count to the history entry with the same giftNo, offsetting the
    // adapter position by the header count; gifts missing from the history and sent gifts leave
    // the list unchanged.
    if (!gift.isSender) {
      List<GiftInfo> data = giftHistoryAdapter.getData();
      for (int i = 0; i < data.size(); i++) {
        GiftInfo info = data.get(i);
        if (TextUtils.equals(info.giftNo, gift.giftNo)) {
          info.count += gift.count;
          giftHistoryAdapter.notifyItemChanged(i + giftHistoryAdapter.getHeaderLayoutCount());
          return;
        }
      }
    }
  }

  @Subscribe(thread = EventThread.MAIN_THREAD)
  public void onChatStart(SyncCursor event) {
    handleChatStart(event);
  }

  @Subscribe(thread = EventThread.MAIN_THREAD)
  public void onEvent(GiftInfo event) {
    if (event != null) {
      showGiftAnimation(event);
      if (event.isSender) {
        // Totals change as soon as the event arrives, while the labels wait for the animation to
        // call applyGift; a sent gift also closes the gift menu.
        payTotal += event.price * event.count;
        toggleGiftsMenu(false);
      } else {
        rewardTotal += event.price * event.count;
      }
      setGiftBalance(
              (long) (balance - payTotal - (callPresenter.isCaller() ? chargedFee : 0) + rewardTotal * callPresenter.getRate()));
    }
  }

  @Override
  public void onRtcStats(int uid, int width, int height, int elapsed) {
    if (Logger.isLevelEnabled(3)) {
      Logger.logDebugForClass(this.getClass(), "onFirstRemoteVideoDecoded uid=" + uid + "; width=" + width + "; height=" + height + "; elapsed=" + elapsed);
    }
    // Any stats callback reports VIDEO_START with the remote uid to the call listeners.
    notifyCallEvent(CallEvent.VIDEO_START, uid);
  }

  @Override
  public void onRtcError(String channel, int uid, int elapsed) {
    if (Logger.isLevelEnabled(3)) {
      Logger.logDebugForClass(this.getClass(), "onJoinChannelSuccess channel=" + channel + "; uid=" + uid + "; elapsed=" + elapsed);
    }
  }

  @Override
  public void onRtcEvent(int type, Object... args) {
    // Logs only when debug level 3 is enabled and at least two arguments are present.
    if (Logger.isLevelEnabled(3) && args.length > 1) {
      Logger.logDebugForClass(this.getClass(), "onExtraCallback type=" + type + "; error=" + args[0] + "; msg=" + args[1]);
    }
  }
}
