package com.teldalin.astraealib.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.teldalin.astraealib.adapter.loadmore.LoadMoreView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a list of items of one layout, with extra rows around the items:
 * <ul>
 * <li>a header row at the top, a vertical stack of all header views ({@link #addHeaderView});</li>
 * <li>a footer row after the items, a stack of all footer views ({@link #addFooterView});</li>
 * <li>a load-more row after the footer while paging is on ({@link #setOnLoadMoreListener});</li>
 * <li>an empty view that replaces the items (and the footer and load-more rows) while the list
 * is empty ({@link #setEmptyView}); the header row stays above it only with
 * {@link #setHeaderAndEmpty(boolean)}.</li>
 * </ul>
 * So an adapter position is a data index plus {@link #getHeaderLayoutCount()} (0 or 1).
 * {@link #convert} gets that adapter position as its third argument.
 *
 * @param <T> item type
 * @param <K> holder type
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /**
     * Item types from getDefItemViewType must not equal any of these four values; an item of such
     * a type would be built and bound as that added row.
     */
    public static final int HEADER_VIEW = 0x00000111;
    public static final int LOADING_VIEW = 0x00000222;
    public static final int FOOTER_VIEW = 0x00000333;
    public static final int EMPTY_VIEW = 0x00000555;

    /**
     * Asked for the next page when the load-more row comes into view; answer with {@link
     * #loadMoreComplete()}, {@link #loadMoreEnd()} or {@link #loadMoreFail()}.
     */
    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    /**
     * Span size of an item in a grid, given the data index of the item.
     */
    public interface SpanSizeLookup {
        int getSpanSize(GridLayoutManager gridLayoutManager, int position);
    }

    /**
     * Set when the first holder is created.
     */
    protected Context mContext;
    protected int mLayoutResId;
    protected List<T> mData;

    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private FrameLayout mEmptyLayout;
    private boolean mHeadAndEmptyEnable;

    private RequestLoadMoreListener mRequestLoadMoreListener;
    private LoadMoreView mLoadMoreView = new LoadMoreView();
    private boolean mLoadMoreEnable;
    private boolean mLoading;

    private SpanSizeLookup mSpanSizeLookup;
    private boolean mSpanSizeLookupEffectFooterHeader;

    private RecyclerView mRecyclerView;

    public BaseQuickAdapter(@LayoutRes int layoutResId, List<T> data) {
        // A given list is kept, so the add and remove methods below change the caller's list too.
        this.mData = data == null ? new ArrayList<T>() : data;
        if (layoutResId != 0) {
            this.mLayoutResId = layoutResId;
        }
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    /**
     * Binds one item to its row.
     *
     * @param position the adapter position of the row (header row included)
     */
    protected abstract void convert(K helper, T item, int position);

    // ---------------------------------------------------------------- data

    public List<T> getData() {
        return mData;
    }

    /**
     * The item at a data index, or null when the index is outside the list.
     */
    public T getItem(int position) {
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    /**
     * The last item, or null for an empty list.
     */
    public T getLastData() {
        return mData.isEmpty() ? null : mData.get(mData.size() - 1);
    }

    /**
     * Replaces the list (the given list itself is kept, not copied); null means an empty list.
     * With a load-more listener set, paging is switched on again and its state reset.
     */
    public void setNewData(List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        if (mRequestLoadMoreListener != null) {
            mLoadMoreEnable = true;
            mLoading = false;
            mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends items at the end of the list.
     */
    public void addData(Collection<? extends T> newData) {
        int oldSize = mData.size();
        mData.addAll(newData);
        if (!notifyIfEmptinessChanged(oldSize)) {
            // Adapter positions are shifted by the header row. Example: one header and 3 items,
            // adding 2 inserts at adapter positions 4 and 5.
            notifyItemRangeInserted(oldSize + getHeaderLayoutCount(), newData.size());
        }
    }

    /**
     * Appends one item.
     */
    public void add(T item) {
        int oldSize = mData.size();
        mData.add(item);
        if (!notifyIfEmptinessChanged(oldSize)) {
            notifyItemInserted(oldSize + getHeaderLayoutCount());
        }
    }

    /**
     * Inserts one item at a data index.
     */
    public void add(int position, T item) {
        int oldSize = mData.size();
        mData.add(position, item);
        if (!notifyIfEmptinessChanged(oldSize)) {
            int adapterPosition = position + getHeaderLayoutCount();
            notifyItemInserted(adapterPosition);
            // Every row from the insert point on is bound again, because convert receives the
            // adapter position and those positions all moved. Example: 4 items, insert at 1: size
            // 5, so 4 rows are rebound.
            notifyItemRangeChanged(adapterPosition, mData.size() - position);
        }
    }

    /**
     * Removes the item at a data index; the rows after it are bound again, since their adapter
     * positions move.
     */
    public void remove(int position) {
        int oldSize = mData.size();
        // A bad index throws here, before anything is notified.
        mData.remove(position);
        if (!notifyIfEmptinessChanged(oldSize)) {
            int adapterPosition = position + getHeaderLayoutCount();
            notifyItemRemoved(adapterPosition);
            // Counts the rows that moved up by one. Example: 5 items, remove index 1: 4 left, so
            // the 3 rows after it are rebound.
            notifyItemRangeChanged(adapterPosition, mData.size() - position);
        }
    }

    /**
     * Removes the first occurrence of the item, if present.
     */
    public void remove(T item) {
        int index = mData.indexOf(item);
        if (index >= 0) {
            remove(index);
        }
    }

    /**
     * Going from empty to not empty (or back) swaps the empty view and the footer and load-more
     * rows, so the whole list is refreshed. Returns whether that happened.
     */
    private boolean notifyIfEmptinessChanged(int oldSize) {
        // Only the 0 to n and n to 0 changes count; e.g. the first item replaces the single empty
        // row.
        if ((oldSize == 0) != mData.isEmpty()) {
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- header, footer, empty

    public int addHeaderView(View header) {
        return addHeaderView(header, -1);
    }

    /**
     * Adds a view to the header row at an index among the header views; an index out of range
     * appends it.
     *
     * @return the index the view got
     */
    public int addHeaderView(View header, int index) {
        if (mHeaderLayout == null) {
            mHeaderLayout = createStack(header.getContext());
        }
        // Read before detach, so moving a view already in this stack to a new index is not
        // reported as a new header row.
        int count = mHeaderLayout.getChildCount();
        detach(header);
        // Checked after detach, since taking a view out of this same stack lowers its child count.
        if (index < 0 || index > mHeaderLayout.getChildCount()) {
            index = mHeaderLayout.getChildCount();
        }
        mHeaderLayout.addView(header, index);
        // Only the first header view adds a row; later ones grow the existing stack. Nothing is
        // inserted while the empty view hides the header row.
        if (count == 0 && isHeaderRowShown()) {
            notifyItemInserted(0);
        }
        return index;
    }

    /**
     * Whether the view is one of the header views; false for null.
     */
    public boolean hasHeader(View header) {
        return header != null && mHeaderLayout != null && header.getParent() == mHeaderLayout;
    }

    public void removeHeaderView(View header) {
        if (!hasHeader(header)) {
            return;
        }
        boolean shown = isHeaderRowShown();
        mHeaderLayout.removeView(header);
        // Only the last header view takes the row away, and only if the row was on screen.
        if (shown && mHeaderLayout.getChildCount() == 0) {
            notifyItemRemoved(0);
        }
    }

    /**
     * 1 while there is at least one header view (all header views share one row), else 0.
     */
    public int getHeaderLayoutCount() {
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    public int addFooterView(View footer) {
        if (mFooterLayout == null) {
            mFooterLayout = createStack(footer.getContext());
        }
        // Read before detach for the same reason as in addHeaderView.
        int count = mFooterLayout.getChildCount();
        detach(footer);
        int index = mFooterLayout.getChildCount();
        mFooterLayout.addView(footer, index);
        // The footer row goes after the header and the items, ahead of any load-more row. While
        // the empty view shows, there is no footer row to insert.
        if (count == 0 && getEmptyViewCount() == 0) {
            notifyItemInserted(getHeaderLayoutCount() + mData.size());
        }
        return index;
    }

    /**
     * 1 while there is at least one footer view (all footer views share one row), else 0.
     */
    public int getFooterLayoutCount() {
        return mFooterLayout == null || mFooterLayout.getChildCount() == 0 ? 0 : 1;
    }

    /**
     * Sets the view shown instead of the items while the list is empty. Its layout params, if
     * any, give the size of the empty row.
     */
    public void setEmptyView(View emptyView) {
        // Read before the content changes. Example: empty list with one header and one footer: 2
        // rows before, 1 after (2 with setHeaderAndEmpty(true)).
        int oldCount = getItemCount();
        // The size comes from the first empty view only; later empty views reuse this frame and
        // its size.
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
            if (lp != null) {
                layoutParams.width = lp.width;
                layoutParams.height = lp.height;
            }
            mEmptyLayout.setLayoutParams(layoutParams);
        }
        // Only one empty view is held at a time.
        mEmptyLayout.removeAllViews();
        detach(emptyView);
        mEmptyLayout.addView(emptyView);
        if (oldCount != getItemCount()) {
            notifyDataSetChanged();
        }
    }

    /**
     * Whether the header row stays above the empty view while the list is empty.
     */
    public void setHeaderAndEmpty(boolean isHeadAndEmpty) {
        int oldCount = getItemCount();
        mHeadAndEmptyEnable = isHeadAndEmpty;
        if (oldCount != getItemCount()) {
            notifyDataSetChanged();
        }
    }

    private int getEmptyViewCount() {
        if (mEmptyLayout == null || mEmptyLayout.getChildCount() == 0 || !mData.isEmpty()) {
            return 0;
        }
        return 1;
    }

    private boolean isHeaderRowShown() {
        return getEmptyViewCount() == 0 || mHeadAndEmptyEnable;
    }

    private static LinearLayout createStack(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // RecyclerView params are needed because createBoxViewHolder copies these to size the box:
        // full width, content height.
        layout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    /**
     * Takes a view out of the parent it has, so it can be placed in another.
     */
    private static void detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    // ---------------------------------------------------------------- load more

    /**
     * Turns paging on: when the load-more row comes into view the listener is asked for more.
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener) {
        // Read before the listener changes, so the row's appearance can be notified.
        int oldCount = getLoadMoreViewCount();
        mRequestLoadMoreListener = requestLoadMoreListener;
        mLoadMoreEnable = true;
        mLoading = false;
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        notifyLoadMoreCountChanged(oldCount);
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        this.mLoadMoreView = loadMoreView;
    }

    /**
     * Shows or hides the load-more row (it shows only with a listener and a non-empty list).
     */
    public void setEnableLoadMore(boolean enable) {
        int oldCount = getLoadMoreViewCount();
        mLoadMoreEnable = enable;
        // The status is reset only when the row newly appears, so it will request a page when it
        // comes into view. A row already on screen keeps its end or failure text.
        if (oldCount == 0 && getLoadMoreViewCount() == 1) {
            mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        }
        notifyLoadMoreCountChanged(oldCount);
    }

    /**
     * The page arrived; the next one is asked for when the load-more row shows again.
     */
    public void loadMoreComplete() {
        setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
    }

    /**
     * There is no more data: the row shows the end text and asks for nothing more.
     */
    public void loadMoreEnd() {
        setLoadMoreStatus(LoadMoreView.STATUS_END);
    }

    /**
     * The page failed: the row shows the retry text, and a tap on it asks again.
     */
    public void loadMoreFail() {
        setLoadMoreStatus(LoadMoreView.STATUS_FAIL);
    }

    private void setLoadMoreStatus(int status) {
        // Cleared even while the row is hidden, so a later request is not blocked.
        mLoading = false;
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoadMoreView.setLoadMoreStatus(status);
        // Example: a header, 10 items and a footer put the load-more row at 12.
        notifyItemChanged(getLoadMoreViewPosition());
    }

    private int getLoadMoreViewCount() {
        // No load-more row on an empty list, so paging never starts from an empty list.
        if (mRequestLoadMoreListener == null || !mLoadMoreEnable || mData.isEmpty()) {
            return 0;
        }
        return 1;
    }

    private int getLoadMoreViewPosition() {
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount();
    }

    private void notifyLoadMoreCountChanged(int oldCount) {
        int newCount = getLoadMoreViewCount();
        if (oldCount == 1 && newCount == 0) {
            notifyItemRemoved(getLoadMoreViewPosition());
        } else if (oldCount == 0 && newCount == 1) {
            notifyItemInserted(getLoadMoreViewPosition());
        }
    }

    /**
     * Called when the load-more row is bound: asks for the next page once, unless a request is
     * running or the row shows the end or a failure.
     */
    private void autoLoadMore() {
        if (getLoadMoreViewCount() == 0
                || mLoadMoreView.getLoadMoreStatus() != LoadMoreView.STATUS_DEFAULT) {
            return;
        }
        // Set before the listener runs, so a rebind before the answer does not ask again.
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
        if (!mLoading) {
            mLoading = true;
            // Never null here, since getLoadMoreViewCount returned 1. It is captured at bind time,
            // so a listener swapped in later does not get this request.
            final RequestLoadMoreListener listener = mRequestLoadMoreListener;
            if (mRecyclerView != null) {
                // Not during the bind: the answer usually changes the adapter.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoadMoreRequested();
                    }
                });
            } else {
                // Not attached to a RecyclerView, so the request runs during the bind.
                listener.onLoadMoreRequested();
            }
        }
    }

    // ---------------------------------------------------------------- grid spans

    /**
     * Span sizes for the items in a GridLayoutManager; header, footer, empty and load-more rows
     * take the full width unless {@link #setSpanSizeLookupEffectFooterHeader(boolean)} is set.
     */
    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        this.mSpanSizeLookup = spanSizeLookup;
    }

    /**
     * With true, the span size lookup also sizes the header and footer rows (called with the
     * row's adapter position minus the header count, i.e. -1 for the header row).
     */
    public void setSpanSizeLookupEffectFooterHeader(boolean effect) {
        this.mSpanSizeLookupEffectFooterHeader = effect;
    }

    // ---------------------------------------------------------------- RecyclerView.Adapter

    @Override
    public int getItemCount() {
        if (getEmptyViewCount() == 1) {
            // The footer and load-more rows are never shown beside the empty view.
            return mHeadAndEmptyEnable && getHeaderLayoutCount() != 0 ? 2 : 1;
        }
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (getEmptyViewCount() == 1) {
            boolean header = mHeadAndEmptyEnable && getHeaderLayoutCount() != 0;
            return header && position == 0 ? HEADER_VIEW : EMPTY_VIEW;
        }
        int headers = getHeaderLayoutCount();
        if (position < headers) {
            return HEADER_VIEW;
        }
        int index = position - headers;
        if (index < mData.size()) {
            return getDefItemViewType(index);
        }
        index -= mData.size();
        // Past the items: the footer row comes first if there is one, then the load-more row.
        return index < getFooterLayoutCount() ? FOOTER_VIEW : LOADING_VIEW;
    }

    /**
     * View type of an item, given its data index.
     */
    protected int getDefItemViewType(int position) {
        // RecyclerView's default is 0 for every item; a subclass must return no value that equals
        // one of the added-row types.
        return super.getItemViewType(position);
    }

    /**
     * Whether the view type is one of the rows the adapter adds itself (header, footer, empty,
     * load more).
     */
    public boolean isFixedViewType(int type) {
        return type == HEADER_VIEW || type == FOOTER_VIEW || type == EMPTY_VIEW || type == LOADING_VIEW;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        switch (viewType) {
            case HEADER_VIEW:
            case FOOTER_VIEW:
            case EMPTY_VIEW:
                // One view holds each header stack, footer stack or empty view, so its holder is a
                // box that the view moves into on bind.
                return createBoxViewHolder(fixedContent(viewType));
            case LOADING_VIEW:
                return createLoadMoreViewHolder(parent);
            default:
                return onCreateDefViewHolder(parent, viewType);
        }
    }

    private ViewGroup fixedContent(int viewType) {
        switch (viewType) {
            case HEADER_VIEW:
                return mHeaderLayout;
            case FOOTER_VIEW:
                return mFooterLayout;
            default:
                return mEmptyLayout;
        }
    }

    /**
     * The header, footer and empty rows are boxes the same size as their content; the content
     * moves into the box on bind. So two holders of one such row (e.g. while a change animates)
     * never need the same view at once.
     */
    private K createBoxViewHolder(ViewGroup content) {
        FrameLayout box = new FrameLayout(mContext);
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        // Never null: createStack and setEmptyView give every content view its params.
        box.setLayoutParams(new RecyclerView.LayoutParams(lp.width, lp.height));
        return createBaseViewHolder(box);
    }

    private void fillBox(K holder) {
        ViewGroup content = fixedContent(holder.getItemViewType());
        // If the content sits in another holder's box, it is taken from there, so the most
        // recently bound holder shows it.
        if (content.getParent() != holder.itemView) {
            detach(content);
            ((ViewGroup) holder.itemView).addView(content);
        }
    }

    /**
     * Creates the holder of an item row; by default inflates {@link #mLayoutResId}.
     */
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, mLayoutResId);
    }

    protected K createBaseViewHolder(ViewGroup parent, @LayoutRes int layoutResId) {
        return createBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    private K createLoadMoreViewHolder(ViewGroup parent) {
        K holder = createBaseViewHolder(parent, mLoadMoreView.getLayoutId());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the failure text asks again: binding the row in the default state
                // requests the page.
                if (mLoadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_FAIL
                        && getLoadMoreViewCount() == 1) {
                    // Rebinding the row in the default state makes autoLoadMore request the page
                    // again.
                    mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
                    notifyItemChanged(getLoadMoreViewPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
            case FOOTER_VIEW:
            case EMPTY_VIEW:
                fillBox(holder);
                break;
            case LOADING_VIEW:
                // Runs before convert, so the row is drawn with the loading status it sets.
                autoLoadMore();
                mLoadMoreView.convert(holder);
                break;
            default:
                // Data index = adapter position minus the header row.
                convert(holder, getItem(position - getHeaderLayoutCount()), position);
                break;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so load-more requests can be posted after the bind.
        mRecyclerView = recyclerView;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            // Installed only if the grid manager is set before the adapter is attached, and it
            // replaces the manager's own span lookup.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    boolean headerOrFooter = type == HEADER_VIEW || type == FOOTER_VIEW;
                    if (mSpanSizeLookup == null || (isFixedViewType(type)
                            && !(headerOrFooter && mSpanSizeLookupEffectFooterHeader))) {
                        // Added rows span the full width. Without a lookup, each item takes one
                        // span.
                        return isFixedViewType(type) ? gridManager.getSpanCount() : 1;
                    }
                    // Passes the data index; with setSpanSizeLookupEffectFooterHeader(true) this
                    // is -1 for the header row and the item count for the footer row. Empty and
                    // load-more rows always span the full width.
                    return mSpanSizeLookup.getSpanSize(gridManager, position - getHeaderLayoutCount());
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // The adapter may already be attached to a different RecyclerView, so only this one is
        // forgotten.
        if (mRecyclerView == recyclerView) {
            mRecyclerView = null;
        }
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        // In a staggered grid the added rows span all columns.
        if (isFixedViewType(holder.getItemViewType())) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }
}
