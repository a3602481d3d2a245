/*
 * Invite screen that builds a share link from the current API host and the user id and offers it
 * through a channel picker. Channel 10 copies the link to the clipboard; every other channel hands
 * ShareManager a ShareContent with the link, a title, a summary and a bundled QR image. A share
 * that reports code 0 is logged to the user API with its channel. The toolbar's more view opens
 * MyInviteActivity.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldalin.astraealib.callback.ItemCallback;
import com.teldalin.astraealib.util.ToastUtils;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.api.RetrofitClient;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.social.ShareContent;
import com.zalleren.shortvideo.social.ShareManager;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity;
import com.zalleren.shortvideo.ui.widgets.ItemSelectDialog;
import com.zalleren.shortvideo.util.RxTransformers;

import java.util.HashMap;

public class InviteActivity extends BaseTitleActivity {

    String inviteUrl;
    ItemSelectDialog shareDialog;

    /**
     * Filled in pixels by the view binding.
     */
    @BindDimen(R.dimen.x480)
    int mQrCodeSize;
    @BindView(R.id.qrcode)
    ImageView mQrcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        ButterKnife.bind(this);
        applyToolbarBackground();
        setMoreText("我的邀请");
        setTitleText("邀请");
        inviteUrl = "http://" + RetrofitClient.getHost() + "/static/share.html?userId="
                + AccountManager.getCurrentUser().user_id;
        shareDialog = new ItemSelectDialog(this, channel -> {
            // channel 10 copies the link instead of sharing it
            if (channel == 10) {
                ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE))
                        .setPrimaryClip(ClipData.newUri(getContentResolver(),
                        "我的邀请链接", Uri.parse(inviteUrl)));
                ToastUtils.showToast(this, "复制成功", 0);
                // The picker closes only after a copy or a successful share; after a failure it
                // stays open for another choice.
                shareDialog.dismissDialog();
            } else {
                ShareManager.share(this, channel,
                        new ShareContent(inviteUrl, getString(R.string.share_title),
                        getString(R.string.share_summary),
                        BitmapFactory.decodeResource(getResources(), R.drawable.share_qrcode)),
                        (result, code) -> {
                            // Code 0 counts as success. Any other code shows the failure toast and
                            // keeps the picker open.
                            switch (code) {
                                case 0:
                                    reportShare(channel);
                                    ToastUtils.showToast(this, R.string.share_success, 1);
                                    shareDialog.dismissDialog();
                                    break;
                                default:
                                    ToastUtils.showToast(this, R.string.share_failed, 1);
                                    break;
                            }
                        });
            }
        });
    }
    /**
     * Sends the share report with ope_type 101 and the channel. The reply is ignored, so a failed
     * report has no effect on the screen.
     */
    private void reportShare(int channel) {
        // 分享上报
        HashMap<String, Integer> map = new HashMap<>();
        map.put("ope_type", 101);// 分享
        map.put("channel", channel);
        ApiProvider.getUserApi().addRandomCallCount(map)
                .compose(RxTransformers.threadTransformer())
                .subscribe(new ItemCallback<Messages.BOOL_OBJ>() {

                    @Override public void onResult(Messages.BOOL_OBJ response, int statusCode) {
                    }
                });
    }

    /**
     * The binding wires this to the share button and the toolbar's more view; any other id is
     * ignored.
     */
    @OnClick
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_share:
                shareDialog.show();
                break;
            case R.id.toolbar_tv_more:
                startActivity(new Intent(this, MyInviteActivity.class));
                break;
            default:
                break;
        }
    }
}
