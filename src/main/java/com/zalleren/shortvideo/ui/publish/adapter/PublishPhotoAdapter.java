package com.zalleren.shortvideo.ui.publish.adapter;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.BaseViewHolder;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.PhotoEntry;

import java.util.List;

/**
 * Grid of photos chosen for publishing; blurred is read on each bind, so changing it only shows
 * after the rows are bound again.
 */
public class PublishPhotoAdapter extends BaseQuickAdapter<PhotoEntry, BaseViewHolder> {
    private boolean blurred;
    private final int imageSize;

    public PublishPhotoAdapter(List<PhotoEntry> data, int imageSize) {
        super(R.layout.item_publish, data);
        this.imageSize = imageSize;
    }

    protected void bindPublishPhoto(BaseViewHolder holder, PhotoEntry photo, int key) {
        holder.setImageFile(R.id.publish_sdv_photo, photo.path, imageSize, imageSize, blurred)
                .addOnClickListener(R.id.publish_iv_del)
                .addOnClickListener(R.id.publish_sdv_photo);
    }

    /**
     * Takes effect on the next bind; call a data refresh to update rows already on screen.
     */
    public void setBlurred(boolean blurred) {
        this.blurred = blurred;
    }

    @Override
    protected void convert(BaseViewHolder helper, PhotoEntry item,int position) {
        bindPublishPhoto(helper,item,position);
    }
}
