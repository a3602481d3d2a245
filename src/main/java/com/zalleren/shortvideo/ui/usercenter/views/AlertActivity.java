/*
 * Shown when the user has been forced out of their account: on creation it posts a kick-off event,
 * logs the user out, and opens a dialog that cannot be cancelled. The "page_id" extra chooses its
 * text and click handler: 5 gives the blacklist dialog, where either button returns to the main
 * screen, and any other value gives the kick-off dialog, where the positive button opens login and
 * the negative button returns to the main screen. The activity finishes after any button.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.teldalin.astraealib.util.BusProvider;
import com.zalleren.shortvideo.MainActivity;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.authentication.view.LoginActivity;
import com.zalleren.shortvideo.model.event.UserKickOffEvent;
import com.zalleren.shortvideo.ui.base.BaseActivity;

public class AlertActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);
        applyToolbarBackground();

        // Posted before logout, so subscribers see the event while the account data is still in
        // place.
        BusProvider.getBus().post(new UserKickOffEvent());

        AccountManager.logout();

        String title;
        String msg;
        String positive;
        String negative;
        DialogInterface.OnClickListener listener;
        // A missing "page_id" falls back to 6, and every value other than 5 takes the kick-off
        // branch.
        switch (getIntent().getIntExtra("page_id", 6)) {
            case 5:
                title = getString(R.string.title_blacklist);
                String des = getIntent().getStringExtra("description");
                // An empty or absent description falls back to the stock blacklist message.
                msg = TextUtils.isEmpty(des) ? getString(R.string.msg_blacklist) : des;
                positive = getString(R.string.positive_blacklist);
                negative = getString(R.string.negative_blacklist);
                // One listener serves both buttons; the kick-off branch tells them apart by the
                // button id passed in.
                listener = AlertPositiveClickListener.create(this);
                break;
            default:
                title = getString(R.string.title_kick_off);
                msg = getString(R.string.msg_kick_off);
                positive = getString(R.string.positive_kick_off);
                negative = getString(R.string.negative_kick_off);
                listener = AlertNegativeClickListener.create(this);
                break;
        }
        // The dialog cannot be cancelled, so the activity ends only through one of the two
        // buttons.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(positive, listener)
                .setNegativeButton(negative, listener)
                .show();
    }

    /**
     * Both buttons go to the main screen, so the button id is not checked.
     */
    void onBlacklistDialogClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        goToMain();
        finish();
    }

    void onKickOffDialogClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            startActivity(new Intent(this, LoginActivity.class));
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            goToMain();
        }
        finish();
    }

    final void goToMain() {
        // Clears activities above the main screen and passes page_id 7 to it.
        Intent intent = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("page_id", 7);
        startActivity(intent);
    }
}
