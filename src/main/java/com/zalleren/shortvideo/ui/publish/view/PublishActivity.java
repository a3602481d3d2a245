/*
 * Hosts the publish flow by placing PublishPrepareFragment into R.id.root on creation;
 * addPublishFragment later adds a video or photo fragment above it with a back stack entry. On
 * creation it also calls checkMomentPostable with 1 and 2 and stores the returned ForbidBean
 * results in forbidInfo and limitInfo. addPublishFragment reads only forbidInfo and refuses with
 * an error when posting is forbidden or a limit message is present. Both requests are kept in
 * subscriptions so they can be cancelled on destroy.
 */
package com.zalleren.shortvideo.ui.publish.view;

import android.os.Bundle;
import android.text.TextUtils;

import butterknife.ButterKnife;

import com.teldalin.astraealib.callback.ItemCallback;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.model.entity.ForbidBean;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.ui.base.BaseActivity;
import com.zalleren.shortvideo.util.RxTransformers;

import rx.Subscription;

public class PublishActivity extends BaseActivity {

    public ForbidBean forbidInfo;
    public ForbidBean limitInfo;
    /**
     * Slot 0 holds the request that fills forbidInfo and slot 1 the one that fills limitInfo.
     */
    private Subscription[] subscriptions = new Subscription[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        ButterKnife.bind(this);

        getSupportFragmentManager().beginTransaction().replace(R.id.root, new PublishPrepareFragment()).commit();
        loadForbidStatus();
    }

    public void addPublishFragment(boolean isVideo) {
        // Until the first request returns, forbidInfo is null and the fragment is added without
        // any check.
        if (forbidInfo != null) {
            if (forbidInfo.forbid) {
                showError(forbidInfo.forbid_msg);
                return;
            }
            // Any non-empty limit_msg blocks adding, even when forbid is false.
            if (!TextUtils.isEmpty(forbidInfo.limit_msg)) {
                showError(forbidInfo.limit_msg);
                return;
            }
        }
        // The fragment is added rather than replaced, and back-stacked so Back returns to the
        // prepare fragment.
        getSupportFragmentManager().beginTransaction()
                                            .add(R.id.root, isVideo ? new PublishVideoFragment() : new PublishPhotoFragment())
                                            .addToBackStack(null)
                                            .commit();
    }

    private void loadForbidStatus() {
        // Any earlier request in the slot is cancelled first, so each slot holds at most one live
        // request.
        RxTransformers.unsubscribe(subscriptions[0]);
        subscriptions[0] = ApiProvider.getUserApi()
                                   .checkMomentPostable(1)
                                   .compose(RxTransformers.threadTransformer())
                                   .subscribe(new ItemCallback<Messages.FORBID_OBJ>() {
                                       @Override
                                       public void onResult(Messages.FORBID_OBJ o, int actionId) {
                                           // Responses missing data or a result leave the previous
                                           // value in place.
                                           if (o != null && o.data != null && o.data.result != null) {
                                               forbidInfo = o.data.result;
                                           }
                                       }
                                   });

        RxTransformers.unsubscribe(subscriptions[1]);
        subscriptions[1] = ApiProvider.getUserApi()
                                   .checkMomentPostable(2)
                                   .compose(RxTransformers.threadTransformer())
                                   .subscribe(new ItemCallback<Messages.FORBID_OBJ>() {
                                       @Override
                                       public void onResult(Messages.FORBID_OBJ o, int actionId) {
                                           // This stores into limitInfo, which addPublishFragment
                                           // does not read.
                                           if (o != null && o.data != null && o.data.result != null) {
                                               limitInfo = o.data.result;
                                           }
                                       }
                                   });
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the screen without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any requests still running when the activity is destroyed.
        RxTransformers.unsubscribeAll(subscriptions);
    }
}
