/*
 * Shows a two-column staggered grid of video feed items for one topic, loaded from
 * VideoListDataManager in pages of 20. onRefresh requests page 0, and onLoadMoreItems requests the
 * next page along with the feed id of the last video item seen. The success callback either
 * replaces or appends to the inherited items list. An optional VideoAd argument supplies the topic
 * id, an ad URL for the adapter and a different item decoration. The fragment stays registered on
 * EventBus for its lifetime, posting top-bar state as the grid scrolls and reacting to
 * scroll-to-top and feed deletion events.
 */
package com.lanririo.guimi.ui.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.lanririo.guimi.R;
import com.lanririo.guimi.event.ScrollTopBarState;
import com.lanririo.guimi.event.ScrollTopEvent;
import com.lanririo.guimi.event.VideoFeedDetailEvent;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.adapter.VideoListAdapterIntermediary;
import com.lanririo.guimi.util.DiskLruCache;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.VideoListData;
import com.lanririo.guimi.vo.VideoListDataManager;
import com.lanririo.guimi.vo.gson.VideoAd;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VideoFeedListFragment extends BaseWaterFallFlowRecycleFragment<VideoListData> {

    private VideoAd videoAd;
    /**
     * Topic sent with every request; it stays "0" unless a VideoAd argument supplies its topicId.
     */
    private String topicId = "0";
    public OnVideoReleaseStateChangeListener releaseStateListener;
    private String adUrl = "";
    /**
     * Feed id of the last type 1 item received, sent as the cursor for the next page; a refresh
     * sends an empty string instead.
     */
    private String lastFeedId = "";

    public static VideoFeedListFragment newInstance() {
        return newInstance(null, null);
    }

    /**
     * The ad travels in the arguments, while the listener is set directly on the new instance.
     */
    public static VideoFeedListFragment newInstance(VideoAd ad,
                                                    OnVideoReleaseStateChangeListener listener) {
        VideoFeedListFragment fragment = new VideoFeedListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("video_ad", ad);
        fragment.setArguments(bundle);
        if (listener != null) {
            fragment.setOnVideoReleaseStateChangeListener(listener);
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy so the @Subscribe methods below receive
        // events while the fragment exists.
        EventBus.getDefault().register(this);
        DiskLruCache.getInstance().runInit(1);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The parent fragment must be a BaseObserverScrollFragment, or this cast throws.
        recyclerView.setScrollViewCallbacks((BaseObserverScrollFragment) getParentFragment());
    }

    @Override
    public void recyclerViewScroll() {
        super.recyclerViewScroll();
        StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
        // The two-element array receives the first visible position of each column, and only the
        // first column is checked: position 5 posts state 1 and position 2 posts state 0, both
        // tagged "1_1".
        if (manager.findFirstVisibleItemPositions(new int[2])[0] > 3) {
            EventBus.getDefault().post(new ScrollTopBarState("1_1", 1));
        } else {
            EventBus.getDefault().post(new ScrollTopBarState("1_1", 0));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initAdapterIntermediary() {
        // videoAd is read here, so initRecycleItemDecoration chooses its decoration correctly only
        // if this has run first.
        videoAd = (VideoAd) getArguments().getSerializable("video_ad");
        if (videoAd != null) {
            topicId = videoAd.topicId + "";
        }
        adapterIntermediary = new VideoListAdapterIntermediary(getActivity(), items, 2);
    }

    @Override
    public void initRecycleItemDecoration() {
        if (videoAd != null) {
            recyclerView.addItemDecoration(new VerticalSpaceItemDecoration());
        } else {
            recyclerView.addItemDecoration(new IdPhotoRecycleFragment.VerticalSpaceItemDecoration(getActivity()));
        }
    }

    @Override
    public void onRefresh() {
        getData(0, "");
    }

    @Override
    public void onLoadMoreItems() {
        // Asks for page + 1, while page itself advances only in onSuccess, so a failed load asks
        // for the same index next time.
        getData(page + 1, lastFeedId);
    }

    private void getData(final int pageIndex,
                         String lastId) {
        VideoListDataManager.getInstance().getVideoListData(getContext(), topicId, 20, pageIndex, lastId, new VideoListDataManager.OnGetVideoListDataListener() {
            @Override
            public void onSuccess(List<VideoListData> data, String url,
                                  boolean canRelease, String queryText, boolean isLastPage) {
                page = pageIndex;
                // Only a first page updates the shared lastQueryText (and only when there is no
                // ad) and reports whether release is allowed.
                if (pageIndex == 0) {
                    if (videoAd == null) {
                        DiscoverFeedsFragment.lastQueryText = queryText;
                    }
                    if (releaseStateListener != null) {
                        releaseStateListener.onChange(canRelease);
                    }
                }
                // isLastPage sets both the adapter's no-more-data flag and endReached, and a later
                // page that is not last clears them again.
                if (isLastPage) {
                    adapter.setNoMoreData(true);
                    endReached = true;
                } else {
                    adapter.setNoMoreData(false);
                    endReached = false;
                }
                adUrl = url;
                if (pageIndex == 0) {
                    // An empty first page shows the no-data message and returns before the items
                    // or lastFeedId are touched.
                    if (data == null || data.size() == 0) {
                        showOnError(getString(R.string.no_data));
                        return;
                    }
                    items.clear();
                    items.addAll(data);
                    if (videoAd != null) {
                        ((VideoListAdapterIntermediary) adapterIntermediary).setAdUrl(url, videoAd.adDesc);
                    }
                    adapter.notifyDataSetChanged();
                    loadingLayout.onHide();
                    recyclerView.refreshComplete();
                } else {
                    // start is the layout manager's item count before the new rows are added;
                    // afterwards the final adapter position is refreshed as well.
                    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                    int start = manager.getItemCount();
                    items.addAll(data);
                    adapter.notifyItemRangeInserted(start - 1, data.size());
                    adapter.notifyItemChanged(adapter.getItemCount() - 1);
                }
                // remember the feed id of the last video item for paging
                for (int i = 0; i < data.size(); i++) {
                    VideoListData videoListData = data.get(i);
                    // Only type 1 items carry a videoDetail with a feed id; after the loop
                    // lastFeedId holds the last one on this page, or keeps its old value if the
                    // page has none.
                    if (videoListData.type == 1) {
                        lastFeedId = videoListData.videoDetail.getFeed_id();
                    }
                }
            }

            @Override
            public void onFail(String message) {
                // Only a failure on the first page stops the pull-to-refresh indicator.
                if (pageIndex == 0) {
                    recyclerView.refreshComplete();
                }
                showOnError(message);
            }
        });
    }

    private void showOnError(String message) {
        LogUtils.info("sss", "get videoFeedList fail, msg : " + message);
        // A message that isNotEmpty rejects is replaced by the generic request-error string.
        if (!StringUtils.isNotEmpty(message)) {
            message = getString(R.string.error_error_request);
        }
        // With no items, the error fills the loading layout and a tap on it retries page 0;
        // otherwise the grid stays and a toast is shown.
        if (items.size() == 0) {
            loadingLayout.onShow(message, R.drawable.ic_warning_gray, true);
            loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
                @Override
                public void onLoadingClick() {
                    getData(0, "");
                }
            });
        } else {
            ToastUtil.showToast(getContext(), message);
        }
    }

    @Subscribe
    public void receiveDeleteFeedEvent(VideoFeedDetailEvent event) {
        // Only events with feedPosition 4 and non-empty text are handled, and the text is matched
        // against the feed ids of type 1 items.
        if (event.feedPosition == 4) {
            if (StringUtils.isNotEmpty(event.text)) {
                for (VideoListData videoListData : items) {
                    if (videoListData.type == 1 &&
                            videoListData.videoDetail.getFeed_id().equals(event.text)) {
                        items.remove(videoListData);
                        adapter.notifyDataSetChanged();
                        // Stopping right after the removal avoids continuing a for-each loop over
                        // a list that was just modified, which would throw
                        // ConcurrentModificationException.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Spacing used when the fragment has a VideoAd, with offsets chosen per adapter view type and
     * per column.
     */
    class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            // The first item gets a negative top offset that pulls it upward; the check at the end
            // of the method sets its final value of 53dp.
            if (position == 0) {
                outRect.top = -Tools.dpToPx(getActivity(), 53.9f);
            } else {
                outRect.bottom = 0;
                outRect.top = 0;
                outRect.left = 0;
                outRect.right = 0;
                // The span index tells which of the two columns the item sits in.
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                int parentPosition = params.getSpanIndex();
                switch (parent.getAdapter().getItemViewType(position)) {
                    case 222:
                        outRect.top = -Tools.dpToPx(getActivity(), 0.5f);
                        break;
                    case 7888:
                        outRect.left = Tools.dpToPx(context, 0);
                        outRect.right = Tools.dpToPx(context, 0);
                        break;
                    // The left column gets 10dp left and 5dp right, and the right column 5dp left
                    // and 10dp right, so the middle gap totals 10dp, matching the outer edges.
                    case 7898:
                        if (parentPosition == 0) {
                            outRect.left = Tools.dpToPx(context, 10);
                            outRect.right = Tools.dpToPx(context, 5);
                            outRect.top = Tools.dpToPx(context, 10);
                        } else {
                            outRect.left = Tools.dpToPx(context, 5);
                            outRect.right = Tools.dpToPx(context, 10);
                            outRect.top = Tools.dpToPx(context, 10);
                        }
                        break;
                    case 7899:
                        outRect.left = Tools.dpToPx(context, 10);
                        outRect.right = Tools.dpToPx(context, 10);
                        break;
                }
            }
            // Applied to position 0 after the type-specific offsets, so this value is the one that
            // takes effect.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = -Tools.dpToPx(context, 53);
            }
        }
    }

    public void setOnVideoReleaseStateChangeListener(OnVideoReleaseStateChangeListener listener) {
        this.releaseStateListener = listener;
    }

    /**
     * Called with the release flag from each successfully loaded first page.
     */
    public interface OnVideoReleaseStateChangeListener {
        void onChange(boolean canDeleteVideo);
    }

    @Subscribe
    public void onScrollTopEvent(ScrollTopEvent event) {
        // Only events for the "1_1" tab, the same tag posted by recyclerViewScroll, scroll this
        // grid back to the top.
        if (event.tabName.equals("1_1")) {
            recyclerView.scrollToPosition(0);
        }
    }
}
