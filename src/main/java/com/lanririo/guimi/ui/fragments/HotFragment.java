/*
 * Shows a paged, pull-to-refresh list of recommended feeds, with an ad header and a topic header.
 * onRefresh loads page 0 and onLastItemVisible asks for the next page; FeedsListHandler merges
 * each response into the feeds list that the adapter shows, and tracks lastFeedId, the end of data
 * and any errors. The refreshing flag stops requests from overlapping. EventBus events replace or
 * remove a feed, or scroll the list to the top, and scrolling posts a top-bar state tagged "1_0".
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
import com.lanririo.guimi.ui.widget.TopicView;
import com.lanririo.guimi.ui.widget.adapter.FeedsAdapter;
import com.lanririo.guimi.util.AdClickUtil;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.Ads;
import com.lanririo.guimi.vo.Feed;
import com.lanririo.guimi.vo.gson.VideoDetail;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 推荐fragment
 * 
 * 
 */
public class HotFragment extends BaseObservableListFragment {
	private FeedsAdapter feedsAdapter;
	private AdvertisementView advertisementView;
	//话题view布局
	private TopicView topicView;
	
	@SuppressWarnings("unused")
	private List<Ads> ads = new ArrayList<Ads>();
	//feeds数据
	private List<Feed> feeds = new ArrayList<Feed>();

	/**
	 * Zero-based page index: it is raised before a load-more request and lowered again when that
	 * request fails.
	 */
	private int feedPage = 0;
	private String lastFeedId = "";
	List<String> labels = new ArrayList<String>();
	List<View> headerViews = new ArrayList<View>();
	/**
	 * The topic header is added at most once, on the first successful response where
	 * topicView.getData() is nonzero.
	 */
	private boolean showTopicHeader = true;
	
	public static HotFragment newInstance() {
		return new HotFragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// EventBus refuses to register the same subscriber twice, so registration is guarded here.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		feedsAdapter = new FeedsAdapter(feeds, getActivity());
		advertisementView = new AdvertisementView(getActivity());
		advertisementView.getAds(new FeedsProcessor(advertisementView
				.getContext()), 1);
		
		topicView = new TopicView(getActivity());
		
		listView.addHeaderView(advertisementView);
		listView.setScrollViewCallbacks((BaseObserverScrollFragment) getParentFragment());
		listView.setAdapter(feedsAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header rows yield no Feed, so the null check makes taps on the ad or topic
				// header do nothing.
				Feed feed = (Feed) listView.getItemAtPosition(position);
				if (feed != null) {
					// dataType "1" opens a detail screen (video or regular), "2" goes to the ad
					// handler, and any other value is ignored.
					if ("1".equals(feed.dataType)) {
						if (feed.isVideoFeed()) {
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
						// adv
						AdClickUtil.handleAdClick(getActivity(), feed);
					}
				}
			}
		});

		// Shows the loading layout and starts the first page; the handler hides it or shows an
		// error.
		loadingLayout.onLoading();
		onRefresh();
	}
	
	/**
	 * 根据滚动位置通知顶部栏状态
	 */
	@Override
	public void onViewScrolling(int scrollPosition) {
		super.onViewScrolling(scrollPosition);
		// Posts state 1 once scrollPosition is above 3 and state 0 otherwise, on every scroll
		// callback.
		if (scrollPosition > 3) {
			EventBus.getDefault().post(new ScrollTopBarState("1_0",1));
		}else{
			EventBus.getDefault().post(new ScrollTopBarState("1_0",0));
		}
	}

	@Override
	public void onLastItemVisible() {
		// Load-more runs only when no request is in flight and the server has not yet reported the
		// end.
		if (!refreshing && !reachedEnd) {
			feedPage++;
			String token = AccountHandler.getInstance().getAccessToken();
			// lastFeedId goes with feedPage so the server can continue after the last item already
			// shown; a refresh sends it empty.
			processor.getFeedsListByGoods(new FeedsListHandler(getActivity()),
					"6",feedPage + "", "10", "", "", lastFeedId, token);
			feedsAdapter.onLoading();
		}
	}

	@Override
	public void onRefresh() {
		// Resetting the page and the end flag happens only when no request is running, so a pull
		// during a load is ignored.
		if (!refreshing) {
			refreshing = true;
			feedPage = 0;
			reachedEnd = false;
			String token = AccountHandler.getInstance().getAccessToken();
			processor.getFeedsListByGoods(new FeedsListHandler(getActivity()),
					"6",feedPage + "", "10", "", "", "", token);
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The ad rotation timer runs only while the fragment is resumed.
		advertisementView.startTimer();
	}

	@Override
	public void onPause() {
		super.onPause();
		advertisementView.stopTimer();
	}

	private void onShowErrorMsg(String msg, int iconResId) {
		// Passes false when nothing is listed and true once feeds are shown.
		if (feedsAdapter == null || feeds.size() == 0) {
			onShowErrorMsg(msg, false, iconResId, true);
		} else {
			onShowErrorMsg(msg, true, iconResId, true);
		}
	}

	@Subscribe
	public void onFeedsChangeEvent(FeedsChangeEvent event) {
		// The updated feed takes the old feed's index, so the list order is kept; unknown ids are
		// ignored.
		int pos = getItemPositionByFeedsId(event.feed.id);
		if (pos >= 0) {
			feeds.remove(pos);
			feeds.add(pos, event.feed);
			feedsAdapter.notifyDataSetChanged();
		}
	}

	@Subscribe
	public void onFeedsDeleteEvent(FeedsDeleteEvent event) {
		int pos = getItemPositionByFeedsId(event.feed.id);
		if (pos >= 0) {
			feeds.remove(pos);
			if (feeds.size() > 0) {
				feedsAdapter.notifyDataSetChanged();
			} else {
				feedsAdapter.notifyDataSetChanged();
				// Removing the last feed clears lastFeedId and shows the empty-list message.
				lastFeedId = "";
				onShowErrorMsg(getResources().getString(R.string.error_not_recommended),R.drawable.ic_star);
			}
		}
	}

	/**
	 * Linear scan that returns the first matching index, or -1.
	 */
	private int getItemPositionByFeedsId(String id) {
		for (int i = 0; i < feeds.size(); i++) {
			if (feeds.get(i).id.equals(id)) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * 滚动回到顶部
	 */
	@Subscribe
	public void onScrollTopEvent(ScrollTopEvent event) {
		// Only the "1_0" tag scrolls this list.
		if(event.tabName.equals("1_0")){
			listView.scrollVerticallyTo(0);
		}
	}
	
	//请求数据返回handler
	class FeedsListHandler extends NativeJsonHttpResponseHandler {
		@Override
		public void onStart() {
			// Setting the flag here also blocks new requests while a load-more is running, not
			// only during a refresh.
			refreshing = true;
			super.onStart();
		}
		public FeedsListHandler(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject resp) {
			super.onSuccess(statusCode, headers, resp);
			try {
				int ret = resp.getInt("ret");
				// ret 0 means success and ret 1 shows the server's error message; any other value
				// only ends the refresh.
				if (ret == 0) {
					JSONObject jresult = resp.optJSONObject("result");
					// An is_end of "1" sets reachedEnd and shows the footer message, so
					// onLastItemVisible stops paging.
					if ("1".equals(jresult.optString("is_end"))) {
						reachedEnd = true;
						feedsAdapter.onNomoreData(getResources().getString(R.string.no_more_feeds));
					}
					List<Feed> pageFeeds = new Feed()
					.phraseJsonToNewestList(jresult.optJSONArray("list"));
					// Page 0 replaces the list; later pages append, skipping feeds the list
					// already contains by equals.
					if (feedPage == 0) {
						feeds.clear();
					}
					for (Feed pageFeed : pageFeeds) {
						if (!feeds.contains(pageFeed)) {
							feeds.add(pageFeed);
						}
					}
					feedsAdapter.notifyDataSetChanged();
					
					if (topicView.getData()!=0&&showTopicHeader) {
						listView.addHeaderView(topicView);
						showTopicHeader = false;
					}
					
					if (feeds.size() > 0) {
						// After a page ending in ids a, b, c, lastFeedId becomes "c" for the next
						// load-more.
						lastFeedId = feeds.get(feeds.size() - 1).id;
						loadingLayout.onHide();
					} else {
						lastFeedId = "";
						onShowErrorMsg(
								getResources().getString(
										R.string.error_not_recommended),
										R.drawable.ic_star);
					}
				}
				if (ret == 1) {
					String msg = ErrorProcessor.getErrorMessage(getActivity(),
							resp);
					onShowErrorMsg(msg, R.drawable.ic_warning_gray);
				}
			} catch (Exception e) {
				// Any parse error, including a null "result", rolls back a load-more page so the
				// next scroll asks for the same page again; a refresh leaves it at 0.
				if (feedPage > 0) {
					feedPage--;
				}
				e.printStackTrace();
				onShowErrorMsg(getResources().getString(R.string.error_data_error), R.drawable.ic_warning_gray);
			}
			// Runs after both the success and the error paths, so the pull indicator always ends.
			listView.onRefreshComplete();
			refreshing = false;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			String msg = ErrorProcessor.getErrorMessage(getActivity(), errorResponse);
			listView.onRefreshComplete();
			// Only a failed load-more rolls back feedPage; a failed refresh leaves it at 0.
			if (feedPage > 0) {
				feedPage--;
			}
			refreshing = false;
			onShowErrorMsg(msg, R.drawable.ic_warning_gray);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// Clears the flag again after success or failure.
			refreshing = false;
		}
	}
}
