/*
 * Dismiss listener for the recording dialog: whenever the dialog closes, it stops the recording
 * animation and calls stopRecorder, so the recorder and the volume timer stop with the dialog. It
 * reaches the dialog through the button's field, which the button sets before attaching this
 * listener.
 */
package com.zalleren.shortvideo.ui.widgets.audio;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.zalleren.shortvideo.R;

final class RecordDismissListener implements DialogInterface.OnDismissListener {

    private final AudioRecordButton button;

    private RecordDismissListener(AudioRecordButton button) {
        this.button = button;
    }

    public static DialogInterface.OnDismissListener create(AudioRecordButton button) {
        return new RecordDismissListener(button);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ImageView imageView = (ImageView) button.recordDialog.findViewById(R.id.record_dialog_img);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        button.stopRecorder();
    }

}
