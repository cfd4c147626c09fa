/*
 * Shows one treasure draw as a list: a header with the draw's state, and below it a paged list of
 * the people who joined. The fight id and goods id come from the fragment arguments. The header is
 * loaded through loadFightDetail, and member pages through loadFightMembers using the base class's
 * paging fields. The header handler stores detailInfo, which the click handler, the two jump
 * methods and both EventBus subscribers read, and it pushes values into the host
 * TreasureDetailActivity. Events naming the current fight scroll the list to the top and refresh
 * it, while onPause and onResume keep the header countdown in step with real elapsed time.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.TreasureShareStatusChangeEvent;
import com.lanririo.guimi.event.TreasureStatusChangeEvent;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.TreasureProcessor;
import com.lanririo.guimi.ui.FeedDetailActivity;
import com.lanririo.guimi.ui.H5Activity;
import com.lanririo.guimi.ui.PostTopicsActivity;
import com.lanririo.guimi.ui.ReceivePrizeInfoActivity;
import com.lanririo.guimi.ui.ThemeFeedsActivity;
import com.lanririo.guimi.ui.TreasureBaseActivity;
import com.lanririo.guimi.ui.TreasureDetailActivity;
import com.lanririo.guimi.ui.TreasurePayActivity;
import com.lanririo.guimi.ui.WishCodeListActivity;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.HeaderViewTreasureDetail;
import com.lanririo.guimi.ui.widget.adapter.TreasureDetailAdapter;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.Feed;
import com.lanririo.guimi.vo.JoinIndianaPersonInfo;
import com.lanririo.guimi.vo.TopicListItem;
import com.lanririo.guimi.vo.TreasureDetailInfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as the click listener for every header button, so onClick dispatches on view id.
 */
public class TreasureDetailFragment extends BaseTreasureDetailListFragment implements View.OnClickListener {
	private HeaderViewTreasureDetail headerView;
	private TreasureDetailAdapter detailAdapter;
	private List<JoinIndianaPersonInfo> joinedPersons;
	private TreasureProcessor treasureProcessor;
	private TreasureDetailInfo detailInfo;
	private String goodFightId;
	private String goodsId;
	/**
	 * Wall-clock time at the last onPause; onResume subtracts it from the resume time to find how
	 * long the fragment was hidden.
	 */
	private long pauseTimeMillis;
	private long resumeTimeMillis;
	/**
	 * Records whether the header countdown was running when the fragment paused, so onResume only
	 * restarts a timer that was active.
	 */
	private boolean wasCountingDown = false;
	private boolean wasPaused = false;
	/**
	 * Delay in ms before a status-change event triggers onRefresh; onResume drops it to 1 after
	 * resuming a countdown, and the delayed task sets it back to 800.
	 */
	public int refreshDelayMillis = 800;

	/**
	 * Stores both ids under the same keys that initData reads back, so they survive fragment
	 * re-creation through the arguments bundle.
	 */
	public static TreasureDetailFragment newInstance(String productId,
			String goodsId) {
		TreasureDetailFragment fragment = new TreasureDetailFragment();
		Bundle args = new Bundle();
		args.putString("goods_fight_id", productId);
		args.putString("goods_id", goodsId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The isRegistered check prevents a second registration, which EventBus rejects with an
		// exception, if this runs again on the same instance.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		headerView = new HeaderViewTreasureDetail(getActivity());
		// The header is added before initData calls setAdapter, the order older ListView versions
		// require for header views.
		listView.addHeaderView(headerView);
		listView.setHeaderViewTreasureDetail(headerView);
		headerView.wishingStatusSubstitute.setOnClickListener(this);
		headerView.receivePrizeButton.setOnClickListener(this);
		headerView.sharePrizeItem.setOnClickListener(this);
		headerView.previousPrizeItem.setOnClickListener(this);
		headerView.luckyerCalculateDetailButton.setOnClickListener(this);
		headerView.calculateDetailButton.setOnClickListener(this);
		headerView.sharePrizeButton.setOnClickListener(this);
		initData();
	}
	
	/**
	 * Needs the arguments set by newInstance; getArguments() returning null would throw here.
	 */
	private void initData(){
		goodFightId = getArguments().getString("goods_fight_id");
		goodsId = getArguments().getString("goods_id");
		treasureProcessor = new TreasureProcessor(getActivity());
		joinedPersons = new ArrayList<JoinIndianaPersonInfo>();
		detailAdapter = new TreasureDetailAdapter(joinedPersons,getActivity());
		listView.setAdapter(detailAdapter);
		getHeadViewData();
	}

	/**
	 * Empties the member list, reloads the header and resets the paging flags so the next list
	 * load starts from scratch.
	 */
	@Override
	public void onRefresh() {
		super.onRefresh();
		joinedPersons.clear();
		detailAdapter.notifyDataSetChanged();
		getHeadViewData();
		headerView.resetBottomLoadLayout();
		listView.refreshing = false;
		firstPageLoaded = false;
		endReached = false;
		loading = false;
	}

	@Override
	protected void getData() {
		super.getData();
		// When no fight id came in the arguments, it falls back to the one from the loaded header
		// data; before the header loads, goodFightId stays empty.
		if (!StringUtils.isNotEmpty(goodFightId) && detailInfo != null) {
			goodFightId = detailInfo.treasureBaseInfo.goodFight;
		}
		// pageSize and curPage are sent as strings built by concatenation.
		treasureProcessor.loadFightMembers(responseHandler, AccountHandler.getInstance()
				.getAccessToken(), goodFightId, pageSize + "", curPage + "");
	}

	@Override
	public void getListFirstPageData() {
		super.getListFirstPageData();
	}

	private void getHeadViewData() {
		if (!StringUtils.isNotEmpty(goodFightId) && detailInfo != null) {
			goodFightId = detailInfo.treasureBaseInfo.goodFight;
		}
		// A fresh handler per call, so each header load has its own callbacks, which set the
		// shared loading flag.
		treasureProcessor.loadFightDetail(new HeadInfoHanlder(getActivity()),
				AccountHandler.getInstance().getAccessToken(), goodFightId, goodsId);
	}

	class HeadInfoHanlder extends NativeJsonHttpResponseHandler {

		public HeadInfoHanlder(Context context) {
			super(context);
		}

		@Override
		public void onStart() {
			super.onStart();
			// Marks a request in flight through the base class's loading flag; onFinish clears it.
			loading = true;
		}

		@Override
		public void onFinish() {
			super.onFinish();
			loading = false;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			try {
				// A ret of 0 is the success case; any other value shows the server error message
				// from ErrorProcessor.
				if (response.optInt("ret") == 0) {
					// The host activity is cast to TreasureDetailActivity; any other host throws,
					// and the catch below shows the parse error message.
					TreasureDetailActivity activity = (TreasureDetailActivity) TreasureDetailFragment.this
							.getActivity();
					detailInfo = TreasureDetailInfo
							.parse(response.optJSONObject("result"));
					activity.setGoodsInfo(detailInfo);
					// Only a bought item whose goodsWishStatus is 1 shows the single-buy info;
					// every other case hides it but still passes the price.
					if (detailInfo.isBuy
							&& detailInfo.treasureBaseInfo.goodsWishStatus == 1) {
						activity.showSingleBuyInfo(true, detailInfo.goodsPrice);
					} else {
						activity.showSingleBuyInfo(false, detailInfo.goodsPrice);
					}
					if (!StringUtils.isNotEmpty(goodFightId) && detailInfo != null) {
						goodFightId = detailInfo.treasureBaseInfo.goodFight;
					}
					
					if (StringUtils.isNotEmpty(detailInfo.treasureBaseInfo.goodsFlagLabel)) {
						headerView.flagLayout.setVisibility(View.VISIBLE);
						headerView.flagText.setText(detailInfo.treasureBaseInfo.goodsFlagLabel);
					}else {
						headerView.flagLayout.setVisibility(View.GONE);
					}
					headerView.setAdsList(detailInfo.googdsDetailImgs);
					headerView.setTreasureDiscriptionInfo(detailInfo.treasureBaseInfo.goodsName);
					headerView.treasureId = detailInfo.treasureBaseInfo.goodFight;
					
					activity.judgmentIsShowBottomLayout(
							detailInfo.treasureBaseInfo.wishStatusTemp,
							detailInfo.saleStatus);
					activity.setGoodsGightId(detailInfo.treasureBaseInfo.goodFight);
					// Throws if the login user or its number is null, which the catch turns into
					// the parse error message.
					boolean isUserSelfResult = AccountHandler.getInstance()
							.getLoginUser().getAiaiNum()
							.equals(detailInfo.treasureBaseInfo.luckyerAiaiNum);
					// goodsWishStatus selects the header layout: 1 shows progress (layout 1), 3 a
					// countdown (layout 2), 2 the winner details (layout 3); any other value
					// leaves the header layout unchanged.
					if (detailInfo.treasureBaseInfo.goodsWishStatus == 1) {
						activity.maxNum = detailInfo.residuePeople;
						activity.showType = 0;
						activity.setshowType(detailInfo.nextGoodsFight);
						headerView.setHeadViewShowTime(1);
						// Integer percent of slots filled, e.g. currentNum 30 and needNum 120 give
						// 3000 / 120 = 25; a needNum of 0 keeps per at 0 and avoids division by
						// zero.
						int per = 0;
						if (detailInfo.treasureBaseInfo.needNum > 0) {
							per = detailInfo.treasureBaseInfo.currentNum * 100
									/ detailInfo.treasureBaseInfo.needNum;
						}
						// With a flag label, the remaining count is activeNeedNum minus
						// currentNum, e.g. "100" and 30 give "70". A non-numeric activeNeedNum
						// makes Integer.valueOf throw, and the catch handles that.
						if (StringUtils.isNotEmpty(detailInfo.treasureBaseInfo.goodsFlagLabel)) {
							headerView.setFirstTreasureLayout(
									detailInfo.treasureBaseInfo.id,
									per,
									detailInfo.treasureBaseInfo.needNum + "",
									Integer.valueOf(detailInfo.activeNeedNum) - detailInfo.treasureBaseInfo.currentNum + "",
									detailInfo.treasureBaseInfo.goodsFlagLabel, detailInfo.activeNeedNum);
						}else {
							headerView.setFirstTreasureLayout(
									detailInfo.treasureBaseInfo.id,
									per,
									detailInfo.treasureBaseInfo.needNum + "",
									(detailInfo.treasureBaseInfo.needNum - detailInfo.treasureBaseInfo.currentNum) + "",
									detailInfo.treasureBaseInfo.goodsFlagLabel, detailInfo.activeNeedNum);
						}
					} else if (detailInfo.treasureBaseInfo.goodsWishStatus == 3) {
						activity.showType = 1;
						activity.setshowType(detailInfo.nextGoodsFight);
						headerView.setHeadViewShowTime(2);
						// The countdown arrives in seconds and is converted to ms; the 1000L
						// factor does the multiply in long arithmetic, so large values do not
						// overflow int.
						headerView.setSecondTreasureLayout(
								detailInfo.treasureBaseInfo.cuontDownTiem
										* 1000L, wasPaused);
					} else if (detailInfo.treasureBaseInfo.goodsWishStatus == 2) {
						activity.showType = 1;
						activity.setshowType(detailInfo.nextGoodsFight);
						headerView.setHeadViewShowTime(3);
						headerView.setThreeLayout(detailInfo.photoSrc,
								detailInfo.treasureBaseInfo.luckyerAiaiNum,
								detailInfo.treasureBaseInfo.luckyerName,
								detailInfo.treasureBaseInfo.id,
								detailInfo.treasureBaseInfo.wishCount + "",
								detailInfo.treasureBaseInfo.lotteryTime,
								detailInfo.treasureBaseInfo.luckyCode,
								isUserSelfResult, detailInfo.isAward,
								detailInfo.shareStatus, detailInfo.awardString);
					}
					headerView.setWishingStatus(detailInfo.isJoin == 1,
							isUserSelfResult, detailInfo.currentWishNum + "");
				} else {
					onShowErrorMsg(ErrorProcessor.getErrorMessage(
							getActivity(), response), true,
							R.drawable.ic_warning_gray, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
				onShowErrorMsg("数据解析错误", true, R.drawable.ic_warning_gray, true);
			}
			// Runs after both the success and the error branches, so the loading view and the
			// pull-to-refresh state always end.
			loadingLayout.onHide();
			listView.onRefreshComplete();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			String message = ErrorProcessor.getErrorMessage(getActivity(),
					errorResponse);
			onShowErrorMsg(message, false, R.drawable.ic_warning_gray, true);
			loadingLayout.onHide();
			listView.onRefreshComplete();
		}
	}

	/**
	 * Handles one page of joined members: it appends the rows, decides whether more pages exist,
	 * and on error or parse failure steps curPage back by one.
	 */
	@Override
	protected void doOnSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		super.doOnSuccess(statusCode, headers, response);
		try {
			headerView.hideBottomLoadLayout();
			if (response.optInt("ret") == 0) {
				JSONObject resultObj = response.getJSONObject("result");
				int countNum = resultObj.optInt("count_num");
				// curPage is treated as zero-based, e.g. pageSize 20, curPage 0 and countNum 15
				// give 20 >= 15, so the end is reached and the footer shows no more data.
				if (pageSize * (curPage + 1) >= countNum) {
					endReached = true;
					detailAdapter.onNomoreData();
				} else {
					endReached = false;
					detailAdapter.onLoading();
				}
				List<JoinIndianaPersonInfo> listData = JoinIndianaPersonInfo
						.parseListInfo(resultObj.optJSONArray("list"));
				// Rows are appended, never replaced; onRefresh is what empties the list.
				joinedPersons.addAll(listData);
				// On the first page with no rows, an empty-data message is shown in place of the
				// list.
				if (firstPage == 0 && joinedPersons.size() == 0) {
					onShowErrorMsg("无无许愿树数据", true, 0, true);
				}else {
					detailAdapter.notifyDataSetChanged();
				}
			}else {
				// A failed page lowers curPage by one, so a later request uses the same page
				// number again.
				curPage--;
				onShowErrorMsg(ErrorProcessor.getErrorMessage(getActivity(),
						response), true, 0, true);
			}
		} catch (Exception e) {
			curPage--;
			onShowErrorMsg("数据解析错误", true, 0, true);
		}
		
		
	}
	
	@Override
	protected void doOnFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONObject errorResponse) {
		super.doOnFailure(statusCode, headers, throwable, errorResponse);
		// Network failure is treated like a parse failure: curPage goes back one and the same
		// message is shown.
		curPage --;
		onShowErrorMsg("数据解析错误", true, 0, true);
		headerView.hideBottomLoadLayout();
	}

	/**
	 * Every case except the wish-code one reads detailInfo, which is set only after the header has
	 * loaded successfully.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.htd_wishing_statu_layout_substitute:
			Intent wishCodeIntent = new Intent(getActivity(),
					WishCodeListActivity.class);
			wishCodeIntent.putExtra("goods_fight_id", goodFightId);
			getActivity().startActivity(wishCodeIntent);
			break;

		case R.id.htd_receive_prize_btn:
			Intent intent = new Intent(getActivity(),
					ReceivePrizeInfoActivity.class);
			intent.putExtra("treasure_description",
					detailInfo.treasureBaseInfo.goodsName);
			intent.putExtra("treasure_img_url",
					detailInfo.treasureBaseInfo.goodsPic);
			// The prize screen gets a boolean that is true only when isAward is 1.
			intent.putExtra("is_receive_prize", detailInfo.isAward == 1);
			intent.putExtra("goods_fight_id",
					detailInfo.treasureBaseInfo.goodFight);
			getActivity().startActivity(intent);
			break;
		case R.id.htd_share_prize_layout:
			Intent shareIntent = new Intent(getActivity(),
					ThemeFeedsActivity.class);
			shareIntent.putExtra("goods_id", detailInfo.treasureBaseInfo.goodId);
			TopicListItem topicListItem = new TopicListItem();
			topicListItem.title = detailInfo.shareTopicTitle;
			topicListItem.topicId = detailInfo.shareTopicId;
			// The topic passed to the theme feed screen is marked special (1) and carries the
			// share topic title and id.
			topicListItem.isSpecial = 1;
			shareIntent.putExtra("topicThem", topicListItem);
			getActivity().startActivity(shareIntent);
			break;

		case R.id.htd_privious_prize_layout:
			Intent previousIntent = new Intent(getActivity(),
					TreasureBaseActivity.class);
			previousIntent.putExtra("base_show_type", 1);
			previousIntent.putExtra("base_goods_id", detailInfo.treasureBaseInfo.goodId);
			getActivity().startActivity(previousIntent);
			break;

		// Both calculation buttons open the same web page, built by appending the fight id to
		// fightResultUrl.
		case R.id.htd_calculate_detail_btn:
		case R.id.htd_luckyer_calculate_detail_btn:
			Intent h5Intent = new Intent(getActivity(), H5Activity.class);
			h5Intent.putExtra("title", "计算详情");
			h5Intent.putExtra("to_url", TreasureProcessor.fightResultUrl
					+ detailInfo.treasureBaseInfo.goodFight);
			startActivity(h5Intent);
			break;
		case R.id.htd_share_prize_btn:
			// An isAward of 0 blocks sharing, and both dialog buttons simply dismiss.
			if (detailInfo.isAward == 0) {
				final ComDialog dialog = new ComDialog(getActivity(), "尚未领奖",
						"您还未领奖，无法进行晒单，请先完成领奖，未领取奖品超时会过期哦！",
						0, "我知道了","我知道了"
						,false);
				dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
					
					@Override
					public void onConfirmClick() {
						dialog.dismiss();
					}
					
					@Override
					public void onCancelClick() {
						dialog.dismiss();
					}
				});
				dialog.show();
			}else {
				// If nothing has been shared yet, a new post is opened for the share topic;
				// otherwise the existing feed opens, built with only its id set.
				if (!detailInfo.shareStatus) {
					Intent postIntent = new Intent(getActivity(),
							PostTopicsActivity.class);
					TopicListItem topicListItem1 = new TopicListItem();
					topicListItem1.title = detailInfo.shareTopicTitle;
					topicListItem1.topicId = detailInfo.shareTopicId;
					postIntent.putExtra("intent_theme", topicListItem1);
					postIntent.putExtra("goods_fight_id", detailInfo.treasureBaseInfo.goodFight);
					getActivity().startActivity(postIntent);
				} else {
					Intent feedDetailIntent = new Intent(getActivity(),
							FeedDetailActivity.class);
					Feed f = new Feed();
					f.id = detailInfo.shareFeedId;
					feedDetailIntent.putExtra("feed", f);
					getActivity().startActivity(feedDetailIntent);
				}
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Unregisters from EventBus, cancels in-flight requests and releases the header's resources;
	 * the null checks cover a fragment destroyed before onActivityCreated ran.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (treasureProcessor != null) {
			treasureProcessor.cancelRequests(true);
		}
		if (headerView != null) {
			headerView.onDestroy();
		}
	}

	/**
	 * Passes the chosen count, the three unit prices and the wish-coin balance to the pay screen,
	 * with residuePeople as the upper limit on the count.
	 */
	public void jumpToTreasurePayActivity(int itemNum, int balanceWishCoin) {
		Intent intent = new Intent(getActivity(), TreasurePayActivity.class);
		intent.putExtra("treasure_img_url",
				detailInfo.treasureBaseInfo.goodsPic);
		intent.putExtra("treasure_description",
				detailInfo.treasureBaseInfo.goodsName);
		intent.putExtra("wishing_num", itemNum);
		intent.putExtra("game_coin_price", detailInfo.gameCoinUnitPrice);
		intent.putExtra("aiai_beans_price", detailInfo.aiaiBeansUnitPrice);
		intent.putExtra("goods_fight_id", detailInfo.treasureBaseInfo.goodFight);
		intent.putExtra("treasure_max_num", detailInfo.residuePeople);
		intent.putExtra("balance_wish_coin", balanceWishCoin);
		intent.putExtra("wish_coin_price", detailInfo.wishCountUnitPrice);
		getActivity().startActivity(intent);
	}

	/**
	 * Opens the next draw in a new detail activity: nextGoodsFightId goes in as the fight id and
	 * nextGoodsFight as the goods id.
	 */
	public void jumpToNext() {
		Intent intent = new Intent(getActivity(), TreasureDetailActivity.class);
		intent.putExtra("goods_fight_id", detailInfo.nextGoodsFightId);
		intent.putExtra("goods_id",
				detailInfo.nextGoodsFight);
		getActivity().startActivity(intent);
	}

	/**
	 * Runs on the main thread; the event's status holds a fight id, and only events for this
	 * page's fight act.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onTreasureStatusChange(TreasureStatusChangeEvent event) {
		try {
			if (event.status.equals(detailInfo.treasureBaseInfo.goodFight)) {
				listView.clearFocus();
				listView.post(new Runnable() {
		            @Override
		            public void run() {
		            	listView.setSelection(0);
		            }
		        });
				// Waits refreshDelayMillis before refreshing: usually 800 ms, but 1 ms after a
				// countdown resumed in onResume. The value goes back to 800 once the refresh has
				// run.
				getActivity().getWindow().getDecorView().postDelayed(new Runnable() {

					@Override
					public void run() {
						onRefresh();
						refreshDelayMillis = 800;
					}
				}, refreshDelayMillis);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Subtracts the time spent paused from the countdown, e.g. remainingTime 60000 and a 15000 ms
	 * pause leave 45000, then restarts the timer.
	 */
	@Override
	public void onResume() {
		super.onResume();
		resumeTimeMillis = System.currentTimeMillis();
		if (wasPaused) {
			if (headerView.countingDown && wasCountingDown) {
				long pausedTimeMillis = resumeTimeMillis - pauseTimeMillis;
				headerView.remainingTime = headerView.remainingTime
						- pausedTimeMillis;
				refreshDelayMillis = 1;
				headerView.startCuntDownTimer();
			}
		}
		// Both flags are cleared on every resume, so a pause is only accounted for once.
		wasPaused = false;
		wasCountingDown = false;
	}

	/**
	 * Stops a running countdown; onResume uses wasPaused and wasCountingDown to decide whether to
	 * restart it.
	 */
	@Override
	public void onPause() {
		super.onPause();
		wasPaused = true;
		pauseTimeMillis = System.currentTimeMillis();
		if (headerView.countingDown) {
			headerView.stopCountDownTimer();
		}
		wasCountingDown = headerView.countingDown;

	}
	
	/**
	 * Same fight-id match as the status event, but the refresh runs at once, with no delay and no
	 * exception guard.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onTreasureShareStatusChange(TreasureShareStatusChangeEvent event) {
		if (event.shareStatus.equals(detailInfo.treasureBaseInfo.goodFight)) {
			listView.clearFocus();
			listView.post(new Runnable() {
	            @Override
	            public void run() {
	            	listView.setSelection(0);
	            }
	        });
			onRefresh();
		}

	}

}
