/*
 * An image view that keeps a checked flag and shows a different pair of images depending on a type
 * code passed with each change. Type 2 switches between liked and like, type 3 shows the gift
 * image when checked and hides the view when unchecked, and any other type switches between the
 * gallery selected and select images.
 */
package com.zalleren.shortvideo.ui.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.zalleren.shortvideo.R;

public class ImageViewCheckBox extends AppCompatImageView {
    private boolean checked;

    public ImageViewCheckBox(Context context) {
        super(context);
    }

    public ImageViewCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void toggle(int type) {
        setChecked(!checked, type);
    }

    /**
     * Does nothing when the flag is already equal to checked. So a call that changes only the
     * type, or sets the current state again, leaves the image untouched. The code sets no image
     * until the first real change.
     */
    public void setChecked(boolean checked, int type) {
        if (this.checked != checked) {
            this.checked = checked;
            switch (type) {
                case 2:
                    setImageResource(checked ? R.drawable.liked : R.drawable.like);
                    break;
                case 3:
                    if (checked) {
                        setVisibility(VISIBLE);
                        setImageResource(R.drawable.gift_choose);
                    } else {
                        setVisibility(GONE);
                    }
                    break;
                default:
                    setImageResource(checked ? R.drawable.gallery_photo_selected : R.drawable.gallery_photo_select);
                    break;
            }
            invalidate();
        }
    }

    public boolean isChecked() {
        return checked;
    }
}
