/*
 * Lists the feeds of one user, named by the "aiainum" intent extra, in pages fetched through
 * FeedsProcessor.getFeedsListByGoods. Each page after the first sends pageIndex and the id of the
 * last loaded feed as a cursor. FeedsListHandler parses each page into feeds, which backs
 * SelfFeedsAdapter, and rolls pageIndex back when a request fails. While registered on the default
 * EventBus, the activity replaces or removes a listed feed when another screen posts a change or
 * delete event. TopFeedHandler reorders feeds around a pinned feed, using feedPositions to
 * remember where the feed sat before.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.FeedsChangeEvent;
import com.lanririo.guimi.event.FeedsDeleteEvent;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.FeedsProcessor;
import com.lanririo.guimi.ui.widget.adapter.FeedsAdapter;
import com.lanririo.guimi.util.PermissionUtil;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.Feed;
import com.lanririo.guimi.vo.gson.VideoDetail;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFeedsActivity extends BaseListActivity {
	private FeedsProcessor feedsProcessor;
	private FeedsAdapter feedsAdapter;
	private List<Feed> feeds = new ArrayList<Feed>();
	/**
	 * Incremented before a next-page request and decremented on any failure, so it always names
	 * the last page that actually loaded.
	 */
	private int pageIndex = 0;
	/**
	 * Id of the last feed in the list, sent as the cursor for the next page; an empty list resets
	 * it to "".
	 */
	private String lastFeedId = "";
	private boolean isHost = true;
	private String userAiaiNum = "";
	private String userName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// Must run before initActionBar, which reads isHost, userName and userAiaiNum to choose
		// the title and the right button.
		getDataFromIntent();
		initActionBar();
		feedPositions = new HashMap<String, Integer>();
		feedsProcessor = new FeedsProcessor(this);
		feedsAdapter = new SelfFeedsAdapter(feeds,this);
		listView.setAdapter(feedsAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Feed item = (Feed) listView.getItemAtPosition(position);
				if (item != null) {
					// Video feeds open VideoFeedDetailActivity with a VideoDetail holding the id,
					// URL and size; all other feeds open FeedDetailActivity with the whole Feed as
					// the "feed" extra.
					if(item.isVideoFeed()) {
						VideoDetail vd = new VideoDetail();
						vd.setFeed_id(item.id);
						vd.setVideo_url(item.videoUrl);
						vd.setVideo_width(item.videoWidth);
						vd.setVideo_height(item.videoHeight);
						Intent it = VideoFeedDetailActivity.buildIntent(UserFeedsActivity.this, vd);
						startActivity(it);
						return;
					}
					Intent intent = new Intent(UserFeedsActivity.this,FeedDetailActivity.class);
					intent.putExtra("feed", item);
					startActivity(intent);
				}
			}

		});
		loadingLayout.onLoading();
		onRefresh();
	}

	/**
	 * 获取从上一页面传过来的参数
	 */
	private void getDataFromIntent() {
		// Without extras the field defaults stay: isHost true and empty name and number. If a key
		// is missing, Bundle.getString returns null for it.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			userAiaiNum = b.getString("aiainum");
			isHost = b.getBoolean("is_host");
			userName = b.getString("user_name");
		}
	}

	private void initActionBar() {
		getTitleBar().display(2);
		if (isHost) {
			getTitleBar().getTitleText().setText(getString(R.string.personal_feeds_tip));
		} else {
			getTitleBar().getTitleText().setText(userName);
		}
		getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The right button appears only when the listed feeds belong to the logged-in user. The
		// right text gets its label and listener but is left GONE.
		if (AccountHandler.getInstance().getLoginUser().getAiaiNum().equals(userAiaiNum)) {
			getTitleBar().getRightButton().setVisibility(View.VISIBLE);
			getTitleBar().getRightText().setVisibility(View.VISIBLE);
			getTitleBar().getRightText().setText(getString(R.string.notification));
			getTitleBar().getRightText().setVisibility(View.GONE);
			getTitleBar().getRightText().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(UserFeedsActivity.this, TipListActivity.class);
					startActivity(intent);
				}
			});
		}

	}

	@Override
	public void onLastItemVisible() {
		if (!isLoading && !allLoaded) {
			// The page number is raised before the request; every failure path in FeedsListHandler
			// lowers it again, so a retry asks for the same page.
			pageIndex++;
			String accessToken = AccountHandler.getInstance().getAccessToken();
			feedsProcessor.getFeedsListByGoods(new FeedsListHandler(), "","" + pageIndex, "",userAiaiNum, "", lastFeedId,accessToken);
			isLoading = true;
			feedsAdapter.onLoading();
		}
	}

	@Override
	public void onRefresh() {
		// Unlike the next-page path, a refresh is dropped while any request is pending. It resets
		// paging and sends an empty cursor, so the server starts from the newest feed.
		if (!isLoading) {
			pageIndex = 0;
			allLoaded = false;
			String accessToken = AccountHandler.getInstance().getAccessToken();
			feedsProcessor.getFeedsListByGoods(new FeedsListHandler(), "", "" + pageIndex, "", userAiaiNum,"", "",accessToken);
			isLoading = true;
		}
	}

	class FeedsListHandler extends JsonHttpResponseHandler {

		@Override
		public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			try {
				int errNum = response.getInt("ret");
				if (errNum == 0) {
					JSONObject result = response.optJSONObject("result");
					// is_end "1" from the server is the only signal that ends paging; a short page
					// alone does not.
					if ("1".equals(result.optString("is_end"))) {
						allLoaded = true;
						feedsAdapter.onNomoreData(UserFeedsActivity.this.getString(R.string.no_more_feeds));
					}
					Feed fetchedObj = new Feed();

					// On page zero the old feeds and the saved pin positions are cleared before
					// the new page is added.
					if(pageIndex==0){ 
						feeds.clear();
						feedPositions.clear();
					}
					feeds.addAll(fetchedObj.phraseJsonToNewestList(result.optJSONArray("list")));
					feedsAdapter.notifyDataSetChanged();
					// The last feed's id becomes the cursor for the next page. An empty list
					// instead shows a host or visitor message and clears the cursor.
					if (feeds.size() > 0) {
						lastFeedId = feeds.get(feeds.size() - 1).id;
					} else {
						if (isHost) {
							onShowErrorMsg(getResources().getString(R.string.no_personal_feeds_hoster), false, R.drawable.ic_star);
						} else {
							onShowErrorMsg(getResources().getString(R.string.no_personal_feeds_customer), false,R.drawable.ic_star);
						}
						lastFeedId = "";
					}
				}
				if (errNum == 1) {
					// A ret 1 answer undoes the page increment so the same page can be requested
					// again.
					if (pageIndex > 0)
						pageIndex--;
					onShowErrorMsg(ErrorProcessor.getErrorMessage(UserFeedsActivity.this, response),R.drawable.ic_warning_gray);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A parse failure is treated like a server error: the page is rolled back and a
				// generic data-error message is shown.
				if (pageIndex > 0)
					pageIndex--;
				onShowErrorMsg(getString(R.string.error_data_error), R.drawable.ic_warning_gray);
			}
			listView.onRefreshComplete();
			isLoading = false;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			String errMsg = ErrorProcessor.getErrorMessage(UserFeedsActivity.this, errorResponse);
			listView.onRefreshComplete();
			if (pageIndex > 0)
				pageIndex--;
			isLoading = false;
			onShowErrorMsg(errMsg,R.drawable.ic_warning_gray);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			loadingLayout.onHide();
		}
	}

	/**
	 * Chooses the flag for the three-argument overload by whether any feeds are already listed.
	 */
	private void onShowErrorMsg(String errMsg, int drawableRes) {
		if (feedsAdapter != null && feeds.size() != 0) {
			onShowErrorMsg(errMsg, true, drawableRes);
		} else {
			onShowErrorMsg(errMsg, false, drawableRes);
		}
	}

	/**
	 * Linear search by id; returns -1 when the feed is not in the list, which both event handlers
	 * treat as "ignore".
	 */
	private int getItemPositionByFeedsId(String feedsId) {
		for (int i = 0; i < feeds.size(); i++) {
			if (feeds.get(i).id.equals(feedsId)) {
				return i;
			}
		}
		return -1;
	}

	private String topFeedId;
	private HashMap<String, Integer> feedPositions;

	/**
	 * Swaps the changed feed into its old slot, so edits made on another screen show here without
	 * reloading.
	 */
	@Subscribe
	public void onFeedsChangeEvent(FeedsChangeEvent event) {
		int feedPosition = getItemPositionByFeedsId(event.feed.id);
		if (feedPosition >= 0) {
			feeds.remove(feedPosition);
			feeds.add(feedPosition, event.feed);
			feedsAdapter.notifyDataSetChanged();
		}
	}

	@Subscribe
	public void onFeedsDeleteEvent(FeedsDeleteEvent event) {
		// Removes a feed deleted elsewhere; when that empties the list, a placeholder message is
		// shown in its place.
		int feedPosition = getItemPositionByFeedsId(event.feed.id);
		if (feedPosition >= 0) {
			feeds.remove(feedPosition);
			if (feeds.size() > 0) {
				feedsAdapter.notifyDataSetChanged();
			} else {
				feedsAdapter.notifyDataSetChanged();
				onShowErrorMsg(getString(R.string.error_to_write), false, R.drawable.ic_star);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters before teardown so no feed event reaches the activity while it is being
		// destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		feedPositions.clear();
	}

	class SelfFeedsAdapter extends FeedsAdapter {
		public SelfFeedsAdapter(List<Feed> feeds,Context context) {
			super(feeds,context);
		}

		@Override
		public void bindContentHolder(ViewHolder holder, final Feed item,
				int position) {
			super.bindContentHolder(holder, item, position);
			// Reads the login user's VIP permission bits and tests flag 2, and only goes further
			// when the list belongs to that user.
			int vipPermission = AccountHandler.getInstance().getLoginUser().getVipPermission();
			boolean isSetFeedsTop = PermissionUtil.hasFlag(2, vipPermission);
			if (isSetFeedsTop && AccountHandler.getInstance().getLoginUser().getAiaiNum().equals(userAiaiNum)) {
				if (item.reviewStatus == 1) {
				}
			}

		}

	}

	class TopFeedHandler extends NativeJsonHttpResponseHandler {
		/**
		 * The activity whose feeds, positions, adapter and list this handler changes.
		 */
		UserFeedsActivity activity;

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			try {
				int errNum = response.getInt("ret");
				if (errNum == 0) {
					// Clears the self-pin flag on the first feed before the top-feed check below.
					activity.feeds.get(0).setTopBySelf(false);
					// only the first feed of the list is checked
					Iterator<Feed> iterator = activity.feeds.iterator();
					if (iterator.hasNext()) {
						Feed item = iterator.next();
						if (!TextUtils.isEmpty(item.id) && item.id.equals(activity.topFeedId)) {
							item.setTopBySelf(!item.isTopBySelf());
							// Pinning stores the feed's current index in feedPositions and moves
							// the feed to the front. Unpinning moves it back to that stored index
							// unless the index was 0.
							if (item.isTopBySelf()) {
								activity.feedPositions.put(item.id, activity.feeds.indexOf(item));
								activity.feeds.remove(item);
								activity.feeds.add(0, item);
							} else {
								int top = activity.feedPositions.get(item.id);
								if (top != 0) {
									activity.feeds.remove(item);
									activity.feeds.add(top, item);
								}
							}
						}
					}

					// After reordering, the list scrolls to the top and a full refresh reloads
					// page zero from the server.
					activity.feedsAdapter.notifyDataSetChanged();
					activity.listView.setSelection(0);
					activity.onRefresh();
				} else {
					// A non-zero ret goes through onFailure with a null throwable, so the server's
					// message is shown as a toast.
					onFailure(statusCode, headers, null, response);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				onFailure(statusCode, headers, e, response);
			}
		}



		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			String errMsg = ErrorProcessor.getErrorMessage(activity,statusCode, throwable, errorResponse);
			Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
		}
	}
}
