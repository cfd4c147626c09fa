/*
 * Shows a pull-to-refresh feed list with an ad header, loads it page by page through
 * FeedsProcessor, and keeps it in step with feed edits and deletions posted on the EventBus.
 * onRefresh and onLastItemVisible both send getFeedsListByGoods with a new FeedsListHandler. That
 * handler toggles the shared refreshing flag, sets reachedEnd, merges results into feeds and
 * records lastFeedId for the next page. The host must be a BaseObserverScrollFragment parent,
 * because the list's scroll callbacks are cast to it.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.FeedsChangeEvent;
import com.lanririo.guimi.event.FeedsDeleteEvent;
import com.lanririo.guimi.event.ScrollTopBarState;
import com.lanririo.guimi.event.ScrollTopEvent;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.FeedsProcessor;
import com.lanririo.guimi.ui.FeedDetailActivity;
import com.lanririo.guimi.ui.VideoFeedDetailActivity;
import com.lanririo.guimi.ui.widget.AdvertisementView;
import com.lanririo.guimi.ui.widget.adapter.FeedsAdapter;
import com.lanririo.guimi.util.AdClickUtil;
import com.lanririo.guimi.util.DateUtils;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.Ads;
import com.lanririo.guimi.vo.Feed;
import com.lanririo.guimi.vo.gson.VideoDetail;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Feed list for the "1_2" tab, paged by feedPage and lastFeedId, with an ad header; it keeps its own
 * refreshing and reachedEnd flags instead of the base class page and loading fields.
 */
public class AttentionFragment extends BaseObservableListFragment {


    private List<Ads> ads = new ArrayList<>();
    private FeedsAdapter feedsAdapter;
    private List<Feed> feeds = new ArrayList<>();
    /**
     * Page index sent with each feed request: reset to 0 by onRefresh, raised by onLastItemVisible
     * and lowered again on failure. Page 0 in the success handler means replace the list rather
     * than append to it.
     */
    private int feedPage = 0;
    /**
     * Id of the last feed held, sent with next-page requests; refresh requests send an empty
     * string instead, and it is cleared whenever the list becomes empty.
     */
    private String lastFeedId = "";
    /**
     * Header view that fetches its own ads and runs a timer, started in onResume and stopped in
     * onPause.
     */
    private AdvertisementView adView;

    public static AttentionFragment newInstance() {
        return new AttentionFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Guarded because EventBus throws when an already registered subscriber registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        feedsAdapter = new FeedsAdapter(feeds, getActivity());
        adView = new AdvertisementView(getActivity());
        adView.getAds(new FeedsProcessor(adView.getContext()),2);
        // The header is added before setAdapter, which older Android ListView versions require.
        listView.addHeaderView(adView);
        listView.setDividerHeight(0);
        // This cast throws ClassCastException unless the parent fragment is a
        // BaseObserverScrollFragment, which then receives the list's scroll callbacks.
        listView.setScrollViewCallbacks((BaseObserverScrollFragment) getParentFragment());
        listView.setAdapter(feedsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through the header-aware adapter, so the raw position is
                // used without subtracting the header count.
                Feed feed = (Feed) listView.getItemAtPosition(position);
                if (feed != null) {
                    Intent intent = null;
                    // dataType "1" opens a detail screen, video or plain; "2" is handed to
                    // AdClickUtil; a null item or any other value is ignored.
                    if ("1".equals(feed.dataType)) {
                        if (feed.isVideoFeed()) {
                            // The video screen gets only id, URL and dimensions copied into a
                            // VideoDetail, while the plain screen gets the whole Feed as an extra.
                            VideoDetail videoDetail = new VideoDetail();
                            videoDetail.setFeed_id(feed.id);
                            videoDetail.setVideo_url(feed.videoUrl);
                            videoDetail.setVideo_width(feed.videoWidth);
                            videoDetail.setVideo_height(feed.videoHeight);
                            intent = VideoFeedDetailActivity.buildIntent(getActivity(), videoDetail);
                        } else {
                            intent = new Intent(getActivity(), FeedDetailActivity.class);
                            intent.putExtra("feed", feed);
                        }
                        if (intent != null) {
                            getActivity().startActivity(intent);
                        }
                    }else if ("2".equals(feed.dataType)) {
                        AdClickUtil.handleAdClick(getActivity(), feed);
                    }
                }
            }
        });
        // Shows the loading state, then requests page 0 of feeds and, as a separate request, the
        // ad list.
        loadingLayout.onLoading();
        onRefresh();
        getAds();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so the header's timer runs only while the fragment is resumed.
        adView.startTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        adView.stopTimer();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Reloads on becoming visible only while the loading layout still covers the list; if
            // a request is still running, onRefresh returns at once because refreshing is set.
            if (loadingLayout.getVisibility() == View.VISIBLE) {
                loadingLayout.onLoading();
                onRefresh();
            }
        }
    }

    private void getAds() {
        // The ad request is skipped when the time stored under this key, defaulting to 0, falls on
        // today according to DateUtils.isToday.
        long closeTime = PrefUtils.getLong("3_close_ads_time", 0L);
        boolean isExceeded = DateUtils.isToday(closeTime);
        if (!isExceeded) {
            String token = AccountHandler.getInstance().getAccessToken();
            processor.getAdsByType(new AdsHandler(getActivity()), token, "2");
        }
    }

    @Override
    public void onLastItemVisible() {
        // Loads the next page only while no request runs and the end has not been reported. For
        // example, after the first page feedPage goes from 0 to 1, and the request carries
        // lastFeedId instead of an empty string.
        if (!refreshing && !reachedEnd) {
            feedPage++;
            String token = AccountHandler.getInstance().getAccessToken();
            processor.getFeedsListByGoods(new FeedsListHandler(getActivity()), "2", feedPage+"", "10", "", "", lastFeedId, token);
            // Shows the adapter's loading footer until the handler switches it to loading or
            // no-more-data.
            feedsAdapter.onLoading();
        }
    }

    @Override
    public void onViewScrolling(int scroll) {
        super.onViewScrolling(scroll);
        // Posts state 1 once the offset passes 3 and 0 otherwise, tagged with this tab's name: an
        // offset of 4 gives 1, and 3 gives 0. A post is made on every scroll callback, not only on
        // change.
        if (scroll > 3) {
            EventBus.getDefault().post(new ScrollTopBarState("1_2", 1));
        } else {
            EventBus.getDefault().post(new ScrollTopBarState("1_2", 0));
        }
    }

    @Override
    public void onRefresh() {
        if (!refreshing) {
            // Set before sending, so a second pull or a last-item callback arriving before onStart
            // cannot start a parallel request.
            refreshing = true;
            feedPage = 0;
            // Clearing reachedEnd lets paging resume after a refresh, even if an earlier page
            // reported the end.
            reachedEnd = false;
            String token = AccountHandler.getInstance().getAccessToken();
            processor.getFeedsListByGoods(new FeedsListHandler(getActivity()), "2", feedPage+"", "10", "", "", "", token);
        }
    }

    private void onShowErrorMsg(String msg, int imageResource) {
        // With feeds on screen the error is only toasted, so the list stays visible. With none, it
        // fills the loading layout as clickable, and a click reruns onRefresh through the base
        // class listener.
        if (feedsAdapter != null && feeds.size() != 0) {
            onShowErrorMsg(msg, true, imageResource, true);
        } else {
            onShowErrorMsg(msg, false, imageResource, true);
        }
    }

    @Override
    public void onDestroy() {
        // Ends the registration made in onActivityCreated so the bus stops delivering to this
        // instance.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Subscribe
    public void onFeedsChangeEvent(FeedsChangeEvent event) {
        int position = getItemPositionByFeedsId(event.feed.id);
        if (position >= 0) {
            // Replaces the entry in place, so its position and the list order are kept; feeds not
            // held here are ignored.
            feeds.remove(position);
            feeds.add(position,event.feed);
            feedsAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onFeedsDeleteEvent(FeedsDeleteEvent event) {
        int position = getItemPositionByFeedsId(event.feed.id);
        if (position >= 0) {
            feeds.remove(position);
            // Deleting the last remaining feed also clears lastFeedId and, since feeds is now
            // empty, shows the message in the loading layout rather than as a toast.
            if(feeds.size() > 0) {
                feedsAdapter.notifyDataSetChanged();
            } else {

                lastFeedId="";
                feedsAdapter.notifyDataSetChanged();
                onShowErrorMsg(getString(R.string.error_not_recommended), R.drawable.ic_star);
            }
        }
    }

    /**
     * Linear search by id, returning the first match or -1.
     */
    private int getItemPositionByFeedsId(String fid) {
        for (int i = 0; i < feeds.size(); i++) {
            if (feeds.get(i).id.equals(fid)) {
                return i;
            }
        }
        return -1;
    }

    @Subscribe
    public void onScrollTopEvent(ScrollTopEvent event) {
        // Reacts only to the tag this fragment also uses for ScrollTopBarState; other tabs' events
        // are ignored.
        if (event.tabName.equals("1_2")) {
            listView.scrollVerticallyTo(0);
        }
    }

    class FeedsListHandler extends NativeJsonHttpResponseHandler {
        public FeedsListHandler(Context context) {
            super(context);
        }

        @Override
        public void onStart() {
            super.onStart();
            // The flag also blocks onLastItemVisible, so no further page is requested while this
            // one is in flight.
            refreshing = true;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                int ret = response.getInt("ret");
                if (ret == 0) {
                    JSONObject resultJO = response.optJSONObject("result");
                    // is_end equal to "1" marks the final page: reachedEnd stops further paging
                    // and the footer shows the no-more text.
                    if ("1".equals(resultJO.optString("is_end"))) {
                        reachedEnd = true;
                        feedsAdapter.onNomoreData(getString(R.string.no_more_feeds));
                    } else {
                        feedsAdapter.onLoading();
                    }
                    JSONArray list = resultJO.optJSONArray("list");
                    List<Feed> tmpFeeds = new Feed().phraseJsonToNewestList(list);
                    // Page 0 comes from onRefresh, so the old list is replaced. Later pages are
                    // appended, skipping items already present according to Feed.equals.
                    if (feedPage == 0) {
                        feeds.clear();
                    }
                    for (Feed feed : tmpFeeds) {
                        if (!feeds.contains(feed)) {
                            feeds.add(feed);
                        }
                    }
                    feedsAdapter.notifyDataSetChanged();
                    if (feeds.size() > 0) {
                        // The last held id becomes the cursor for the next onLastItemVisible
                        // request; an empty result shows a non-clickable message in the loading
                        // layout.
                        lastFeedId = feeds.get(feeds.size() - 1).id;
                        loadingLayout.onHide();
                    } else {
                        lastFeedId = "";
                        onShowErrorMsg(getString(R.string.error_no_dynamic_to_find), false, R.drawable.ic_star, false);
                    }
                }
                // ret 1 shows the server's error text, while ret values other than 0 or 1 leave
                // the list and the screen as they are.
                if (ret == 1) {
                    String errorMsg = ErrorProcessor.getErrorMessage(getActivity(), response);
                    onShowErrorMsg(errorMsg, R.drawable.ic_warning_gray);
                }
            } catch (Exception e) {
                // Any exception while reading the response, including a missing result object,
                // ends in the generic data-error message.
                e.printStackTrace();
                String msg = getString(R.string.error_data_error);
                onShowErrorMsg(msg, R.drawable.ic_warning_gray);
            }
            // Stops the pull indicator and releases the flag on every outcome; onFinish clears it
            // once more afterwards.
            listView.onRefreshComplete();
            refreshing = false;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            super.onFailure(statusCode, headers, throwable, response);
            String msg = ErrorProcessor.getErrorMessage(getActivity(), response);
            listView.onRefreshComplete();
            // Steps back the page that onLastItemVisible advanced so a retry asks for it again;
            // after a failed refresh feedPage stays 0.
            if (feedPage > 0) {
                feedPage--;
            }
            refreshing = false;
            onShowErrorMsg(msg, R.drawable.ic_warning_gray);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            refreshing = false;
        }
    }

    /**
     * Parses the ad list into the ads field when ret is 0; failures and parse errors keep the
     * previous list and show nothing.
     */
    class AdsHandler extends NativeJsonHttpResponseHandler {
        public AdsHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                int ret = response.getInt("ret");
                if (ret == 0) {
                    JSONObject resultJO = response.optJSONObject("result");
                    JSONArray adJA = resultJO.optJSONArray("ad_list");
                    Ads ad = new Ads();
                    ads = ad.phraseJsonToAdsList(adJA);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            super.onFailure(statusCode, headers, throwable, response);
        }
    }
}
