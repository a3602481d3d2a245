/*
 * Binds photo entries into item_gallery grid cells. Each cell loads the image at imageSize by
 * imageSize and registers click listeners on both the check box and the photo, so the base adapter
 * can report which child was tapped. The check box is set from photo.isChecked.
 */
package com.zalleren.shortvideo.ui.publish.adapter;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.BaseViewHolder;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.PhotoEntry;
import com.zalleren.shortvideo.ui.widgets.ImageViewCheckBox;

import java.util.List;

public class PhotoAdapter extends BaseQuickAdapter<PhotoEntry,BaseViewHolder> {
    private final int imageSize;

    public PhotoAdapter(List<PhotoEntry> data, int imageSize) {
        super(R.layout.item_gallery, data);
        this.imageSize = imageSize;
    }



    /**
     * isChecked is read on every bind, so a toggled photo only shows its new state once its row is
     * bound again.
     */
    protected void bindPhoto(BaseViewHolder holder, PhotoEntry photo,int key) {
        holder.setImageFile(R.id.gallery_sdv_photo, photo.path, imageSize, imageSize)
                .addOnClickListener(R.id.gallery_cb)
                .addOnClickListener(R.id.gallery_sdv_photo);
        ((ImageViewCheckBox)holder.getView(R.id.gallery_cb)).setChecked(photo.isChecked, 1);
    }

    @Override
    protected void convert(BaseViewHolder helper, PhotoEntry item,int position) {
        bindPhoto(helper,item,position);
    }
}
