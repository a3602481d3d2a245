/*
 * Shows the photos held by GalleryActivity.PhotoHolder in a swipeable pager with a "current/total"
 * counter, starting at the index passed in the intent. When page_id is 3, which is also the
 * default, a delete button removes the current photo from that list, posts a CodeEvent with its
 * index on the bus and refreshes the pager. Deleting the last photo closes the screen. On destroy
 * the holder's photos are set to null.
 */
package com.zalleren.shortvideo.ui.publish.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldalin.astraealib.util.BusProvider;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.PhotoEntry;
import com.zalleren.shortvideo.model.event.CodeEvent;
import com.zalleren.shortvideo.ui.ScalePageTransformer;
import com.zalleren.shortvideo.ui.base.BaseActivity;
import com.zalleren.shortvideo.ui.feed.adapter.PhotoPagerAdapter;
import com.zalleren.shortvideo.ui.widgets.FixedViewPager;
import com.zalleren.shortvideo.ui.widgets.PhotoView;

import java.util.ArrayList;
import java.util.Locale;

public class PhotoPreviewActivity extends BaseActivity {

    @BindView(R.id.preview_vp)
    FixedViewPager mViewPager;
    @BindView(R.id.preview_frame_root)
    View mContentView;
    @BindView(R.id.preview_tv_page)
    TextView mTvPage;
    @BindView(R.id.preview_iv_del)
    ImageView mIvDel;

    /**
     * The list returned by the holder; deletions are made directly on it.
     */
    private ArrayList<PhotoEntry> entries;
    private int currentIndex;
    private int pageId;
    private PhotoPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        ButterKnife.bind(this);
        applyToolbarBackground();

        readExtras();
        mContentView.setBackgroundColor(Color.BLACK);
        // The delete button appears only when the page id is 3.
        mIvDel.setVisibility(pageId == 3 ? View.VISIBLE : View.GONE);
        // The counter is 1-based. Index 0 of 5 photos shows "1/5", and a null list shows a total
        // of 0.
        mTvPage.setText(String.format(Locale.ROOT, "%d/%d", currentIndex + 1,
                entries == null ? 0 : entries.size()));
        adapter = new PhotoPagerAdapter<PhotoEntry>(LayoutInflater.from(this), entries) {
            @Override
            protected void bindPhoto(PhotoView view, PhotoEntry photoEntry, int position) {
                view.setImageUrl("file://" + photoEntry.path);
            }

            @Override
            public int getItemPosition(Object object) {
                // Returning POSITION_NONE makes the pager rebuild every page after
                // notifyDataSetChanged, so a deleted photo disappears.
                return POSITION_NONE;
            }
        };
        mViewPager.setPageTransformer(false, new ScalePageTransformer());
        // Two pages on each side of the current one are kept built.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(currentIndex);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // This assumes entries is non-null once pages can be selected.
                mTvPage.setText(String.format(Locale.ROOT, "%d/%d", position + 1, entries.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void readExtras() {
        Intent args = getIntent();
        pageId = args.getIntExtra("page_id", 3);
        entries = GalleryActivity.PhotoHolder.getInstance().getPhotos();
        currentIndex = args.getIntExtra("index", 0);
    }

    @OnClick(R.id.preview_iv_back)
    public void onClickBack() {
        finish();
    }

    @OnClick(R.id.preview_iv_del)
    public void onClickDel() {
        if (entries != null) {
            // Example: deleting index 2 of 5 photos leaves 4, posts index 2, and the counter then
            // uses whatever item the pager selects after the refresh.
            int index = mViewPager.getCurrentItem();
            try {
                entries.remove(index);
                BusProvider.getBus().post(new CodeEvent(index));
                adapter.notifyDataSetChanged();
                if (entries.size() == 0) {
                    finish();
                } else {
                    mTvPage.setText(String.format(Locale.ROOT, "%d/%d",
                            mViewPager.getCurrentItem() + 1, entries.size()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The holder's list is cleared when this screen is destroyed.
        GalleryActivity.PhotoHolder.getInstance().setPhotos(null);
    }
}
