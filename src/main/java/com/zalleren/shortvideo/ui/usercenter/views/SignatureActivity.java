/*
 * Lets the signed-in user edit the remark on their UserInfo and save it through the user API's
 * updateUserInfo. onCreate fills the field from AccountManager's current user, and the toolbar's
 * more button calls save. Only a reply whose data.result is true stores the user locally, returns
 * the text as "signature" with RESULT_OK and closes the screen. Any other reply shows an error and
 * leaves the screen open.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.teldalin.astraealib.callback.ItemCallback;
import com.teldalin.astraealib.util.CryptoUtil;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity;
import com.zalleren.shortvideo.util.RxTransformers;

import rx.Subscription;

/**
 * Edits the current user's signature (the profile's remark), saves it to the server and returns it
 * to the caller as "signature".
 */
public class SignatureActivity extends BaseTitleActivity {

    private EditText signatureEdit;
    /**
     * The one pending save, replaced on each save and handed to unsubscribe in onDestroy.
     */
    private Subscription request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        applyToolbarBackground();
        setTitleText("个性签名");
        setMoreVisible(true);
        setMoreText("保存");
        signatureEdit = (EditText) findViewById(R.id.et_signature);
        String current = AccountManager.getCurrentUser().remark;
        if (current != null) {
            signatureEdit.setText(current);
            // Puts the cursor after the existing text.
            signatureEdit.setSelection(current.length());
        }
        findViewById(R.id.toolbar_tv_more).setOnClickListener(v -> save());
    }

    private void save() {
        // Trimmed first and then stripped of line breaks, so the saved text is a single line.
        final String signature = CryptoUtil.removeLineBreaks(signatureEdit.getText().toString().trim());
        final UserInfo user = AccountManager.getCurrentUser();
        // The remark is written on the current user object before the request, and that same
        // object is sent; AccountManager.updateUser is called only on success.
        user.remark = signature;
        setLoading(true, "请稍后...");
        RxTransformers.unsubscribe(request);
        request = ApiProvider.getUserApi().updateUserInfo(user)
                .compose(RxTransformers.<Messages.BOOL_OBJ>threadTransformer())
                .subscribe(new ItemCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResult(Messages.BOOL_OBJ result, int code) {
                        setLoading(false, "");
                        // A null reply, null data, or a result that is null or false all count as
                        // failure; only a null reply uses the generic server error string.
                        if (result == null || result.data == null || result.data.result == null
                                || !result.data.result) {
                            showError(result == null ? getString(R.string.server_error_msg) : result.message);
                            return;
                        }
                        AccountManager.updateUser(user);
                        showMessage("修改资料成功", Toast.LENGTH_SHORT);
                        setResult(RESULT_OK, new Intent().putExtra("signature", signature));
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxTransformers.unsubscribe(request);
    }
}
