package com.zalleren.shortvideo.ui.widgets.ninegrid;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.shortvideo.model.entity.MomentInfo;

/**
 * What a NineGridImageView asks of its user: how to show one image, and what a tap on the image
 * at an index does.
 */
public abstract class NineGridAdapter<T> {

    /** Shows item in imageView; single is true when the moment has one image only. */
    protected abstract void displayImage(Context context, SimpleDraweeView imageView, T item, boolean single);

    /** A tap on the image at index of moment, which sits at data position position. */
    protected abstract void onItemImageClick(Context context, int index, MomentInfo moment, int position);
}
