/*
 * Reads the moment's images from the intent, preferring the big list over the small one, and pages
 * through them under a scaling transform. The activity is its own page-change listener, so the
 * label follows each page the pager selects.
 */
package com.zalleren.shortvideo.ui.feed.views;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.ImageBean;
import com.zalleren.shortvideo.model.entity.ImageInfo;
import com.zalleren.shortvideo.ui.ScalePageTransformer;
import com.zalleren.shortvideo.ui.base.BaseActivity;
import com.zalleren.shortvideo.ui.feed.adapter.PhotoPagerAdapter;
import com.zalleren.shortvideo.ui.widgets.PhotoView;

import java.util.List;
import java.util.Locale;

/**
 * The big images of a moment ("image_list", an ImageBean), one page each, opened at "index"; the
 * label shows the page as "n/total". A tap on a photo closes the screen.
 */
public class AtlasActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private TextView pageView;
    private List<ImageInfo> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atlas);
        ImageBean bean = getIntent().getParcelableExtra("image_list");
        // With no bean, images stays null and the label shows a total of 0; when big is null,
        // small is used even if it is null as well.
        images = bean == null ? null : bean.big != null ? bean.big : bean.small;
        // When the extra is absent, the index is 0, the first image.
        int index = getIntent().getIntExtra("index", 0);

        ViewPager pager = (ViewPager) findViewById(R.id.atlas_vp);
        pageView = (TextView) findViewById(R.id.atlas_tv_page);
        PhotoPagerAdapter<ImageInfo> adapter = new PhotoPagerAdapter<ImageInfo>(LayoutInflater.from(this), images) {
            @Override
            protected void bindPhoto(PhotoView photoView, ImageInfo item, int position) {
                photoView.setImageUrl(item.image_url);
            }
        };
        adapter.setListener(AtlasItemCallback.create(this));
        // false keeps the pages' natural drawing order under the transformer.
        pager.setPageTransformer(false, new ScalePageTransformer());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);
        pager.setCurrentItem(index);
        // The pager reports a selection only when the page changes, so opening at page 0 would
        // leave the label empty; this call sets it for the page the pager actually settled on.
        onPageSelected(pager.getCurrentItem());
    }

    /** A tap on the photo: back to where the atlas was opened from. */
    public void onPhotoClick(View view) {
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Shows the position from 1: position 2 of 5 images reads 3/5. Locale.ROOT keeps plain
        // digits whatever the device locale.
        pageView.setText(String.format(Locale.ROOT, "%d/%d", position + 1, images == null ? 0 : images.size()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
