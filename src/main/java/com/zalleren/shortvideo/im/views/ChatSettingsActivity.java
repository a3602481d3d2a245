/*
 * Lets the user block the other side of a private chat. The chat user's id comes in as the
 * "targetId" extra. Tapping the block row opens a confirming dialog. onBlockDialogClick turns the
 * positive answer into a blacklist request to the chat client and shows its outcome as a short
 * toast.
 */
package com.zalleren.shortvideo.im.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity;

import io.rong.imlib.RongIMClient;

/**
 * The settings of a private chat: putting its user on the chat blacklist, after a confirming
 * dialog.
 */
public class ChatSettingsActivity extends BaseTitleActivity {

    private String targetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_settings);
        setTitleText(getString(R.string.chat_settings));
        setMoreVisible(false);
        // targetId is null when the extra is missing, and it is passed to the blacklist call
        // unchanged.
        targetId = getIntent().getStringExtra("targetId");
        findViewById(R.id.chat_settings_block).setOnClickListener(v -> {
            // One listener serves both buttons, and the button that was pressed is told apart by
            // the which argument.
            DialogInterface.OnClickListener listener = ChatSettingsClickListener.create(this);
            new AlertDialog.Builder(this)
                    .setMessage(R.string.chat_block_confirm)
                    .setPositiveButton(R.string.ok, listener)
                    .setNegativeButton(R.string.cancel, listener)
                    .show();
        });
    }

    /**
     * The dialog is dismissed for any button, and only BUTTON_POSITIVE goes on to blacklist the
     * user, so cancel just closes it.
     */
    void onBlockDialogClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which != DialogInterface.BUTTON_POSITIVE) {
            return;
        }
        // The result arrives later through the callback: the blocked message on success, or the
        // chat client's own error text otherwise.
        RongIMClient.getInstance().addToBlacklist(targetId, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                showMessage(getString(R.string.chat_blocked), Toast.LENGTH_SHORT);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                showMessage(errorCode.getMessage(), Toast.LENGTH_SHORT);
            }
        });
    }
}
