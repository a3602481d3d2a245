/*
 * Connects GalleryActivity to its layout. It looks up views by id and stores them in the
 * activity's fields, attaches debounced click listeners that call onClickAlbum and onClickFinish,
 * and reads two dimension resources as pixel sizes. A required view that is missing makes the
 * lookup fail with the description string passed in. The one-argument constructor binds against
 * the window's decor view.
 */
package com.zalleren.shortvideo.ui.publish.view;

import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity_ViewBinding;

public class GalleryActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
    private GalleryActivity target;
    private View albumView;
    private View moreView;

    @UiThread
    public GalleryActivity_ViewBinding(GalleryActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GalleryActivity_ViewBinding(final GalleryActivity target, View view) {
        // The base binding receives the same root view first.
        super(target, view);
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.rv, "field 'mRecyclerView'",
                RecyclerView.class);
        // One view serves both as the mTvAlbum field and as the click target for onClickAlbum.
        View albumView = Utils.findRequiredView(view, R.id.gallery_tv_album, "field " +
                "'mTvAlbum' and method 'onClickAlbum'");
        target.mTvAlbum = Utils.castView(albumView, R.id.gallery_tv_album,
                "field 'mTvAlbum'", TextView.class);
        this.albumView = albumView;
        albumView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickAlbum();
            }
        });
        target.mTvSelectedCount = Utils.findRequiredViewAsType(view, R.id.selected_count, "field " +
                "'mTvSelectedCount'", TextView.class);
        moreView = Utils.findRequiredView(view, R.id.toolbar_tv_more, "method " +
                "'onClickFinish'");
        moreView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickFinish();
            }
        });

        // getDimensionPixelSize rounds each dimension to whole pixels, and a nonzero size never
        // becomes 0.
        Resources resources = view.getContext().getResources();
        target.mItemSize = resources.getDimensionPixelSize(R.dimen.x262);
        target.mItemSpacing = resources.getDimensionPixelSize(R.dimen.x8);
    }
}
