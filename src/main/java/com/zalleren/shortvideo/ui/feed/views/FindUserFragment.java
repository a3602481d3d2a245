/*
 * Shows a pull-to-refresh, two-column grid of users built from two paged server requests: a header
 * of recommended appointments and a list of moments. Refreshing (pull, refresh(), or the 30-minute
 * check in refreshIfVisible) runs loadAppointments and loadMoments(true) together. Scrolling to
 * the last row calls loadMoments(false), which asks for the moments older than the last one shown.
 * FindUserAdapter keeps one flat list in which identity-compared sentinel MomentInfo objects mark
 * the loading, header, divider and footer rows. The adapter and its footer holder pass state back
 * to the fragment through loadingMore, noMoreData and updateFooterState.
 */
package com.zalleren.shortvideo.ui.feed.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalin.astraealib.callback.ItemCallback;
import com.teldalin.astraealib.util.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.model.entity.AppointShowInfo;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.MomentInfo;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.model.entity.VideoBean;
import com.zalleren.shortvideo.ui.base.BaseFragment;
import com.zalleren.shortvideo.ui.homepage.UserFeedActivity;
import com.zalleren.shortvideo.ui.widgets.GridSpacingDecoration;
import com.zalleren.shortvideo.ui.widgets.RefreshHeaderView;
import com.zalleren.shortvideo.util.RxTransformers;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class FindUserFragment extends BaseFragment implements View.OnClickListener {
    public PtrFrameLayout ptrLayout;
    public RecyclerView recyclerView;
    private FindUserAdapter adapter;
    /**
     * Index 0 holds the appointments request and index 1 the moments request; each loader cancels
     * its own slot before starting, and onDestroyView cancels both.
     */
    private Subscription[] requests = new Subscription[2];
    /**
     * Time of the last auto-refresh or pause; it starts at 0, so the first visible check always
     * passes the 30-minute gate.
     */
    private long lastRefreshTime = 0;
    /**
     * Starts true so loadMoreIfAtEnd does nothing until the first moments response arrives and
     * clears it.
     */
    private boolean loadingMore = true;
    /**
     * Set when a page request comes back empty and cleared by a successful reset load; while set,
     * scrolling requests no more pages.
     */
    private boolean noMoreData;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Pixel size of one R.dimen.x1 unit; paddings, spacing and header child sizes are multiples of
     * it, e.g. 30 units of padding on each side.
     */
    private float density;

    @Override
    protected int getLayoutId() {
        return R.layout.find_user_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Read before any view sizing below, since padding, decoration spacing and header child
        // sizes all depend on it.
        density = getResources().getDimension(R.dimen.x1);
        View searchButton = view.findViewById(R.id.search_button);
        searchButton.setOnClickListener(this);
        View ptrRoot = view.findViewById(R.id.ptr);
        // Without a ptr view, ptrLayout stays null, and refresh, refreshIfVisible and any load
        // started by them are skipped.
        if (ptrRoot != null) {
            ptrLayout = (PtrFrameLayout) ptrRoot;
            RefreshHeaderView header = RefreshHeaderView.create(getContext(), ptrLayout);
            ptrLayout.setHeaderView(header);
            ptrLayout.addPtrUIHandler(header);
            ptrLayout.setPullToRefresh(true);
            ptrLayout.disableWhenHorizontalMove(true);
            ptrLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    loadAppointments();
                    loadMoments(true);
                }
            });
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        // Dropping the item animator keeps header and footer changes from animating when rows are
        // inserted or rebound.
        recyclerView.setItemAnimator(null);
        recyclerView.setPadding((int) (density * 30), 0, (int) (density * 30), 0);
        recyclerView.addItemDecoration(new GridSpacingDecoration((int) (density * 20), (int) (density * 20), true, true, false));
        // The listener is attached once a reset load returns data, or when the view is recreated
        // over moments already loaded. This stops paging from starting on an empty list.
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recycler, int dx, int dy) {
                super.onScrolled(recycler, dx, dy);
                loadMoreIfAtEnd();
            }
        };

        // The adapter is a field and outlives the view, so a recreated view reuses the moments
        // already loaded instead of starting empty.
        if (adapter == null) {
            adapter = new FindUserAdapter(getActivity());
        } else if (adapter.getLastMoment() != null) {
            loadingMore = false;
            recyclerView.addOnScrollListener(scrollListener);
        }

        updateHeader();
        GridLayoutManager lm = new GridLayoutManager(getActivity(), 2);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(lm);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Header, divider, footer and loading rows take both spans of the two-column grid, and
        // each moment takes one; see spanSizeAt.
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.spanSizeAt(position);
            }
        });
        // Runs the first load when the fragment is already visible and at least 30 minutes have
        // passed since the last refresh or pause.
        refreshIfVisible();
    }

    /**
     * Fires only when the last adapter position is visible, which is the footer once moments are
     * loaded. The cast works because GridLayoutManager extends LinearLayoutManager. loadingMore is
     * set true right after the request so that further scroll events do nothing until the callback
     * clears it.
     */
    private void loadMoreIfAtEnd() {
        if (!loadingMore
                && !noMoreData
                && ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition()
                        == adapter.getItemCount() - 1) {
            loadMoments(false);
            // Footer state 0 shows the loading animation and text.
            adapter.updateFooterState(0);
            loadingMore = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isUserVisible) {
        super.setUserVisibleHint(isUserVisible);
        refreshIfVisible();
    }

    @Override
    public void refresh() {
        if (ptrLayout != null) {
            // Posting defers autoRefresh until the layout's message queue runs; autoRefresh calls
            // onRefreshBegin, which starts both loads. Unlike refreshIfVisible, this has no
            // visibility or time gate.
            ptrLayout.post(ptrLayout::autoRefresh);
        }
    }

    /**
     * 在用户可见的情况下刷新
     */
    public void refreshIfVisible() {
        long now = System.currentTimeMillis();
        // 30 * 60 * 1000 ms is 30 minutes. Example: paused at T and resumed at T + 10 min, the
        // check fails and nothing reloads; resumed at T + 31 min, it reloads.
        boolean retryEnabled = now - lastRefreshTime >= 30 * 60 * 1000;
        if (getUserVisibleHint() && ptrLayout != null
                && retryEnabled) {
            ptrLayout.post(ptrLayout::autoRefresh);
            lastRefreshTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onPause() {
        // Recording the pause time makes a quick return to the page reuse the current data instead
        // of reloading.
        lastRefreshTime = System.currentTimeMillis();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshIfVisible();
    }

    @Override
    public void onDestroyView() {
        // Cancelling both requests stops their callbacks from running against views that are going
        // away.
        RxTransformers.unsubscribeAll(requests);
        ptrLayout.refreshComplete();
        // Clearing the field makes later refresh and refreshIfVisible calls no-ops until
        // onViewCreated sets it again.
        ptrLayout = null;
        super.onDestroyView();
    }

    /**
     * Shows the loading row when the list holds no rows other than the loading and footer rows,
     * and removes it otherwise.
     */
    private void updateHeader() {
        adapter.setLoadingVisible(adapter.hasNoMoments());
    }

    private void loadAppointments() {
        RxTransformers.unsubscribe(requests[0]);
        // Asks for 3 recommended appointments from position -1 in the "DOWN" direction, with the
        // shared retry behavior applied.
        requests[0] = ApiProvider.getMainApi().getRecommendedAppoints(-1, "DOWN", 3)
                .compose(RxTransformers.retryTransformer())
                .subscribe(new ItemCallback<Messages.APPOINTS_OBJ>() {
                    @Override
                    public void onResult(Messages.APPOINTS_OBJ retData, int code) {
                        // A response with fewer than 3 entries is ignored and leaves any existing
                        // header as it was.
                        if (retData != null && retData.data != null && retData.data.result != null && retData.data.result.size() >= 3) {
                            adapter.setAppointShowInfos(retData.data.result);
                            recyclerView.scrollToPosition(0);
                            updateHeader();
                        }
                    }
                });
    }

    /**
     * resetData true reloads from the top (timestamp -1, "DOWN"). False pages from the last
     * moment's create_time in the "UP" direction, 10 at a time. A page request with no moments
     * loaded sends nothing and leaves loadingMore and the refresh animation unchanged.
     */
    public void loadMoments(final boolean resetData) {
        RxTransformers.unsubscribe(requests[1]);
        if (resetData || adapter.getLastMoment() != null) {
            long timestamp = resetData ? -1 : adapter.getLastMoment().create_time;
            requests[1] = ApiProvider.getMainApi().getMoments(timestamp, resetData ? "DOWN" : "UP", 10)
                    .compose(RxTransformers.retryTransformer())
                    .subscribe(new ItemCallback<Messages.MOMENTS_OBJ>() {
                        @Override
                        public void onResult(Messages.MOMENTS_OBJ retData, int code) {
                            // Cleared on every response so the next scroll to the end can request
                            // another page.
                            loadingMore = false;
                            if (retData != null && retData.data != null && retData.data.result != null) {
                                List<MomentInfo> result = retData.data.result;
                                int size = result.size();
                                // An empty reset result changes no rows; only an empty page result
                                // marks the end of the data.
                                if (size > 0) {
                                    if (resetData) {
                                        noMoreData = false;
                                        adapter.replaceMoments(result);
                                        recyclerView.scrollToPosition(0);
                                        // Attaching here makes paging possible only after the
                                        // first page has arrived, as the comment in onViewCreated
                                        // describes.
                                        recyclerView.addOnScrollListener(scrollListener);
                                        // replaceMoments has already dropped the loading row, so
                                        // this call only re-adds it if the new list were somehow
                                        // empty.
                                        updateHeader();
                                    } else {
                                        adapter.appendMoments(result);
                                    }
                                } else if (!resetData) {
                                    // Footer state 1 hides the icon, shows the end text and
                                    // removes the retry click.
                                    adapter.updateFooterState(1);
                                    noMoreData = true;
                                }
                            } else {
                                // A failed reset only re-evaluates the loading row. A failed page
                                // switches the footer to state 2, where tapping the text retries.
                                if (resetData) {
                                    updateHeader();
                                } else {
                                    adapter.updateFooterState(2);
                                }
                            }
                            // Ends the pull-to-refresh animation for both reset and page
                            // responses.
                            ptrLayout.refreshComplete();
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_button:
                startActivity(new Intent(getContext(), SearchActivity.class));
                // Passing 0 for both animations opens the search screen with no transition.
                getActivity().overridePendingTransition(0,0);
                break;
        }
    }

    /**
     * Holds all rows in items. Sentinel rows are the final instances below and are told apart by
     * identity (==), not by content. After a successful reset, the order is: optional header,
     * divider, moments, footer. The loading row, when present, is put at index 0.
     */
    private class FindUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        protected final List<MomentInfo> items = new ArrayList<>();
        protected final MomentInfo loadingItem = new MomentInfo();
        protected final MomentInfo footerItem = new MomentInfo();
        protected final MomentInfo dividerItem = new MomentInfo();
        protected final MomentInfo headerItem = new MomentInfo();
        protected final LayoutInflater inflater;
        /**
         * Set by each FooterViewHolder constructor, so it points at the latest footer holder
         * created; before one exists, footer state changes are dropped.
         */
        protected FooterViewHolder footerHolder;

        private FindUserAdapter(Activity activity) {
            inflater = LayoutInflater.from(activity);
        }

        @Override
        public int getItemViewType(int position) {
            MomentInfo info = items.get(position);
            // Types: 1 loading, 2 footer, 3 divider, 4 header, 5 moment. onCreateViewHolder relies
            // on these same numbers.
            return info == loadingItem ? 1 : (info == footerItem ? 2 : (info == dividerItem ? 3 : (info == headerItem ? 4 : 5)));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseMomentViewHolder holder;
            switch (viewType) {
                case 1:
                    holder = new EmptyViewHolder(inflater.inflate(R.layout.empty_view, parent, false));
                    break;
                case 2:
                    holder = new FooterViewHolder(inflater.inflate(R.layout.footer_item_view_new, parent, false));
                    break;
                case 3:
                    holder = new DividerViewHolder(inflater.inflate(R.layout.divider_item_view_new, parent, false));
                    break;
                case 4:
                    holder = new UserHeaderViewHolder(inflater.inflate(R.layout.user_header_view_new, parent, false));
                    break;
                case 5:
                    holder = new UserViewHolder(inflater.inflate(R.layout.user_item_view_new, parent, false));
                    break;
                default:
                    throw new IllegalArgumentException("Invalid style, please implement it first");
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Each holder made by onCreateViewHolder is a BaseMomentViewHolder, so every row is
            // bound with its MomentInfo.
            if (holder instanceof BaseMomentViewHolder) {
                ((BaseMomentViewHolder) holder).bind(items.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void updateFooterState(int state) {
            if (footerHolder != null) {
                footerHolder.setState(state);
            }
        }

        /**
         * Scans from the end and skips the sentinels, so it returns the oldest loaded moment used
         * as the paging cursor. It returns null when only sentinel rows remain.
         */
        public MomentInfo getLastMoment() {
            MomentInfo lastItem = null;
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i) != loadingItem && items.get(i) != footerItem && items.get(i) != dividerItem && items.get(i) != headerItem) {
                    lastItem = items.get(i);
                    break;
                }
            }
            return lastItem;
        }

        /**
         * Only the loading and footer rows are discounted, so a list holding just a header or a
         * divider counts as having moments.
         */
        public boolean hasNoMoments() {
            int size = items.size();
            if (items.indexOf(loadingItem) != -1) {
                size--;
            }
            if (items.indexOf(footerItem) != -1) {
                size--;
            }
            return size <= 0;
        }

        public void setAppointShowInfos(List<AppointShowInfo> appointShowInfos) {
            // subList keeps at most the first 3 entries, matching the three child views made by
            // UserHeaderViewHolder.
            headerItem.appointShowInfo = appointShowInfos.size() > 3 ? appointShowInfos.subList(0, 3) : appointShowInfos;
            if (items.indexOf(headerItem) == -1) {
                // The header goes to index 0 on its first arrival; later arrivals rebind it where
                // it is.
                items.add(0, headerItem);
                notifyItemInserted(0);
            } else {
                notifyItemChanged(items.indexOf(headerItem));
            }
        }

        public void replaceMoments(List<MomentInfo> moments) {
            // The header position is checked before clear() so that an existing header survives
            // the reset; the loading row does not survive it.
            int pos = items.indexOf(headerItem);
            items.clear();
            if (pos != -1) {
                items.add(headerItem);
            }
            items.add(dividerItem);
            items.addAll(moments);
            items.add(footerItem);
            notifyDataSetChanged();
        }

        public void appendMoments(List<MomentInfo> moments) {
            if (moments != null) {
                // New moments go just before the footer. Example: [divider, m1..m10, footer] has
                // the footer at 11; appending 10 fills 11..20 and moves the footer to 21. Without
                // a footer, one is appended and counted in the inserted range.
                int startIndex = items.indexOf(footerItem);
                int itemCount = moments.size();
                if (startIndex != -1) {
                    items.addAll(startIndex, moments);
                } else {
                    startIndex = items.size();
                    items.addAll(moments);
                    items.add(footerItem);
                    itemCount += 1;
                }
                notifyItemRangeInserted(startIndex, itemCount);
            }
        }

        public void setLoadingVisible(boolean visible) {
            if (visible) {
                if (items.indexOf(loadingItem) == -1) {
                    items.add(0, loadingItem);
                    notifyItemInserted(0);
                }
            } else {
                // The index is read before removal because notifyItemRemoved needs the old
                // position.
                int loadingPos = items.indexOf(loadingItem);
                if (items.remove(loadingItem)) {
                    notifyItemRemoved(loadingPos);
                }
            }
        }

        /**
         * Returns 2 (a full row of the two-column grid) for each sentinel and 1 for a moment, so
         * moments sit two per row.
         */
        public int spanSizeAt(int pos) {
            int headerPos = items.indexOf(headerItem);
            if (headerPos != -1 && pos == headerPos) {
                return 2;
            }
            int dividerPos = items.indexOf(dividerItem);
            if (dividerPos != -1 && pos == dividerPos) {
                return 2;
            }
            int footerPos = items.indexOf(footerItem);
            if (footerPos != -1 && pos == footerPos) {
                return 2;
            }
            int loadingPos = items.indexOf(loadingItem);
            if (loadingPos != -1 && pos == loadingPos) {
                return 2;
            }
            return 1;
        }

        /**
         * Shows up to three recommended users side by side in one full-width row, reusing
         * UserViewHolder in header mode for each.
         */
        public class UserHeaderViewHolder extends BaseMomentViewHolder implements View.OnClickListener {
            private int childCount = 3;
            private UserViewHolder[] childHolders = new UserViewHolder[childCount];
            private final FrameLayout container;

            public UserHeaderViewHolder(View itemView) {
                super(itemView);
                itemView.findViewById(R.id.user_header_more).setOnClickListener(this);
                container = (FrameLayout) itemView.findViewById(R.id.user_header_container);
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                for (int i = 0; i < childCount; i++) {
                    View view = inflater.inflate(R.layout.user_item_view_new, container, false);
                    childHolders[i] = new UserViewHolder(view);
                    childHolders[i].setAsHeaderItem(true);
                    // Each child is 330 units square; child 0 keeps the default left gravity,
                    // child 1 is centered and child 2 is right-aligned, which spreads them across
                    // the container.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (density * 330), (int) (density * 330));
                    if (i == 1) {
                        params.gravity = Gravity.CENTER_HORIZONTAL;
                    } else if (i == 2) {
                        params.gravity = Gravity.RIGHT;
                    }
                    container.addView(view, params);
                }
            }

            @Override
            public void bind(MomentInfo moment) {
                super.bind(moment);
                // One child is bound per appointment; setAppointShowInfos caps the list at 3,
                // which keeps i inside childHolders.
                for (int i = 0; i < moment.appointShowInfo.size(); i++) {
                    AppointShowInfo info = moment.appointShowInfo.get(i);
                    // Builds a temporary moment whose cover image is the user's avatar, so the
                    // child's background shows the avatar.
                    MomentInfo moment_ = new MomentInfo();
                    moment_.user = new UserInfo();
                    moment_.user = info.user;
                    moment_.video = new VideoBean();
                    moment_.video.cover = info.user.avatar;
                    childHolders[i].bind(moment_);
                }
            }

            @Override
            public void onClick(View v) {
                // The header's "more" button opens the full recommendation list.
                startActivity(new Intent(getActivity(), AppointRecommendActivity.class));
            }
        }

        public class UserViewHolder extends BaseMomentViewHolder implements View.OnClickListener {
            private final SimpleDraweeView background;
            private final SimpleDraweeView avatar;
            private final TextView nameText;
            private final TextView statusText;
            private boolean asHeaderItem;

            public UserViewHolder(View itemView) {
                super(itemView);
                background = (SimpleDraweeView) itemView.findViewById(R.id.user_bg);
                avatar = (SimpleDraweeView) itemView.findViewById(R.id.user_avatar);
                nameText = (TextView) itemView.findViewById(R.id.user_name);
                statusText = (TextView) itemView.findViewById(R.id.user_status);
                itemView.setOnClickListener(this);
            }

            @Override
            public void bind(MomentInfo moment) {
                super.bind(moment);
                // Without a video, the background controller is cleared so a recycled view does
                // not keep the previous user's image.
                if (moment.video != null) {
                    ImageLoader.loadImage(background, moment.video.cover);
                } else {
                    background.setController(null);
                }
                if (moment.user != null) {
                    ImageLoader.loadImage(avatar, moment.user.avatar);
                    nameText.setText(moment.user.nickname);
                    //0 :可聊  1：直播中  2：离线
                    switch (moment.user.live_status) {
                        case 0:
                            statusText.setText("可聊");
                            statusText.setBackgroundResource(R.drawable.user_status_bg);
                            break;
                        case 1:
                            statusText.setText("直播中");
                            statusText.setBackgroundResource(R.drawable.user_status_bg);
                            break;
                        case 2:
                            statusText.setText("离线");
                            statusText.setBackgroundResource(R.drawable.user_status_bg_two);
                            break;
                    }
                } else {
                    avatar.setVisibility(View.GONE);
                    nameText.setText("");
                    statusText.setText("离线");
                    statusText.setBackgroundResource(R.drawable.user_status_bg_two);
                }
                // This line sets avatar visibility last in every case: hidden for header children,
                // shown for grid rows.
                avatar.setVisibility(asHeaderItem ? View.GONE : View.VISIBLE);
            }

            public void setAsHeaderItem(boolean asHeaderItem) {
                this.asHeaderItem = asHeaderItem;
            }

            @Override
            public void onClick(View v) {
                // Header children open the user's feed with that user's profile fields; grid rows
                // open the moment's details.
                if (asHeaderItem) {
                    Intent intent = new Intent(getContext(), UserFeedActivity.class);
                    intent.putExtra("nickname", moment.user.nickname);
                    intent.putExtra("avatar", moment.user.avatar);
                    intent.putExtra("role_id", moment.user.role_id);
                    intent.putExtra("banner", moment.user.banner);
                    intent.putExtra("user_no", moment.user.user_no);
                    intent.putExtra("user_id", moment.user.user_id);
                    // The page_id value depends only on whether this user's id matches the
                    // signed-in account's user_id.
                    intent.putExtra("page_id", TextUtils.equals(moment.user.user_id, AccountManager.getCurrentUser().user_id)
                            ? 80000005 : 80000004);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getContext(), MomentDetailsActivity.class).putExtra("moment", moment));
                }
            }
        }

        public class DividerViewHolder extends BaseMomentViewHolder {
            public DividerViewHolder(View itemView) {
                super(itemView);
            }
        }

        public class EmptyViewHolder extends BaseMomentViewHolder {
            private final TextView emptyText;
            private final ImageView emptyIcon;

            public EmptyViewHolder(View itemView) {
                super(itemView);
                emptyText = (TextView) itemView.findViewById(R.id.empty_tv);
                emptyIcon = (ImageView) itemView.findViewById(R.id.empty_iv);
                // The empty text is set once here, and bind leaves it unchanged.
                emptyText.setText("啥都没有~去其他频道消遣一下");
            }

            @Override
            public void bind(MomentInfo moment) {
            }
        }

        public class FooterViewHolder extends BaseMomentViewHolder implements View.OnClickListener {
            private final ImageView loadingIcon;
            private final TextView loadingText;
            private int state;

            public FooterViewHolder(View itemView) {
                super(itemView);
                View layout = itemView.findViewById(R.id.loading_layout);
                layout.setVisibility(View.VISIBLE);
                loadingIcon = (ImageView) itemView.findViewById(R.id.iv_loading);
                loadingText = (TextView) itemView.findViewById(R.id.tv_loading);
                // Registering itself lets the fragment change the footer through updateFooterState
                // without looking the holder up.
                footerHolder = this;
            }

            @Override
            public void bind(MomentInfo moment) {
            }

            /**
             * 0 shows the animated loading state; 1 is the end state with no click; 2 shows a
             * tappable retry text. Other values only update the stored state.
             */
            public void setState(int state) {
                this.state = state;
                switch (state) {
                    case 0:
                        startLoading();
                        break;
                    case 1:
                        loadingIcon.setVisibility(View.GONE);
                        loadingText.setText("喵，没有了~");
                        loadingText.setOnClickListener(null);
                        break;
                    case 2:
                        loadingIcon.setVisibility(View.GONE);
                        loadingText.setText("点击加载更多内容");
                        loadingText.setOnClickListener(this);
                        break;
                }
            }

            private void startLoading() {
                loadingIcon.setVisibility(View.VISIBLE);
                // The cast requires the icon's drawable in the footer layout to be an
                // AnimationDrawable.
                AnimationDrawable loadingAni = (AnimationDrawable) loadingIcon.getDrawable();
                loadingAni.start();
                loadingText.setText("加载中");
                loadingText.setOnClickListener(null);
            }

            @Override
            public void onClick(View v) {
                // Retry after a failed page: it shows the loading state and requests the next page
                // from the same cursor.
                startLoading();
                loadMoments(false);
            }
        }

        public class BaseMomentViewHolder extends RecyclerView.ViewHolder {
            /**
             * Set by bind and read by the click handlers, so it always refers to the row last
             * bound to this holder.
             */
            public MomentInfo moment;

            public BaseMomentViewHolder(View itemView) {
                super(itemView);
            }

            public void bind(MomentInfo moment) {
                this.moment = moment;
            }
        }
    }
}
