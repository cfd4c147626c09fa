/*
 * Shows a paged list of feeds for one source picked from the launch extras: a circle, a topic
 * (optionally narrowed by a goods id), or the treasureShareType 7 list. onCreate reads the extras,
 * builds the title bar, attaches the adapter and an ad header, then calls onRefresh and
 * getAdsData. onRefresh requests page 0 and onLastItemVisible requests the next page with
 * lastFeedId as a cursor; every response goes to a new FeedsListHandler, which merges items into
 * the shared feeds list, updates the paging state and rolls pageIndex back on failure. EventBus
 * events replace or remove loaded feeds in place, and the static needsRefresh flag forces a reload
 * on the next resume.
 */
package com.lanririo.guimi.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.bluetooth.BluetoothContext;
import com.lanririo.guimi.event.FeedsChangeEvent;
import com.lanririo.guimi.event.FeedsDeleteEvent;
import com.lanririo.guimi.event.NavigateMainEvent;
import com.lanririo.guimi.globalmsg.GlobalMsgUtil;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.FeedsProcessor;
import com.lanririo.guimi.ui.widget.AdvertisementView;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.TitleBar;
import com.lanririo.guimi.ui.widget.adapter.FeedsAdapter;
import com.lanririo.guimi.util.ARoutUtil;
import com.lanririo.guimi.util.AdClickUtil;
import com.lanririo.guimi.util.MTACountUtil;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.Circle;
import com.lanririo.guimi.vo.Feed;
import com.lanririo.guimi.vo.GlobalMsg;
import com.lanririo.guimi.vo.TopicListItem;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * @ClassName: ThemeFeedsActivity.java
 * @Description: This activity is to show the feeds list under a theme when click theme item.
 */

public class ThemeFeedsActivity extends BaseListActivity {
	/**
	 * Being static, it can be set without a reference to this activity; onResume reads it, scrolls
	 * to the top, reloads and clears it, so each set causes one reload.
	 */
	public static boolean needsRefresh = false;
	private FeedsProcessor feedsProcessor;
	private FeedsAdapter feedsAdapter;
	private Circle circle;
	private TopicListItem topicItem;
	private int treasureShareType;
	private AdvertisementView advertisementView;
	/**
	 * Backing list shared with feedsAdapter; the response handler and the event subscribers change
	 * it in place and then call notifyDataSetChanged.
	 */
	private List<Feed> feeds = new ArrayList<Feed>();
	/**
	 * Zero means the next response answers a refresh and replaces the list. onLastItemVisible
	 * increments it before asking for the next page, and failures decrement it again.
	 */
	private int pageIndex = 0;
	/**
	 * Id of the last feed in the whole list, sent as the cursor for the next page; reset to "" on
	 * refresh and when the list ends up empty.
	 */
	private String lastFeedId = "";
	/**
	 * When a loaded page contains this id, its index goes into targetPosition and the id is
	 * cleared, so the jump happens only once.
	 */
	private String targetFeedId = "";
	/**
	 * -1 means no scroll is pending.
	 */
	private int targetPosition = -1;
	private int clickedPosition = -1;
	/**
	 * When true, showFail builds the dialog but does not show it.
	 */
	private boolean isDialogDisabled = false;
	private RelativeLayout globalMsgLayout;
	private TextView globalMsgTextView;
	/**
	 * Holds the is_special value from the latest successful response.
	 */
	private int isSpecial;
	private String goodsId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getDataFromIntent();
		initActionBar();

		EventBus.getDefault().register(this);
		feedsProcessor = new FeedsProcessor(this);
		feedsAdapter = new FeedsAdapter(feeds, this, false);

		listView.setAdapter(feedsAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row is looked up through the list view rather than by indexing feeds, since
				// position also counts the header views; a null result is ignored.
				Feed feed = (Feed) listView.getItemAtPosition(position);
				clickedPosition = position - 2;
				if (feed != null) {

					// dataType "1" opens the detail screen with the Feed as an extra and "2" goes
					// to ad click handling; any other value does nothing.
					if ("1".equals(feed.dataType)) {
						Intent intent = new Intent(ThemeFeedsActivity.this, FeedDetailActivity.class);
						intent.putExtra("feed", feed);
						startActivity(intent);

					} else if ("2".equals(feed.dataType)) {
						AdClickUtil.handleAdClick(ThemeFeedsActivity.this, feed);
					}

				}
			}
		});
		// A tap on the loading layout retries both initial requests.
		loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
			@Override
			public void onLoadingClick() {
				onRefresh();
				getAdsData();
			}
		});
		// Added as a header so the ads scroll together with the feeds.
		advertisementView = new AdvertisementView(this);
		listView.addHeaderView(advertisementView);
		onRefresh();
		getAdsData();
	}

	/**
	 * Ads are fetched by circle id if a circle was passed, otherwise by topic id; with neither, as
	 * for the type 7 list, the header is given null data.
	 */
	private void getAdsData() {
		if (circle != null) {
			advertisementView.getAds(feedsProcessor, 12, circle.id);
		} else if (topicItem != null) {
			advertisementView.getAds(feedsProcessor, 12, topicItem.topicId);
		} else {
			advertisementView.setAdsData(null, 1, null);
		}
	}

	/**
	 * Missing keys leave circle and topicItem null and treasureShareType 0; without any extras
	 * every field keeps its default.
	 */
	private void getDataFromIntent() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			circle = (Circle) bundle.getSerializable("theme");
			topicItem = bundle.getParcelable("topicThem");
			targetFeedId = bundle.getString("target_feed_id");
			treasureShareType = bundle.getInt("treasure_share_type", 0);
			goodsId=bundle.getString("goods_id");
		}
	}

	/**
	 * The title view gets a fixed 600 pixel width, centred. A circle shows its title and the
	 * write-feed icon; type 7 shows a fixed title with no icon; otherwise the topic title is
	 * wrapped in '#', and the icon is hidden when the topic's isSpecial is 1.
	 */
	private void initActionBar() {
		TitleBar titleBar = getTitleBar();
		TextView actionTitle = ((TextView) titleBar.findViewById(R.id.txt_title));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionTitle.getLayoutParams();
		params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		params.width = 600;
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		actionTitle.setLayoutParams(params);
		globalMsgLayout = titleBar.getGlobalMsgLayout();
		globalMsgTextView = titleBar.getGlobalMsgTextView();
		globalMsgTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MTACountUtil.trackGlobalMsgClick(ThemeFeedsActivity.this);
				Intent intent = new Intent(ThemeFeedsActivity.this, GlobalMsgActivity.class);
				startActivity(intent);
			}
		});
		titleBar.display(5);
		titleBar.getRightText().setVisibility(View.GONE);
		if (circle != null) {
			titleBar.getTitleText().setText(circle.themeTitle);
			titleBar.getRightIcon().setImageResource(R.drawable.ic_write_feed);
			titleBar.getRightIcon().setVisibility(View.VISIBLE);

		} else {
			if (treasureShareType == 7) {// 晒单记录列表

				titleBar.getTitleText().setText("#我的晒单记录#");
				getTitleBar().getRightIcon().setVisibility(View.GONE);
			} else {
				// 话题标题获取
				titleBar.getTitleText().setText("#" + topicItem.title + "#");
				titleBar.getRightIcon().setImageResource(R.drawable.ic_write_topic);
				getTitleBar().getRightIcon().setVisibility(topicItem.isSpecial == 1 ? View.GONE : View.VISIBLE);
			}
		}
		// Posting needs complete account info first, otherwise checkInfoComplete is called. A
		// circle routes to "/sm/post_feed" with its name and id in the parameter map; a topic
		// opens PostTopicsActivity with the topic item.
		titleBar.getRightIcon().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AccountHandler.getInstance().isInfoComplete()) {
					AccountHandler.getInstance().checkInfoComplete(ThemeFeedsActivity.this);
				} else {
					if (circle != null) {
						Map<String, Object> themData = new HashMap<String, Object>();
						themData.put("themName", circle.themeTitle);
						themData.put("themId", circle.id);
						ARoutUtil.navigateWithParams("/sm/post_feed", themData);
					} else {
						Intent intent = new Intent(ThemeFeedsActivity.this, PostTopicsActivity.class);
						intent.putExtra("intent_theme", topicItem);
						startActivity(intent);
					}
				}
			}
		});

			getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								ThemeFeedsActivity.this.finish();
							}
						});
	}

	@Override
	public void onLastItemVisible() {
		// allLoaded is set true when the server reports is_end "1", so here true means the last page
		// was already reached. A next page is requested only while nothing is loading and that end
		// has not been seen.
		if (!isLoading && !allLoaded) {
			pageIndex++;
			// Mirrors the branches of onRefresh but sends the incremented page and lastFeedId. For
			// example, after a first page whose last feed has id X, this call sends page "1" with
			// cursor X, and then the adapter shows its loading footer.
			String accessToken = AccountHandler.getInstance().getAccessToken();
			if (circle != null) {
				feedsProcessor.getFeedsListByGoods(new FeedsListHandler(), "3", pageIndex + "", "10", "", circle.id, lastFeedId, accessToken);
			} else {
				if(treasureShareType == 7){// 晒单记录列表
					feedsProcessor.getFeedsListByGoods(new FeedsListHandler(), "7", pageIndex + "", "10", "", "", lastFeedId, accessToken);
				}else{
					if(StringUtils.isNotEmpty(goodsId)){
						feedsProcessor.getGoodsFeedsList(new FeedsListHandler(), "3", pageIndex + "", "10", "", topicItem.topicId
								+ "", lastFeedId, accessToken,goodsId);
					}else{
						feedsProcessor.getFeedsListByGoods(new FeedsListHandler(), "3", pageIndex + "", "10", "", topicItem.topicId
								+ "", lastFeedId, accessToken);
					}
				}
				
			}
			feedsAdapter.onLoading();
		}
	}

	@Override
	public void onRefresh() {
		// Paging state is reset before the request so the handler treats the answer as a first
		// page and clears the old list. The circle branch passes a literal "", and the other
		// branches pass lastFeedId, which was just reset to "".
		if (!isLoading) {
			pageIndex = 0;
			allLoaded = false;
			lastFeedId = "";
			String accessToken = AccountHandler.getInstance().getAccessToken();
			if (circle != null) {
				feedsProcessor.getFeedsListByGoods(new FeedsListHandler(), "3", pageIndex + "", "10", "", circle.id, "", accessToken);
			} else {
				if(treasureShareType == 7){// 晒单记录列表
					feedsProcessor.getFeedsListByGoods(new FeedsListHandler(), "7", pageIndex + "", "10", "", "", lastFeedId, accessToken);
				}else{
					if(StringUtils.isNotEmpty(goodsId)){
						feedsProcessor.getGoodsFeedsList(new FeedsListHandler(), "3", pageIndex + "", "10", "", topicItem.topicId
								+ "", lastFeedId, accessToken,goodsId);
					}else{
						feedsProcessor.getFeedsListByGoods(new FeedsListHandler(), "3", pageIndex + "", "10", "", topicItem.topicId
								+ "", lastFeedId, accessToken);
					}
				}
			}
		}
	}

	/**
	 * A new instance is created for each list request. ret 0 merges the page and ret 1 shows the
	 * server's error; any other ret only hides the loading layout and completes the refresh.
	 */
	class FeedsListHandler extends JsonHttpResponseHandler {

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			loadingLayout.onHide();
			try {
				int ret = response.getInt("ret");
				if (ret == 0) {
					JSONObject result = response.optJSONObject("result");
					// is_end "1" marks the last page. allLoaded is then set so onLastItemVisible
					// stops asking, and the adapter shows the no-more footer.
					String isEnd = result.optString("is_end");
					//是否特殊话题
					isSpecial=result.optInt("is_special");
					if ("1".equals(isEnd)) {
						allLoaded = true;
						feedsAdapter.onNomoreData(getString(R.string.no_more_feeds));
					}
					List<Feed> meetfeedsList = new Feed().phraseJsonToNewestList(result.optJSONArray("list"));
					// Page 0 answers a refresh, so old items are dropped; later pages append.
					if (pageIndex == 0) {
						feeds.clear();
					}
					for (Feed feed : meetfeedsList) {
						// contains relies on Feed's equals, so a feed already in the list is
						// skipped rather than shown twice.
						if (!feeds.contains(feed)) {
							if (StringUtils.isNotEmpty(targetFeedId) && targetFeedId.equals(feed.id)) {
								// The index is taken before the add, so with 12 feeds already
								// loaded a matching feed gets index 12.
								targetPosition = feeds.size();
								targetFeedId = "";
							}
							feeds.add(feed);
						}
					}
					feedsAdapter.notifyDataSetChanged();
					if (targetPosition >= 0) {
						listView.setSelection(targetPosition);
						targetPosition = -1;
					}

					// With items present, the cursor advances to the last loaded feed. With none,
					// an empty message is shown, chosen by source: type 7, a goods id, or the
					// default text.
					if (feeds.size() > 0) {
						lastFeedId = feeds.get(feeds.size() - 1).id;
					} else {
						lastFeedId = "";
						if (treasureShareType == 7) {
							onShowErrorMsg("您还没有晒单记录，前往我的中奖记录查看中奖信息并完成晒单吧", false, R.drawable.ic_star);
						} else {
							
							if(StringUtils.isNotEmpty(goodsId)){
								onShowErrorMsg("尚未有人分享", false,R.drawable.ic_star);
						    }else{
									onShowErrorMsg(getString(R.string.error_no_headlines_to_write), false,R.drawable.ic_star);

						    }

						}

					}
				}
				// ret 1 also rolls back the page so the same page is requested next time.
				if (ret == 1) {
					// Undoes the increment from onLastItemVisible. A failed refresh leaves
					// pageIndex at 0.
					if (pageIndex > 0)
						pageIndex--;
					onShowErrorMsg(ErrorProcessor.getErrorMessage(ThemeFeedsActivity.this, response), false,
							R.drawable.ic_warning_gray);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (pageIndex > 0)
					pageIndex--;
				onShowErrorMsg(getString(R.string.error_data_error), false,
						R.drawable.ic_warning_gray);
			}
			// Both success paths end here, completing the pull-to-refresh and clearing isLoading.
			listView.onRefreshComplete();
			isLoading = false;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			loadingLayout.onHide();
			// Same rollback as ret 1, with the message taken from the error response.
			String errorMessage = ErrorProcessor.getErrorMessage(ThemeFeedsActivity.this, errorResponse);
			listView.onRefreshComplete();
			if (pageIndex > 0)
				pageIndex--;
			isLoading = false;
			onShowErrorMsg(errorMessage,R.drawable.ic_warning_gray);
		}

		@Override
		public void onFinish() {
			super.onFinish();

		}
	}

	/**
	 * Builds a dialog titled with the unable-to-release text and a confirm button, holding the
	 * given error message.
	 */
	private void showFail(String errMessage) {
		ComDialog dialog = new ComDialog(this, getString(R.string.unable_release_dynamic), errMessage, 0, "",
				getString(R.string.confirm), false);
		if (!isDialogDisabled) {
			dialog.show();
		}

	}

	/**
	 * ret 0 opens PostNewsGridActivity with the circle, and ret 1 or a failure shows the message
	 * through showFail; it works through its activity field rather than the outer instance.
	 */
	class CheckAddFeedsHandler extends JsonHttpResponseHandler {
		ThemeFeedsActivity activity;

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			activity.loadingLayout.onHide();
			try {
				int ret = response.getInt("ret");
				if (ret == 0) {
					Intent intent = new Intent(activity, PostNewsGridActivity.class);
					intent.putExtra("intent_theme", activity.circle);
					activity.startActivity(intent);
				}
				if (ret == 1) {
					activity.showFail(ErrorProcessor.getErrorMessage(activity, response));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			activity.showFail(ErrorProcessor.getErrorMessage(activity, errorResponse));
		}
	}

	/**
	 * Shows the message in the loading layout with the coffee icon.
	 */
	private void onShowErrorMsg(String message, int icon) {
		loadingLayout.onShow(message, R.drawable.ic_coffe, true);
	}

	/**
	 * Restarts the ad rotation stopped in onPause and performs the one-shot reload requested
	 * through needsRefresh.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (advertisementView != null) {
			advertisementView.startTimer();
		}
		if (needsRefresh) {
			listView.setSelection(0);
			onRefresh();
			needsRefresh = false;
		}

		registerGlobalMsgReceiver();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the ad timer while the screen is not in front; onResume starts it again.
		advertisementView.stopTimer();
		unregisterGlobalMsgReceiver();

	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy so no further events reach this instance.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Subscribe
	public void onFeedsChangeEvent(FeedsChangeEvent event) {
		// Replacing at the same index keeps list order; feeds that are not loaded are ignored.
		int position = getItemPositionByFeedsId(event.feed.id);
		if (position >= 0) {
			feeds.remove(position);
			feeds.add(position, event.feed);
			feedsAdapter.notifyDataSetChanged();
		}
	}

	@Subscribe
	public void onFeedsDeleteEvent(FeedsDeleteEvent event) {
		// Feeds that are not loaded are ignored.
		int position = getItemPositionByFeedsId(event.feed.id);
		if (position >= 0) {
			feeds.remove(position);
			// Removing the last feed refreshes the adapter and also switches to the empty
			// message.
			if (feeds.size() > 0) {
				feedsAdapter.notifyDataSetChanged();
			}else{
				feedsAdapter.notifyDataSetChanged();
				onShowErrorMsg(getString(R.string.error_no_headlines_to_write), false, R.drawable.ic_star);

			}
		}
	}

	@Subscribe
	public void navigateToFragmentEven(NavigateMainEvent event) {
		finish();
	}

	/**
	 * Linear search returning the first index whose id matches, or -1 when none does.
	 */
	private int getItemPositionByFeedsId(String feedsId) {

		int position = -1;
		for (int i = 0; i < feeds.size(); i++) {
			if (feeds.get(i).id.equals(feedsId)) {
				position = i;
				break;
			}
		}
		return position;
	}

	/**
	 * Handles only the "com.lanririo.guimi.globalmsg" action and reads has_msg and msg from it.
	 * The UI work is posted to globalMsgLayout so it runs on the view's thread. While Bluetooth
	 * remote control is active an incoming message is not played, and has_msg false hides the
	 * layout.
	 */
	class GlobalMsgReceiver extends BroadcastReceiver {
		ThemeFeedsActivity activity;

		@Override
		public void onReceive(Context context, Intent i) {
			if (i.getAction().equals("com.lanririo.guimi.globalmsg")) {
				final boolean hasMsg = i.getBooleanExtra("has_msg", false);
				final GlobalMsg msg = (GlobalMsg) i.getSerializableExtra("msg");
				activity.globalMsgLayout.post(new Runnable() {
					@Override
					public void run() {
						if (hasMsg) {
							if (!BluetoothContext.getInstance().isRemoteControlling()) {
								activity.playGlobalMsg(msg);
							}
						} else {
							activity.hideGlobalMsg();
						}
					}
				});
			}
		}
	}

	/**
	 * Shows the layout and text, then slides the text using its measured width, the first value
	 * from Tools.measureView. When the animation ends only the text view is hidden; the layout
	 * stays visible until hideGlobalMsg runs.
	 */
	private void playGlobalMsg(GlobalMsg msg) {
		globalMsgTextView.setText(GlobalMsg.getColorfulMsg(this, msg));
		globalMsgLayout.setVisibility(View.VISIBLE);
		globalMsgTextView.setVisibility(View.VISIBLE);
		TranslateAnimation animation = GlobalMsgUtil.createSlideAnimation(this, msg, Tools.measureView(globalMsgTextView)[0]);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				globalMsgTextView.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				globalMsgTextView.setVisibility(View.GONE);
				globalMsgTextView.clearAnimation();
			}
		});

		List<String> list = new ArrayList<String>();
		if (StringUtils.isNotEmpty(msg.fromNickName)) {
			list.add(msg.fromNickName);
			list.add(msg.toNickName);
		}
		globalMsgTextView.startAnimation(animation);
	}

	private void hideGlobalMsg() {
		globalMsgLayout.setVisibility(View.GONE);
	}

	private void registerGlobalMsgReceiver() {
	}

	private void unregisterGlobalMsgReceiver() {
	}
}
