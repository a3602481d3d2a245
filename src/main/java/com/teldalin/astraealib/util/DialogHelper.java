/*
 * Lazily created singleton that shows a cancelable AlertDialog with the given message. Its confirm
 * and cancel buttons both call the same listener, which tells them apart by the which argument:
 * BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
package com.teldalin.astraealib.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.teldalin.astraealib.R;

public class DialogHelper {
    private static DialogHelper instance = null;

    public static DialogHelper getInstance() {
        if (null == instance) {
            instance = new DialogHelper();
        }
        return instance;
    }

    private DialogHelper() {

    }

    public void showDialog(Context context, String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        // Back press dismisses the dialog without calling the button listener.
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.confirm, onClickListener);
        builder.setNegativeButton(R.string.cancel, onClickListener);
        builder.show();
    }


}
