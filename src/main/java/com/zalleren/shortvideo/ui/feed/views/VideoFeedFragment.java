/*
 * Shows a pull-to-refresh list of video items for one channel, loaded a page at a time over HTTP.
 * Pulling down, a posted auto-refresh, or becoming visible once the 30-minute window has passed
 * calls loadVideos(true), keyed on the first shown item; reaching the footer or tapping it calls
 * loadVideos(false), keyed on the last. One request at a time is held in currentCall, and its
 * result goes to onVideosLoaded, which switches to the UI thread and updates the adapter. The
 * adapter keeps a header row shown only while there is no content, and a footer row that shows the
 * load-more state.
 */
package com.zalleren.shortvideo.ui.feed.views;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalin.astraealib.util.JsonUtils;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.NewsSummaryInfo;
import com.zalleren.shortvideo.ui.base.BaseFragment;
import com.zalleren.shortvideo.ui.widgets.RefreshHeaderView;
import com.zalleren.shortvideo.video.NewsVideoHolder;
import com.zalleren.shortvideo.video.VideoPlaybackUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class VideoFeedFragment extends BaseFragment {

    /**
     * Created once in onViewCreated and kept when the view is recreated; every request uses its 15
     * s connect and 20 s read and write timeouts.
     */
    private OkHttpClient httpClient;
    /**
     * The request in flight, or null; loadVideos cancels it before starting another, and
     * onVideosLoaded clears it on the UI thread.
     */
    private Call currentCall;

    public PtrFrameLayout refreshLayout;
    public RecyclerView recyclerView;

    /**
     * Survives onDestroyView, so the loaded rows are reused when the view is recreated.
     */
    protected FeedAdapter adapter;

    /**
     * Set when a load-more request returns an empty list; after that loadMoreIfAtEnd starts no
     * more requests.
     */
    private boolean reachedEnd;
    /**
     * Starts true, so scrolling triggers no load-more before the first response reaches
     * onVideosLoaded; loadMoreIfAtEnd sets it, and onVideosLoaded or onDestroyView clear it.
     */
    private boolean loading = true;

    /**
     * Zero at first, so the first refreshIfStale check while visible always refreshes; onPause
     * also stamps it.
     */
    private long lastRefreshTime = 0;
    private String channelId;

    /**
     * The channel id travels in the arguments Bundle so it is restored with the fragment; onCreate
     * reads it back.
     */
    public static VideoFeedFragment newInstance(String channelId) {
        VideoFeedFragment fragment = new VideoFeedFragment();
        Bundle args = new Bundle();
        args.putString("channelId", channelId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null or empty id makes loadVideos use the endpoint without a channel parameter.
        channelId = getArguments().getString("channelId");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feed;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {

        // The pull-to-refresh container is optional; without it refreshLayout stays null, refresh
        // and refreshIfStale do nothing, and onVideosLoaded drops every result.
        View ptr = v.findViewById(R.id.ptr);
        if (ptr != null) {
            refreshLayout = (PtrFrameLayout) ptr;
            RefreshHeaderView header = RefreshHeaderView.create(getContext(), refreshLayout);
            refreshLayout.setHeaderView(header);
            refreshLayout.addPtrUIHandler(header);
            refreshLayout.setPullToRefresh(true);
            refreshLayout.disableWhenHorizontalMove(true);
            // Pulling down, or autoRefresh from a posted task, reaches onRefreshBegin and starts a
            // refresh load.
            refreshLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    loadVideos(true);
                }
            });
        }

        recyclerView = (RecyclerView) v.findViewById(R.id.rv);
        recyclerView.setItemAnimator(null);
        // Runs on each scroll step; the loading and reachedEnd flags keep it from starting
        // duplicate requests.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                loadMoreIfAtEnd();
            }
        });

        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
        }

        // Reusing an existing adapter keeps the items loaded before the view was destroyed.
        if (adapter == null) {
            adapter = new FeedAdapter(getActivity());
        }
        // With no content this inserts the header row, so a new list starts as [header].
        updateHeaderState();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // On first creation lastRefreshTime is 0, so if the fragment is visible this posts an
        // initial refresh.
        refreshIfStale();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // May run before the view exists; refreshIfStale checks refreshLayout for null.
        refreshIfStale();

        if (!isVisibleToUser) {
            VideoPlaybackUtils.stopPlayer();
        }
    }

    @Override
    public void refresh() {
        // Posted to the view's queue so autoRefresh runs later on the UI thread instead of inside
        // the caller.
        if (refreshLayout != null)
            refreshLayout.post(HeaderRefreshTask.of(refreshLayout));
    }

    public void refreshIfStale() {
        long currentTime = System.currentTimeMillis();
        // Needs both the visibility hint and a live refresh layout, so hidden tabs and destroyed
        // views skip the check.
        if (getUserVisibleHint() && refreshLayout != null) {
            // 超过30分钟则自动刷新
            if (currentTime - lastRefreshTime >= 60 * 30 * 1000) {
                // The threshold is 60 * 30 * 1000 = 1,800,000 ms; because onPause also stamps
                // lastRefreshTime, resuming 10 minutes (600,000 ms) after a pause does not
                // refresh.
                refreshLayout.post(ViewRefreshTask.of(refreshLayout));
                // Stamped when the task is posted, so repeated visibility and resume calls inside
                // the window don't post again.
                lastRefreshTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void onPause(){
        // Stamping here makes the 30-minute window count from when the user left, not from the
        // last refresh.
        lastRefreshTime = System.currentTimeMillis();
        VideoPlaybackUtils.stopPlayer();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshIfStale();
    }

    @Override
    public void onDestroyView() {
        VideoPlaybackUtils.pauseForFragment(this);

        // After cancelling, the callback's onFailure sees isCanceled and returns; clearing loading
        // lets a recreated view start loading again.
        if (currentCall != null) {
            currentCall.cancel();
            currentCall = null;
            loading = false;
        }
        // Ends any running header animation before the reference is dropped; with refreshLayout
        // null, callbacks that still arrive are discarded in onVideosLoaded.
        refreshLayout.refreshComplete();
        refreshLayout = null;
        super.onDestroyView();
    }

    /**
     * Keeps header and footer marker objects in the same list as the videos and tells them apart
     * by reference, so a row's kind depends on object identity, not on its fields.
     */
    private class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * headerItem, when present, is at index 0; footerItem, once added, is last; videos lie
         * between.
         */
        protected final List<NewsSummaryInfo> items = new ArrayList<NewsSummaryInfo>();
        protected final NewsSummaryInfo headerItem = new NewsSummaryInfo();
        protected final NewsSummaryInfo footerItem = new NewsSummaryInfo();

        /**
         * Set by FooterViewHolder's constructor; until a footer row has been created,
         * setFooterState does nothing.
         */
        protected FooterViewHolder footerHolder;

        protected final LayoutInflater inflater;

        private FeedAdapter(Activity activity) {
            inflater = LayoutInflater.from(activity);
        }

        /**
         * Maps the header to 1, the footer to 2 and any video to 3; onCreateViewHolder uses the
         * same codes.
         */
        @Override
        public int getItemViewType(int position) {
            NewsSummaryInfo info = items.get(position);
            if (info == headerItem) {
                return 1;
            } else if (info == footerItem) {
                return 2;
            } else {
                return 3;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder2 holder;
            switch (viewType) {
                case 1:
                    holder = new EmptyViewHolder(inflater.inflate(R.layout.empty_view, parent, false));
                    break;
                case 2:
                    holder = new FooterViewHolder(inflater.inflate(R.layout.footer_item_view_new, parent, false));
                    break;
                case 3:
                    holder = new VideoViewHolder(inflater.inflate(R.layout.video_item_view_new, parent, false));
                    break;
                default:
                    throw new IllegalArgumentException("Invalid style, please implement it first");
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof BaseViewHolder2) {
                BaseViewHolder2 h = (BaseViewHolder2) holder;
                h.bind(items.get(position));
            }
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            if (holder instanceof BaseViewHolder2) {
                BaseViewHolder2 h = (BaseViewHolder2) holder;
                h.recycle();
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setFooterState(int state) {
            if (footerHolder != null) {
                footerHolder.setState(state);
            }
        }

        /**
         * Counts rows minus the markers; for example [header, footer] gives 2 - 1 - 1 = 0, which
         * counts as empty.
         */
        public boolean isContentEmpty() {
            int contentCount = items.size();
            if (items.indexOf(headerItem) != -1) {
                contentCount--;
            }
            if (items.indexOf(footerItem) != -1) {
                contentCount--;
            }
            return contentCount <= 0;
        }

        /**
         * Skips the markers and returns the first video row, or null when there is none;
         * loadVideos reads its publishTime as the refresh cursor.
         */
        public NewsSummaryInfo getFirstVideo() {
            NewsSummaryInfo result = null;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) == headerItem || items.get(i) == footerItem) {
                    continue;
                }
                result = items.get(i);
                break;
            }
            return result;
        }

        /**
         * Scans from the end past the footer and returns the last video, or null; its publishTime
         * is the load-more cursor.
         */
        public NewsSummaryInfo getLastVideo() {
            NewsSummaryInfo result = null;
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i) == headerItem || items.get(i) == footerItem) {
                    continue;
                }
                result = items.get(i);
                break;
            }
            return result;
        }

        public void prependItems(List<NewsSummaryInfo> newItems) {
            // Index where new items go: 1 when the header holds index 0, else 0.
            int startPosition = items.indexOf(headerItem) == -1 ? 0 : 1;
            // When the list holds only the header, or nothing, prepending becomes an append, which
            // also adds the footer.
            if (items.size() == startPosition) {
                appendItems(newItems);
            } else if (null != newItems) {
                // Filtering may shrink the list to zero, and then nothing is inserted or notified.
                filterVideoItems(newItems);
                int oldSize = newItems.size();
                if (oldSize > 0) {
                    for (int i = 0; i < oldSize; i++) {
                        // Keeps the response order; with [header, footer] and new videos A and B
                        // the list becomes [header, A, B, footer] and range (1, 2) is notified.
                        items.add(i + startPosition, newItems.get(i));
                    }
                    notifyItemRangeInserted(startPosition, oldSize);
                }
            }
        }

        /**
         * Drops non-video entries, then inserts before the footer, or on the first append adds the
         * footer after them.
         */
        public void appendItems(List<NewsSummaryInfo> newItems) {
            if (null != newItems) {
                filterVideoItems(newItems);
                int position = items.indexOf(footerItem);
                int newCount = newItems.size();
                if (position != -1) {
                    // insert the new items right before the footer
                    for (int i = 0; i < newItems.size(); i++) {
                        items.add(i + position, newItems.get(i));
                    }
                } else {
                    // Example: items [header] and 10 videos give [header, 10 videos, footer] and
                    // notify 11 rows starting at 1.
                    position = items.size();
                    items.addAll(newItems);
                    items.add(footerItem);
                    newCount++;
                }
                notifyItemRangeInserted(position, newCount);
            }
        }

        /**
         * Changes the caller's list in place, keeping only non-null entries whose layoutType is
         * exactly "VIDEO".
         */
        private void filterVideoItems(List<NewsSummaryInfo> newItems) {
            for (int i = 0; i < newItems.size(); i++) {
                if (newItems.get(i) == null || !TextUtils.equals(newItems.get(i).layoutType, "VIDEO")) {
                    newItems.remove(i);
                    // Stepping back re-checks the element that shifted into index i after the
                    // removal.
                    i--;
                }
            }
        }

        /**
         * The header is only ever inserted at index 0, so removing it notifies position 0.
         */
        public void setHeaderVisible(boolean visible) {
            if (visible) {
                if (items.indexOf(headerItem) == -1) {
                    items.add(0, headerItem);
                    notifyItemInserted(0);
                }
            } else {
                if (items.remove(headerItem)) {
                    notifyItemRemoved(0);
                }
            }
        }

        public class BaseViewHolder2 extends RecyclerView.ViewHolder {
            public BaseViewHolder2(View itemView) {
                super(itemView);
            }

            public void bind(NewsSummaryInfo data) {
            }

            public void recycle() {
            }
        }

        public class FooterViewHolder extends BaseViewHolder2 implements View.OnClickListener {

            /**
             * Values passed to setState; any other value is stored but changes nothing on screen.
             */
            public static final int STATE_LOADING = 0;
            public static final int STATE_LOADED_ALL = 1;
            public static final int STATE_CLICK_LOAD_MORE = 2;

            private final ImageView loadingIcon;
            private final TextView loadingText;

            private int state;

            /**
             * Makes the loading layout visible and registers itself as the adapter's footerHolder
             * so later setFooterState calls reach it.
             */
            public FooterViewHolder(View itemView) {
                super(itemView);
                View loadingLayout = itemView.findViewById(R.id.loading_layout);
                loadingLayout.setVisibility(View.VISIBLE);
                loadingIcon = (ImageView) itemView.findViewById(R.id.iv_loading);
                loadingText = (TextView) itemView.findViewById(R.id.tv_loading);
                footerHolder = this;
            }

            @Override
            public void bind(NewsSummaryInfo data) {
                // ignore
            }

            /**
             * @param state 0: loading state 1: loaded all state 2: click loading more again state
             */
            public void setState(int state) {
                this.state = state;
                switch (state) {
                    case 0:
                        showLoading();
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

            private void showLoading() {
                loadingIcon.setVisibility(View.VISIBLE);
                // The iv_loading drawable must be an AnimationDrawable, or this cast throws.
                AnimationDrawable animationDrawable = (AnimationDrawable) loadingIcon.getDrawable();
                animationDrawable.start();
                loadingText.setText("加载中");
                loadingText.setOnClickListener(null);
            }

            /**
             * Reachable only in STATE_CLICK_LOAD_MORE, the one state that installs this listener;
             * it retries a load-more request.
             */
            @Override
            public void onClick(View v) {
                showLoading();
                loadVideos(false);
            }
        }

        public class EmptyViewHolder extends BaseViewHolder2 {

            private final TextView emptyText;
            private final ImageView emptyImage;

            public EmptyViewHolder(View itemView) {
                super(itemView);
                emptyText = (TextView) itemView.findViewById(R.id.empty_tv);
                emptyImage = (ImageView) itemView.findViewById(R.id.empty_iv);
            }

            @Override
            public void bind(NewsSummaryInfo data) {
                // ignore
            }
        }

        public class VideoViewHolder extends BaseViewHolder2 {
            private final TextView titleView;
            private final View imageView;
            private final View coverView;
            private final View videoCoverView;
            public final NewsVideoHolder videoHelper;

            public VideoViewHolder(View itemView) {
                super(itemView);
                // The helper gets this fragment and the row view; bind and recycle hand playback
                // work to it.
                videoHelper = new NewsVideoHolder(getActivity(), VideoFeedFragment.this, itemView);
                videoHelper.setTimeVisible(true);
                titleView = (TextView) itemView.findViewById(R.id.feed_item_title);
                imageView = itemView.findViewById(R.id.feed_item_image);
                coverView = itemView.findViewById(R.id.video_cover);
                videoCoverView = itemView.findViewById(R.id.feed_item_video_cover);
            }

            @Override
            public void bind(NewsSummaryInfo data) {
                titleView.setText(data.title);
                videoHelper.bind(data, true);
            }

            /**
             * Resets the time display and detaches the player before the holder is reused for
             * another row.
             */
            @Override
            public void recycle() {
                videoHelper.setTimeVisible(true);
                videoHelper.detachPlayer();
                super.recycle();
            }
        }
    }

    /**
     * refresh picks the cursor end and slipType: true uses the first video and DOWN, false the
     * last video and UP.
     */
    private void loadVideos(final boolean refresh) {
        if (currentCall != null) {
            currentCall.cancel();
            currentCall = null;
        }

        // -1 is sent while there is no content, or when no video row is found.
        long cursor = -1;
        if (!adapter.isContentEmpty()) {
            if (refresh) {
                if (adapter.getFirstVideo() != null) {
                    cursor = adapter.getFirstVideo().publishTime;
                }
            } else {
                if (adapter.getLastVideo() != null) {
                    cursor = adapter.getLastVideo().publishTime;
                }
            }
        }

        String url;
        // Without a channel id the v1 list endpoint is used; with one, the v2 endpoint plus a
        // channelId parameter, both with a page size of 10.
        if (TextUtils.isEmpty(channelId))
            url = "http://api.videofeed.example/v1/video/list?pageSize=10&cursor=" + cursor + "&slipType=" + (refresh ? "DOWN" : "UP");
        else
            url = "http://api.videofeed.example/v2/video/list?pageSize=10&cursor=" + cursor + "&slipType=" + (refresh ? "DOWN" : "UP") + "&channelId=" + channelId;

        Request request = new Request.Builder().
                url(url)
                .method("GET", (RequestBody) null).build();
        // Stored before enqueue so a later loadVideos or onDestroyView can cancel it.
        currentCall = httpClient.newCall(request);
        try {
            currentCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A cancelled call has been replaced or abandoned, so its failure must not
                    // touch the list or the flags.
                    if (call.isCanceled()) {
                        return;
                    }
                    onVideosLoaded(null, refresh);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Messages.VIDEO_LIST_FINE videos = null;
                    // An unsuccessful status or a missing body is passed on as a null result, the
                    // same as a network failure.
                    if (response != null && response.isSuccessful() && response.body() != null) {
                        String json = response.body().string();
                        videos = JsonUtils.fromJson(json, Messages.VIDEO_LIST_FINE.class);
                    }
                    onVideosLoaded(videos, refresh);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // If enqueue throws, the failure is still reported so the footer and the refresh
            // header are reset.
            onVideosLoaded(null, refresh);
        }
    }

    private void onVideosLoaded(final Messages.VIDEO_LIST_FINE response, final boolean refresh) {
        // Callbacks arrive off the main thread, and adapter and view changes must run on the UI
        // thread. A detached fragment has no activity, and the result is then discarded.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Results that arrive after onDestroyView, or with no refresh layout, are dropped
                // without touching the adapter.
                if (null != refreshLayout) {
                    currentCall = null;
                    loading = false;
                    if (response != null && null != response.data) {
                        if (response.data.size() > 0) {
                            if (refresh) {
                                // New items go right after the header, the list jumps to the top,
                                // and updateHeaderState hides the header now that content exists.
                                adapter.prependItems(response.data);
                                recyclerView.scrollToPosition(0);
                                updateHeaderState();
                            } else {
                                adapter.appendItems(response.data);
                            }
                        } else {
                            if (refresh) {
                                // With only the header left, itemCount is 1 and the last visible
                                // row is 0, so loadMoreIfAtEnd starts a load-more request.
                                updateHeaderState();
                                loadMoreIfAtEnd();
                            } else {
                                // An empty load-more page ends paging: scroll triggers stop and
                                // the footer shows the end message.
                                reachedEnd = true;
                                adapter.setFooterState(FeedAdapter.FooterViewHolder.STATE_LOADED_ALL);
                            }
                        }
                    } else if (!refresh) {
                        // A failed load-more shows a tappable retry footer; a failed refresh only
                        // closes the header below.
                        adapter.setFooterState(FeedAdapter.FooterViewHolder.STATE_CLICK_LOAD_MORE);
                    }
                    // Runs for every outcome, so the pull-down header always closes.
                    refreshLayout.refreshComplete();
                }
            }
        });
    }

    private void loadMoreIfAtEnd() {
        if (!loading && !reachedEnd) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Example: [10 videos, footer] has 11 rows, so a load starts once row 10 is the last
            // visible; with an empty adapter both sides are -1 and it starts too.
            if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                loadVideos(false);
                // The footer shows the spinner, and loading blocks further triggers until
                // onVideosLoaded clears it.
                adapter.setFooterState(FeedAdapter.FooterViewHolder.STATE_LOADING);
                loading = true;
            }
        }
    }

    /**
     * Shows the header row only while there is no video content.
     */
    private void updateHeaderState() {
        adapter.setHeaderVisible(adapter.isContentEmpty());
    }
}
