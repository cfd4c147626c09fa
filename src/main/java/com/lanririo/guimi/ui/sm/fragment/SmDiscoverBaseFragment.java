/*
 * Shows a paged, pull-to-refresh feed list of one category, chosen by type, with an ad banner or,
 * for type 1, a row of topic labels. Requests go through FeedsProcessor and come back to the inner
 * FeedsListHandler. The handler fills feeds, sets the end-of-list flag, and shows errors either as
 * a toast or full-page, depending on whether any feeds are on screen. The fragment and the handler
 * share the paging state in pageIndex, lastFeedId, loading and reachedEnd. EventBus events edit or
 * remove feeds in place between registration in onActivityCreated and unregistration in
 * onDestroyView.
 */
package com.lanririo.guimi.ui.sm.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.FeedsChangeEvent;
import com.lanririo.guimi.event.FeedsDeleteEvent;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.FeedsProcessor;
import com.lanririo.guimi.ui.FeedDetailActivity;
import com.lanririo.guimi.ui.VideoFeedDetailActivity;
import com.lanririo.guimi.ui.fragments.BaseFragment;
import com.lanririo.guimi.ui.sm.widget.SmAdView;
import com.lanririo.guimi.ui.sm.widget.SmFeedLabelView;
import com.lanririo.guimi.ui.sm.widget.SmPullRefreshListView;
import com.lanririo.guimi.ui.sm.widget.SmRecylcerView;
import com.lanririo.guimi.ui.sm.widget.adapter.FeedsProxyAdapter;
import com.lanririo.guimi.ui.sm.widget.adapter.SmRecylcerViewEndlessAdapter;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.adapter.FeedsAdapter;
import com.lanririo.guimi.util.AdClickUtil;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.Feed;
import com.lanririo.guimi.vo.gson.VideoDetail;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class SmDiscoverBaseFragment extends BaseFragment
        implements SmPullRefreshListView.onRefreshListener
        , SmRecylcerView.OnLoadMoreDataListener {

    @BindView(R.id.pull_refresh_layout)
    SmPullRefreshListView pullRefreshLayout;
    @BindView(R.id.list_view)
    SmRecylcerView listView;
    private int type;
    private List<Feed> feeds = new ArrayList<>();
    protected FeedsProcessor feedsProcessor;
    private FeedsProxyAdapter proxyAdapter;
    /**
     * Zero-based page sent with each request; 0 tells the handler to replace the list, and
     * failures step it back so the same page is asked for again.
     */
    private int pageIndex = 0;
    /**
     * Id of the last feed shown, sent as a cursor by load-more; refresh sends an empty string
     * instead.
     */
    private String lastFeedId = "";
    /**
     * True while a request runs and blocks load-more; cleared on success, on failure and in
     * onFinish.
     */
    protected boolean loading;
    protected boolean reachedEnd;
    private SmRecylcerViewEndlessAdapter endlessAdapter;
    @BindView(R.id.layout_ad)
    SmAdView layoutAd;
    private Unbinder unbinder;
    @BindView(R.id.loading_layout)
    LoadingLayout mLoadingLayout;

    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.label_layout)
    SmFeedLabelView labelLayout;

    public static SmDiscoverBaseFragment newInstance(int type) {
        SmDiscoverBaseFragment fragment = new SmDiscoverBaseFragment();
        fragment.type = type;
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sm_fragment_discover_base, container, false);
        unbinder = ButterKnife.bind(this, view);
        // type can be changed by label clicks, so the saved value takes precedence over the one
        // given to newInstance.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type");
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
    }

    /**
     * Topic picked from the label row, empty when none is picked, and passed with every request.
     */
    private String topicId = "";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Paired with the unregister in onDestroyView, so the subscriber methods run only between
        // these two points.
        EventBus.getDefault().register(this);
        feedsProcessor = new FeedsProcessor(getActivity());
        FeedsAdapter feedsAdapter = new FeedsAdapter(feeds, getActivity());
        proxyAdapter = new FeedsProxyAdapter(feedsAdapter);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(proxyAdapter);
        // getAdapter returns an SmRecylcerViewEndlessAdapter wrapping proxyAdapter, and that
        // wrapper gets the no-more-data flag and change notifications.
        endlessAdapter = (SmRecylcerViewEndlessAdapter) listView.getAdapter();

        proxyAdapter.setOnItemClickListener(position -> {
            Feed feed = (Feed) proxyAdapter.getItemAtPosition(position);
            if (feed != null) {
                // dataType "1" is a regular feed opened in the video or the normal detail screen,
                // "2" goes to AdClickUtil, and any other value does nothing.
                if ("1".equals(feed.dataType)) {
                    if (feed.isVideoFeed()) {
                        // Only the id, URL, width and height are copied into the VideoDetail, so
                        // the video screen gets nothing else from the feed.
                        VideoDetail video = new VideoDetail();
                        video.setFeed_id(feed.id);
                        video.setVideo_url(feed.videoUrl);
                        video.setVideo_width(feed.videoWidth);
                        video.setVideo_height(feed.videoHeight);
                        Intent intent = VideoFeedDetailActivity.buildIntent(getActivity(), video);
                        getActivity().startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), FeedDetailActivity.class);
                        intent.putExtra("feed", feed);
                        getActivity().startActivity(intent);
                    }
                } else if ("2".equals(feed.dataType)) {

                    AdClickUtil.handleAdClick(getActivity(), feed);

                }
            }
        });


        mLoadingLayout.onLoading();

        pullRefreshLayout.setOnRefreshListener(this);
        listView.setOnLoadMoreDataListener(this);

        // Types 2 and 6 load ad slots 5 and 2, type 1 hides the ads and shows the label row, and
        // other types leave the ad view as laid out without loading it.
        if (type == 2) {
            layoutAd.getAds(new FeedsProcessor(getContext()), 5);
        } else if (type == 6) {

            layoutAd.getAds(new FeedsProcessor(getContext()), 2);
        } else if (type==1){
            layoutAd.setVisibility(View.GONE);
            labelLayout.setVisibility(View.VISIBLE);

            labelLayout.getData();
            labelLayout.setLabelItemClickListener(label -> {
                // A label with a topic switches the request type to 3, and an empty topic returns
                // to type 1; since type is saved in onSaveInstanceState, the choice survives
                // recreation.
                topicId=label.getTopic_id();
                if (!TextUtils.isEmpty(topicId)){
                    type=3;
                }  else {
                    type=1;
                }
                loading=false;
                onRefresh();

            });
            mLoadingLayout.setBackgroundColor(0);
        }
        // Every type loads its first page here, and the loading layout's retry click repeats the
        // same refresh.
        onRefresh();
        mLoadingLayout.setOnLoadingClickListener(this::onRefresh);
    }

    @Override
    public void onRefresh() {
        // cancelRequests runs before the paging state is reset, then page 0 is requested with no
        // cursor so the handler replaces the list.
        feedsProcessor.cancelRequests(true);
        loading = true;
        pageIndex = 0;
        reachedEnd = false;
        endlessAdapter.setNoMoreData(false);
        String token = AccountHandler.getInstance().getAccessToken();
        feedsProcessor.getFeedsListByGoods(new FeedsListHandler(getActivity()), String.valueOf(type), "" + pageIndex, "20", "", topicId, "", token);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        feedsProcessor.cancelRequests(true);
        EventBus.getDefault().unregister(this);
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * 加载更多时调用
     */
    @Override
    public void onLoadMoreData() {
        // Skipped while a request runs or after is_end was seen; otherwise the page is advanced
        // before the request, for example from 0 to 1, and stepped back if the request fails.
        if (!loading && !reachedEnd) {
            pageIndex++;
            String token = AccountHandler.getInstance().getAccessToken();
            feedsProcessor.getFeedsListByGoods(new FeedsListHandler(getActivity()), String.valueOf(type), "" + pageIndex, "20", "", topicId, lastFeedId, token);
        }
    }

    private class FeedsListHandler extends NativeJsonHttpResponseHandler {
        @Override
        public void onStart() {
            // Marks the request in flight also for load-more, which does not set loading itself.
            loading = true;
            super.onStart();
        }

        FeedsListHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {

                // Only ret 0 and 1 are handled; any other value just stops the spinner, and a
                // missing ret throws into the catch.
                int ret = response.getInt("ret");
                if (ret == 0) {
                    JSONObject result = response.optJSONObject("result");
                    // is_end "1" stops load-more until the next refresh resets reachedEnd; a
                    // missing result object throws here and shows the data error.
                    if ("1".equals(result.optString("is_end"))) {

                        reachedEnd = true;
                        endlessAdapter.setNoMoreData(true);
                    }

                    List<Feed> _list = new Feed().phraseJsonToNewestList(result.optJSONArray("list"));
                    // pageIndex 0 means a refresh, so old feeds are cleared and the list is
                    // scrolled to the top before adding.
                    if (pageIndex == 0) {
                        listView.scrollToPosition(0);
                        feeds.clear();
                    }
                    // Items already in the list by Feed.equals are skipped, so overlapping pages
                    // do not duplicate rows.
                    for (Feed item : _list) {
                        if (!feeds.contains(item))
                            feeds.add(item);
                    }
                    endlessAdapter.notifyDataSetChanged();

                    // The last feed's id becomes the next cursor; an empty list shows the star
                    // empty state instead.
                    if (feeds.size() > 0) {
                        lastFeedId = feeds.get(feeds.size() - 1).id;
                        mLoadingLayout.onHide();
                    } else {
                        lastFeedId = "";
                        onShowErrorMsg(getResources().getString(R.string.error_not_recommended), R.drawable.ic_star);
                    }
                }
                if (ret == 1) {
                    onShowErrorMsg(ErrorProcessor.getErrorMessage(getActivity(), response), R.drawable.ic_warning_gray);
                }
            } catch (Exception e) {
                // The page is stepped back so the next load-more asks for it again; a failed
                // refresh leaves it at 0.
                if (pageIndex > 0)
                    pageIndex--;
                e.printStackTrace();
                onShowErrorMsg(getResources().getString(R.string.error_data_error), R.drawable.ic_warning_gray);
            }
            // Reached on every path through onSuccess, including the exception path.
            pullRefreshLayout.finishRefresh();
            loading = false;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, e, errorResponse);
            String errorMsg = ErrorProcessor.getErrorMessage(getActivity(), errorResponse);
            pullRefreshLayout.finishRefresh();
            // Stepped back as in the catch above, so the next load-more retries the same page.
            if (pageIndex > 0)
                pageIndex--;
            loading = false;
            onShowErrorMsg(errorMsg, R.drawable.ic_warning_gray);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Clears loading whichever of the callbacks ran before it.
            loading = false;
        }
    }


    private void onShowErrorMsg(String msg, int drawable) {
        // With no feeds shown, or before the adapter exists, the message fills the loading layout
        // with retry enabled; otherwise it is only toasted and the list stays visible.
        if (endlessAdapter == null || feeds.size() == 0) {
            onShowErrorMsg(msg, false, drawable, true);
        } else {
            onShowErrorMsg(msg, true, drawable, true);
        }
    }

    protected void onShowErrorMsg(String msg, boolean useToast, int drawable, boolean allowRetry) {
        if (useToast) {
            // getActivity is null once the fragment is detached, and the toast is then skipped.
            if (getActivity() != null) {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        } else {
            mLoadingLayout.onShow(msg, drawable, allowRetry);
        }
    }

    @Subscribe
    public void onFeedsChangeEvent(FeedsChangeEvent event) {
        // The changed feed replaces the one with the same id at the same position, and unknown ids
        // are ignored.
        int position = getItemPositionByFeedsId(event.feed.id);
        if (position >= 0) {
            feeds.remove(position);
            feeds.add(position, event.feed);
            endlessAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onFeedsDeleteEvent(FeedsDeleteEvent event) {
        int position = getItemPositionByFeedsId(event.feed.id);
        if (position >= 0) {
            feeds.remove(position);
            // Deleting the last feed clears the cursor and shows the same empty state an empty
            // first page would.
            if (feeds.size() > 0) {
                endlessAdapter.notifyDataSetChanged();
            } else {
                lastFeedId = "";
                endlessAdapter.notifyDataSetChanged();
                onShowErrorMsg(getResources().getString(R.string.error_not_recommended), R.drawable.ic_star);
            }
        }
    }

    /**
     * Linear scan that returns the first position whose id matches, or -1; it calls equals on each
     * listed feed's id, so those ids must not be null.
     */
    private int getItemPositionByFeedsId(String id) {
        for (int i = 0; i < feeds.size(); i++) {
            if (feeds.get(i).id.equals(id)) {
                return i;
            }
        }
        return -1;
    }
}
