/*
 * Shows the version screen, which offers two actions: tapping the version label works toward
 * unlocking a debug screen, and the update button asks the server whether a newer release exists.
 * Taps on the label are counted within one-second windows. The fifth tap opens a key dialog whose
 * input is MD5-hashed and compared with a stored digest. A match is saved through AppPrefs, so
 * later visits open DebugActivity on a single tap. The update check uses the single slot of the
 * requests array, is cancelled in onDestroy, and passes a returned VersionInfo to
 * showVersionDialog, which builds either a forced or an optional update prompt.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldalin.astraealib.callback.ItemCallback;
import com.teldalin.astraealib.util.AppPrefs;
import com.teldalin.astraealib.util.CryptoUtil;
import com.teldalin.astraealib.util.ToastUtils;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.VersionInfo;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity;
import com.zalleren.shortvideo.ui.widgets.LoadingDialog;
import com.zalleren.shortvideo.util.RxTransformers;

import rx.Subscription;

public class VersionActivity extends BaseTitleActivity {
    @BindView(R.id.app_version)
    TextView mTvVersion;
    /**
     * Holds the key-entry dialog only while it is open; confirm, cancel and dismiss all set it
     * back to null so that a later run of five taps can build a fresh dialog.
     */
    AlertDialog debugDialog;
    private Dialog versionDialog;
    /**
     * Mirrors the persisted debug flag; once it is true, a single tap on the version label opens
     * DebugActivity and no tap counting happens.
     */
    boolean debugUnlocked;
    // 开发者模式
    private int tapCount = 0;
    /**
     * Start time of the current tap window; it moves only when a window is reset, not on every
     * tap.
     */
    private long lastTapTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        ButterKnife.bind(this);
        applyToolbarBackground();

        setMoreVisible(false);
        setTitleText(getString(R.string.mine_version));
        mTvVersion.setText(getString(R.string.app_name) + "  Ver 1.0.0");

        // Reading the saved flag lets an unlock from an earlier session skip the tap sequence.
        debugUnlocked = AppPrefs.isDebugMode(this);
    }

    @OnClick(R.id.app_version)
    public void onClickVersion() {
        // Debug模式解锁
        if(debugUnlocked) {
            Intent intent = new Intent(VersionActivity.this, DebugActivity.class);
            startActivity(intent);
        } else {
            long time = System.currentTimeMillis();
            // A tap more than 1000 ms after the window start opens a new window and restarts the
            // count. Example: taps at 0, 200, 400, 600 and 800 ms count 1 to 5 and open the
            // dialog, while a tap at 1200 ms after one at 0 resets the count and becomes tap 1.
            if (time - lastTapTime > 1000) {
                tapCount = 0;
                lastTapTime = time;
            }

            tapCount++;
            if(tapCount >= 5) {
                // While a dialog is already showing, further taps only raise the count and open
                // nothing; the count is reset only when a dialog is built.
                if(debugDialog == null) {
                    tapCount = 0;
                    View dlgView = LayoutInflater.from(this).inflate(R.layout.dialog_debug_key, null);
                    final EditText etDebugKey = (EditText) dlgView.findViewById(R.id.edit_text);

                    debugDialog = new AlertDialog.Builder(this)
                            .setIcon(R.mipmap.ic_launcher)
                            .setView(dlgView)
                            .setPositiveButton("确定", (dialog, which) -> {
                                // Only the MD5 hex digest of the typed text is compared, so the
                                // plain key is not held in this class.
                                if ("a5d67bb7483e86f483371bae2a1057a3".equals(
                                        CryptoUtil.md5String(etDebugKey.getEditableText().toString()))) {
                                    debugUnlocked = true;
                                    // Persisting the flag makes the unlock outlast this activity;
                                    // setting debugUnlocked makes the next tap here go straight to
                                    // DebugActivity.
                                    AppPrefs.setDebugMode(this, true);
                                    startActivity(new Intent(this, DebugActivity.class));
                                } else {
                                    ToastUtils.showToast(this, "密钥错误", Toast.LENGTH_SHORT);
                                }
                                debugDialog = null;
                            })
                            .setNegativeButton("取消", (dialog, which) -> debugDialog = null)
                            .setTitle("您发现了一张藏宝图")
                            .create();
                    // The dismiss listener also clears the reference when the dialog closes by
                    // back press or an outside touch, which neither button callback covers.
                    debugDialog.setOnDismissListener(dialog -> debugDialog = null);

                    debugDialog.show();
                }
            }
        }
    }

    @OnClick(R.id.update)
    public void getVersionInfo() {
        // The spinner goes up before the request and comes down as the first step of the callback,
        // whatever the outcome.
        setLoading(true, "正在获取版本信息...");
        // Cancels any earlier check still held in slot 0, so repeated taps on update leave only
        // one request whose result reaches the screen.
        RxTransformers.unsubscribe(requests[0]);
        requests[0] = ApiProvider.getUserApi().getVersion()
                .compose(RxTransformers.threadTransformer())
                .subscribe(new ItemCallback<Messages.VER_OBJ>() {
                    @Override
                    public void onResult(Messages.VER_OBJ s, int id) {
                        setLoading(false, "");
                        // A null response gets the generic server error string, and a response
                        // without data gets the server's own message.
                        if(s == null || s.data == null) {
                            String errorMsg = s == null ? getString(R.string.server_error_msg) : s.message;
                            showError(errorMsg);
                            return;
                        }

                        // A non-null result means a newer release exists; a null result is read as
                        // already up to date.
                        if(s.data.result != null) {
                            showVersionDialog(s.data.result);
                        } else {
                            showMessage("已经是最新版本", Toast.LENGTH_LONG);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every subscription slot so that no request callback reaches this activity after
        // it is destroyed.
        RxTransformers.unsubscribeAll(requests);
    }

    /**
     * Slot 0 holds the version check. Field initializers run at construction, before onCreate, so
     * the array exists before any click uses it.
     */
    private Subscription[] requests = new Subscription[1];

    private void showVersionDialog(VersionInfo versionInfo) {
        // Closes a prompt that is still showing so that a second check never stacks two update
        // dialogs.
        if(versionDialog != null && versionDialog.isShowing()) {
            versionDialog.dismiss();
        }

        // With force set, the title, the second button ("退出") and the last argument (false) all
        // change. Without force, the second button reads "以后再说" and the last argument is true.
        versionDialog = LoadingDialog.create(
                this,
                versionInfo.force ? "版本更新" : "发现新版本",
                versionInfo.desc,
                "立即更新",
                versionInfo.force ? "退出" : "以后再说",
                view -> {
                    // Uses an ACTION_VIEW intent on versionInfo.url, so whichever installed app
                    // handles that URL opens the release link.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(versionInfo.url));
                    startActivity(intent);
                },
                view -> {
                    // For a forced update, refusing closes this activity; for an optional one the
                    // lambda does nothing.
                    if (versionInfo.force) {
                        finish();
                    }
                },
                !versionInfo.force);
        versionDialog.show();
    }
}
