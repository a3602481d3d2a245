/*
 * Binds each album entry into an item_album row, showing its bucket name, its photo count and its
 * cover image loaded at imageSize by imageSize.
 */
package com.zalleren.shortvideo.ui.publish.adapter;

import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.BaseViewHolder;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.AlbumEntry;

import java.util.List;

/**
 * Desc:相册列表
 */
public class AlbumAdapter extends BaseQuickAdapter<AlbumEntry,BaseViewHolder> {
    private final int imageSize;

    public AlbumAdapter(List<AlbumEntry> data, int imageSize) {
        super(R.layout.item_album, data);
        this.imageSize = imageSize;
    }




    /**
     * The count shown is the size of album.photos at bind time, so it reflects whatever the
     * presenter put into the album.
     */
    protected void bindAlbum(BaseViewHolder holder, AlbumEntry album, int key) {
        holder.setText(R.id.gallery_album_tv_name, album.bucketName)
                .setText(R.id.gallery_album_tv_count, String.valueOf(album.photos.size()))
                .setImageFile(R.id.gallery_album_sdv_cover, album.coverPhoto.path, imageSize, imageSize);
    }

    @Override
    protected void convert(BaseViewHolder helper, AlbumEntry item,int position) {
        // convert is the base adapter's per-row hook; it forwards the row to bindAlbum.
        bindAlbum(helper,item,position);
    }
}
