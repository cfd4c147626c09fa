/*
 * Shows the newest feeds in a paged list with a rotating ad header. onRefresh loads page 1, and
 * onLastItemVisible loads the next page, passing the id of the last listed feed. FeedsListHandler
 * replaces the list on page 1 and otherwise appends only items not already present. Ads are
 * requested once after the first feed request, unless ads were closed today; while ads are shown,
 * a Timer moves the ad pager forward every five seconds until onDestroyView cancels it. onResume
 * refreshes once when DiscoverFeedsFragment.isRefreshing has been set.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.ui.FeedDetailActivity;
import com.lanririo.guimi.ui.widget.BaseListFragment;
import com.lanririo.guimi.ui.widget.adapter.FeedsAdapter;
import com.lanririo.guimi.util.DateUtils;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.vo.Ads;
import com.lanririo.guimi.vo.Feed;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewestFragment extends BaseListFragment {

	private FeedsAdapter feedsAdapter;
	private List<Ads> adsList = new ArrayList<>();
	private List<Feed> feedList = new ArrayList<>();
	/**
	 * One-based page number: 1 is the first page.
	 */
	private int page = 1;

	/**
	 * Id of the last feed in feedList, sent with next-page requests.
	 */
	private String lastFeedId = "";

	@Override
	public void onLastItemVisible() {
		// No paging while a request is running or after is_end "1".
		if (isRefreshing || allLoaded)
			return;
		page++;
		String token = AccountHandler.getInstance().getAccessToken();
		feedsProcessor.getFeedsListByGoods(new FeedsListHandler(), "0", "" + page, "10", "", "", lastFeedId, token);
		feedsAdapter.onLoading();
	}

	@Override
	public void onRefresh() {
		if (isRefreshing)
			return;
		// isRefreshing is set before the request, so repeated pulls are ignored until onSuccess or
		// onFinish clears it.
		isRefreshing = true;
		page = 1;
		allLoaded = false;
		String token = AccountHandler.getInstance().getAccessToken();

		// 启动异步任务,并传入相应的参数
		feedsProcessor.getFeedsListByGoods(new FeedsListHandler(), "0", "" + page, "10", "", "", "", token);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);


		feedsAdapter = new FeedsAdapter(feedList, getActivity());
		// Starts the header with no ads; AdsHandler supplies the list later.
		listView.setAdsData(null, 2, getActivity());
		listView.setAdapter(feedsAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
				Feed feed = (Feed) listView.getItemAtPosition(position);
				if (feed != null) {
						Intent intent = new Intent(getActivity(), FeedDetailActivity.class);
						// The clicked position is registered with FeedDetailActivity. The callback
						// writes into feedList at currentPosition - 1, one less than the list
						// position; for example, position 3 updates feedList.get(2).
						FeedDetailActivity.setOnLikeOrCommentNumChangeListener(position, new FeedDetailActivity.OnLikeOrCommentNumChangeListener() {
							@Override
							public void onFeedsDataChange(int currentPosition, Feed feed) {
								feedList.get(currentPosition - 1).allLikeNum = feed.allLikeNum;
								feedList.get(currentPosition - 1).allCommentNum = feed.allCommentNum;
								feedList.get(currentPosition - 1).isLike = feed.isLike;
								feedList.get(currentPosition - 1).likeUsers = feed.likeUsers;
								feedsAdapter.notifyDataSetChanged();
							}
						});
						intent.putExtra("feed", feed);
						getActivity().startActivity(intent);
				}
			}
		});

		loadingLayout.onLoading();
		onRefresh();

		// The ad request goes out after the first feed request and is not repeated on later
		// refreshes.
		getAds();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The static flag is cleared here, so each time it is set it causes only one refresh.
		if (DiscoverFeedsFragment.isRefreshing) {
			DiscoverFeedsFragment.isRefreshing = false;
			onRefresh();
		}
	}

	private void getAds(){
		// Skips ads when the stored close time falls on today; the default of 0 is used when no
		// time has been stored.
		if (DateUtils.isToday(PrefUtils.getLong("2_close_ads_time", 0L))){
			return;
		}
		String token = AccountHandler.getInstance().getAccessToken();
		feedsProcessor.getAdsByType(new AdsHandler(), token, "0");
	}

	class AdsHandler extends JsonHttpResponseHandler {
		@Override
		public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
			super.onSuccess(i, headers, jsonObject);
			try {
				int ret = jsonObject.getInt("ret");
				if (ret == 0) {
					JSONObject object = jsonObject.optJSONObject("result");
					JSONArray array = object.optJSONArray("ad_list");
					// The parsed list replaces adsList; the pager and timer are set up only when
					// it has items.
					adsList = new Ads().phraseJsonToAdsList(array);
					if (adsList != null && adsList.size() > 0) {
						listView.setAdsData(adsList, 2, getActivity());
						startTimer();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
			// Ad failures are ignored, so the header simply stays without ads.
			super.onFailure(i, headers, throwable, jsonObject);
		}
	}

	private Timer timer;
	private TimerTask timerTask;

	@Override
	public void onDestroyView() {
		// Cancelling the timer stops ticks from advancing a pager whose view is being destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroyView();
	}
	private void startTimer() {
		if (adsList == null || adsList.size() == 0) {
			return;
		}

		// Any earlier timer is cancelled, so only one runs even if ads load again.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// The task runs on the Timer thread, so each tick posts to a Handler on the main
				// looper before touching the list view; ticks are skipped once the fragment has no
				// activity.
				if (getActivity() != null) {
					Handler mHandler = new Handler(getActivity().getMainLooper()) {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							switch (msg.what) {
								case 1000:
									listView.setViewPagerToNext();
									break;
								default:
									break;
							}
						}
					};
					Message m = mHandler.obtainMessage();
					m.what = 1000;
					mHandler.sendMessage(m);
				}
			}
		};
		// First tick after 5000 ms, then one every 5000 ms.
		timer.schedule(timerTask, 5000, 5000);
	}

	class FeedsListHandler extends JsonHttpResponseHandler {
		@Override
		public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
			super.onSuccess(i, headers, jsonObject);
			try {
				int ret = jsonObject.getInt("ret");
				if (ret == 0) {
					JSONObject json = jsonObject.optJSONObject("result");

					String end = json.optString("is_end");
					if ("1".equals(end)) {
						allLoaded = true;
						feedsAdapter.onNomoreData(GuimiApplication.getInstance().getString(R.string.no_more_feeds));
					}
					Feed feed = new Feed();

					List<Feed> tmpList = feed.phraseJsonToNewestList(json.optJSONArray("list"));
					// Page 1 means a refresh, so earlier rows are dropped.
					if (page == 1)
						feedList.clear();
					for (Feed item : tmpList) {
						// contains uses Feed.equals, so a feed returned again on a later page is
						// not added twice.
						if (!feedList.contains(item)) {
							feedList.add(item);
						}
					}
					feedsAdapter.notifyDataSetChanged();

					// The loading layout is hidden only when there are feeds; an empty result
					// shows the no-new-feeds message instead.
					if (feedList.size() > 0) {
						lastFeedId = feedList.get(feedList.size() - 1).id;
						loadingLayout.onHide();
					} else {
						lastFeedId = "";
						onShowErrorMsg(GuimiApplication.getInstance().getString(R.string.no_new_feeds), R.drawable.ic_star);
					}
				}
				// ret 1 shows the server's error message; other non-zero values show nothing.
				if (ret == 1) {
					onShowErrorMsg(ErrorProcessor.getErrorMessage(getActivity(), jsonObject), R.drawable.ic_warning_gray);
				}
			} catch (Exception e) {
				e.printStackTrace();
				onShowErrorMsg(GuimiApplication.getInstance().getString(R.string.error_load_data), R.drawable.ic_warning_gray);
			}
			listView.onRefreshComplete();
			isRefreshing = false;
		}

		@Override
		public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
			super.onFailure(i, headers, throwable, jsonObject);
			String strMsg = ErrorProcessor.getErrorMessage(getActivity(), jsonObject);
			listView.onRefreshComplete();
			// Steps back the page counter so the failed page is requested again; a failed refresh
			// leaves page at 1.
			if (page > 1)
				page--;
			onShowErrorMsg(strMsg, R.drawable.ic_warning_gray);
		}

		/**
		 * onFinish runs after either outcome; it clears isRefreshing and ends the list's refresh
		 * state.
		 */
		@Override
		public void onFinish() {
			super.onFinish();
			isRefreshing = false;
			listView.onRefreshOver();
		}
	}

	/**
	 * Passes false when nothing is listed yet and true when feeds are already shown.
	 */
	private void onShowErrorMsg(String msg, int iconId) {
		if (feedsAdapter == null || feedList.size() == 0)
			onShowErrorMsg(msg, false, iconId);
		else
			onShowErrorMsg(msg, true, iconId);
	}

}
