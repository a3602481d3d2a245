package com.teldalin.astraealib.adapter;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.teldalin.astraealib.util.ImageLoader;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Row holder for {@link BaseQuickAdapter}: finds child views once and keeps them, and offers
 * chainable setters for the common bindings.
 * <p>
 * Two click paths exist. {@link #addOnClickListener(int)} only records the id, so that an
 * {@code OnItemChildClickListener} on the RecyclerView reports taps on that child. {@link
 * #setOnClickListener(int)} and {@link #setListener(ItemViewListener)} wire real click listeners
 * that call the holder's {@link ItemViewListener} with the adapter position (headers included).
 */
public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Called for a click on the row (viewId is the row view's id) or on a child registered with
     * {@link #setOnClickListener(int)} (viewId is that child's id). The position is the holder's
     * layout position, so it counts header rows; it is -1 for a holder that is not in a list.
     */
    public interface ItemViewListener {
        void onItemClicked(View view, int position, int viewId, BaseViewHolder holder);
    }

    private final SparseArray<View> views = new SparseArray<>();
    /**
     * Keeps the order in which ids were registered and ignores duplicate ids.
     */
    private final Set<Integer> childClickViewIds = new LinkedHashSet<>();
    private ItemViewListener listener;

    /**
     * Free slot for whatever the adapter wants to keep with the row (e.g. a player helper).
     */
    public Object param1;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Sets the listener for row clicks and for children wired with {@link
     * #setOnClickListener(int)}. A null listener leaves the row without a click listener.
     */
    public void setListener(ItemViewListener listener) {
        this.listener = listener;
        if (listener != null) {
            // Any click listener already on the row is replaced.
            itemView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // setListener(null) leaves this holder wired to the row and children, so clicks then do
        // nothing.
        if (listener != null) {
            listener.onItemClicked(v, getLayoutPosition(), v.getId(), this);
        }
    }

    /**
     * Ids recorded by {@link #addOnClickListener(int)}; removing an id stops child clicks on that
     * view from being reported.
     */
    public Set<Integer> getChildClickViewIds() {
        return childClickViewIds;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int viewId) {
        // Only found views are cached; a missing id is looked up on every call and gives null.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            if (view != null) {
                views.put(viewId, view);
            }
        }
        // Unchecked: a view of another type throws ClassCastException where the caller assigns it.
        return (T) view;
    }

    public BaseViewHolder setText(@IdRes int viewId, CharSequence value) {
        // The setters expect the id to exist in the row; for a missing id the call on a null view
        // throws.
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public BaseViewHolder setText(@IdRes int viewId, @StringRes int strId) {
        TextView view = getView(viewId);
        view.setText(strId);
        return this;
    }

    public BaseViewHolder setTextColor(@IdRes int viewId, @ColorInt int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    public BaseViewHolder setImageResource(@IdRes int viewId, @DrawableRes int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    /**
     * Loads a network image (a full URL, or a key under the image host) into a SimpleDraweeView.
     */
    public BaseViewHolder setImageUrl(@IdRes int viewId, String url) {
        SimpleDraweeView view = getView(viewId);
        ImageLoader.loadImage(view, url);
        return this;
    }

    /**
     * Loads a local image file into a SimpleDraweeView, decoded at the given size.
     */
    public BaseViewHolder setImageFile(@IdRes int viewId, String path, int width, int height) {
        SimpleDraweeView view = getView(viewId);
        ImageLoader.loadLocalImage(view, path, width, height);
        return this;
    }

    /**
     * As {@link #setImageFile(int, String, int, int)}; with blur set the image is shown blurred.
     */
    public BaseViewHolder setImageFile(@IdRes int viewId, String path, int width, int height, boolean blur) {
        SimpleDraweeView view = getView(viewId);
        ImageLoader.loadLocalImageWithOption(view, path, width, height, blur);
        return this;
    }

    public BaseViewHolder setBackgroundColor(@IdRes int viewId, @ColorInt int color) {
        View view = getView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    public BaseViewHolder setBackgroundRes(@IdRes int viewId, @DrawableRes int backgroundRes) {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    /**
     * Shows the view, or hides it so that it takes no room (GONE).
     */
    public BaseViewHolder setVisible(@IdRes int viewId, boolean visible) {
        View view = getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseViewHolder setTag(@IdRes int viewId, Object tag) {
        View view = getView(viewId);
        view.setTag(tag);
        return this;
    }

    public BaseViewHolder setChecked(@IdRes int viewId, boolean checked) {
        View view = getView(viewId);
        // Views that are not Checkable, and missing ids, are left alone.
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        }
        return this;
    }

    public BaseViewHolder setOnCheckedChangeListener(@IdRes int viewId, CompoundButton.OnCheckedChangeListener listener) {
        CompoundButton view = getView(viewId);
        view.setOnCheckedChangeListener(listener);
        return this;
    }

    /**
     * Registers the child for child clicks reported by an {@code OnItemChildClickListener}
     * attached to the RecyclerView; the child is made clickable.
     */
    public BaseViewHolder addOnClickListener(@IdRes int viewId) {
        childClickViewIds.add(viewId);
        View view = getView(viewId);
        // A view that is not clickable does not receive the tap.
        if (view != null && !view.isClickable()) {
            view.setClickable(true);
        }
        return this;
    }

    /**
     * Sends clicks on the child to this holder's {@link ItemViewListener}, with the child's id.
     */
    public BaseViewHolder setOnClickListener(@IdRes int viewId) {
        View view = getView(viewId);
        // This replaces any click listener the child already had.
        view.setOnClickListener(this);
        return this;
    }
}
