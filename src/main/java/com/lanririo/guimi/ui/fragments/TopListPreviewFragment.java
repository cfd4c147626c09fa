/*
 * Shows a pull-to-refresh list of ranking boards with an advertisement banner as the list header.
 * Each board from the server is flattened into one title row followed by one row per ranked user.
 * onViewCreated wires the views and a scroll listener that keeps a floating title bar in step with
 * the list, requests ads, then calls onRefresh. onRefresh sends a request through
 * TopListProcessor, and TopListJsonHandler parses the reply into the shared items list that
 * TopListPreAdapter draws. The handler also switches LoadingLayout between its empty, error and
 * hidden states, and the ad timer runs only between onResume and onPause.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.generic.RoundingParams;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.dao.UserDao;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.FeedsProcessor;
import com.lanririo.guimi.processor.impl.TopListProcessor;
import com.lanririo.guimi.ui.SingleTopListActivity;
import com.lanririo.guimi.ui.UserInfoActivity;
import com.lanririo.guimi.ui.widget.AdvertisementView;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.ObservableScrollView.ObservablePullToRefreshListView;
import com.lanririo.guimi.ui.widget.PullToRefreshListView;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.NicknameRemarkManager;
import com.lanririo.guimi.vo.TopItemWrapper;
import com.lanririo.guimi.vo.Userinfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own refresh listener, so a pull on the list and a tap on the loading layout both end
 * up in onRefresh.
 */
public class TopListPreviewFragment extends BaseFragment implements
		PullToRefreshListView.OnRefreshListener {

	private ObservablePullToRefreshListView listView;
	private TopListProcessor topListProcessor;
	// data
	private int genderType;
	private TopListPreAdapter adapter;
	/**
	 * Shared by the adapter, which reads it, and TopListJsonHandler, which replaces its contents;
	 * it is created in onViewCreated, before any request is sent.
	 */
	private List<TopItemWrapper> items;
	private View titleView;
	private LoadingLayout loadingLayout;
	/**
	 * Holds the row the floating title bar was last bound to, so the bar's text and click listener
	 * are rebuilt only when the first visible row changes.
	 */
	private TopItemWrapper currentItem;
	private AdvertisementView advertisementView;
	private FeedsProcessor feedsProcessor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.top_pre_fragment, null);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Stores the opposite of the logged-in user's gender code: gender 1 gives 0, and any other
		// value gives 1.
		genderType = AccountHandler.getInstance().getLoginUser().getGender() == 1 ? 0
				: 1;
		items = new ArrayList<TopItemWrapper>();
		titleView = view.findViewById(R.id.top_title);

		loadingLayout = (LoadingLayout) view.findViewById(R.id.loading_layout);
		// Shows the loading state until the first response arrives; the handler later hides it or
		// turns it into an empty or error screen.
		loadingLayout.onLoading();
		listView = (ObservablePullToRefreshListView) view
				.findViewById(R.id.scroll);
		listView.setRefreshable(true);
		// Tapping the loading layout retries both requests, the ranking lists and the ads.
		loadingLayout
				.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
					@Override
					public void onLoadingClick() {
						onRefresh();
						advertisementView.getAds(feedsProcessor, 9);
					}
				});

		listView.setOnRefreshListener(this);
		// Passes scroll events up to the parent fragment; the cast throws ClassCastException if
		// the parent is not a BaseObserverScrollFragment.
		listView.setScrollViewCallbacks((BaseObserverScrollFragment) getParentFragment());
		adapter = new TopListPreAdapter();
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {
			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i2, int i3) {

				Log.i("top", "第一个可见的item" + i + "总共的item" + i3 + "mItemWrappers"
						+ items.size());
				// Guards against positions outside the item list before reading the row under the
				// first visible position.
				if (i >= 0 && i < items.size()) {
					titleView.setVisibility(View.VISIBLE);
					final TopItemWrapper item = (TopItemWrapper) listView
							.getItemAtPosition(i);
					// The identity check skips rebinding while the same row stays at the top, so a
					// new listener is not created on every scroll callback.
					if (item != null && currentItem != item) {
						TextView tv = (TextView) titleView
								.findViewById(R.id.title);
						tv.setText(item.mTitle);
						titleView.findViewById(R.id.desc).setOnClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										Intent intent = new Intent(
												getActivity(),
												SingleTopListActivity.class);
										intent.putExtra("tableId",
												"" + item.mId);
										intent.putExtra("tableName",
												item.mTitle);
										intent.putExtra("rule", item.mRuleUrl);
										intent.putExtra("show_voice",
												item.isShowVoice());
										getActivity().startActivity(intent);
									}
								});
						currentItem = item;
					}
				}

				// Runs after the block above and overrides its visibility: at first visible
				// position 0 or 1 the bar is hidden, for example at i = 1 it ends GONE even though
				// it was just made visible.
				if (i < 2) {
					titleView.setVisibility(View.GONE);
				} else {
					titleView.setVisibility(View.VISIBLE);
				}
			}
		});

		// The processors must exist before getAds and onRefresh below, because both calls use
		// them.
		topListProcessor = new TopListProcessor(getActivity());
		feedsProcessor = new FeedsProcessor(getActivity());
		advertisementView = new AdvertisementView(getActivity());
		listView.addHeaderView(advertisementView);
		advertisementView.getAds(feedsProcessor, 9);
		
		onRefresh();
	}

	@Override
	public void onRefresh() {
		// Each refresh builds a new TopListJsonHandler, which parses the reply and ends the
		// pull-to-refresh animation when the request finishes.
		topListProcessor.getTopListByGender(new TopListJsonHandler(
				getActivity()), AccountHandler.getInstance().getAccessToken(), "2");
	}

	/**
	 * Fills the two value labels with the user's wealth and charm totals according to showType.
	 * Each label gets 20 dp left padding, 5 dp right padding and 1 dp bottom padding. A showType
	 * other than 1, 2 or 3 leaves both labels as they were.
	 */
	private void setValue(int showType, TextView value1, TextView value2,
			Userinfo userinfo) {
		switch (showType) {
		case 1:
			// value2 is made visible again here because cases 2 and 3 hide it, and row views are
			// recycled.
			value2.setVisibility(View.VISIBLE);

			// Gender 0 puts wealth in value2 and charm in value1; any other gender swaps them.
			if (userinfo.getGender() == 0) {
				value2.setBackgroundResource(R.drawable.icon_list_wealth);
				value2.setTextColor(Color.parseColor("#00baff"));
				value2.setText("" + userinfo.getWealthTotal());
				value2.setPadding(Tools.dpToPx(getActivity(), 20), 0,
						Tools.dpToPx(getActivity(), 5),
						Tools.dpToPx(getActivity(), 1));

				value1.setBackgroundResource(R.drawable.icon_list_charm);
				value1.setTextColor(Color.parseColor("#c600ff"));
				value1.setText("" + userinfo.getCharmTotal());
				value1.setPadding(Tools.dpToPx(getActivity(), 20), 0,
						Tools.dpToPx(getActivity(), 5),
						Tools.dpToPx(getActivity(), 1));
			} else {
				value1.setBackgroundResource(R.drawable.icon_list_wealth);
				value1.setTextColor(Color.parseColor("#00baff"));
				value1.setText("" + userinfo.getWealthTotal());
				value1.setPadding(Tools.dpToPx(getActivity(), 20), 0,
						Tools.dpToPx(getActivity(), 5),
						Tools.dpToPx(getActivity(), 1));

				value2.setBackgroundResource(R.drawable.icon_list_charm);
				value2.setTextColor(Color.parseColor("#c600ff"));
				value2.setText("" + userinfo.getCharmTotal());
				value2.setPadding(Tools.dpToPx(getActivity(), 20), 0,
						Tools.dpToPx(getActivity(), 5),
						Tools.dpToPx(getActivity(), 1));
			}
			break;
		// Wealth goes to value2, which is then hidden, so only the charm total in value1 shows.
		case 2:
			value2.setBackgroundResource(R.drawable.icon_list_wealth);
			value2.setTextColor(Color.parseColor("#00baff"));
			value2.setText("" + userinfo.getWealthTotal());
			value2.setPadding(Tools.dpToPx(getActivity(), 20), 0,
					Tools.dpToPx(getActivity(), 5),
					Tools.dpToPx(getActivity(), 1));

			value1.setBackgroundResource(R.drawable.icon_list_charm);
			value1.setTextColor(Color.parseColor("#c600ff"));
			value1.setText("" + userinfo.getCharmTotal());
			value1.setPadding(Tools.dpToPx(getActivity(), 20), 0,
					Tools.dpToPx(getActivity(), 5),
					Tools.dpToPx(getActivity(), 1));
			value2.setVisibility(View.GONE);
			break;
		// Charm goes to value2, which is then hidden, so only the wealth total in value1 shows.
		case 3:
			value1.setBackgroundResource(R.drawable.icon_list_wealth);
			value1.setTextColor(Color.parseColor("#00baff"));
			value1.setText("" + userinfo.getWealthTotal());
			value1.setPadding(Tools.dpToPx(getActivity(), 20), 0,
					Tools.dpToPx(getActivity(), 5),
					Tools.dpToPx(getActivity(), 1));

			value2.setBackgroundResource(R.drawable.icon_list_charm);
			value2.setTextColor(Color.parseColor("#c600ff"));
			value2.setText("" + userinfo.getCharmTotal());
			value2.setPadding(Tools.dpToPx(getActivity(), 20), 0,
					Tools.dpToPx(getActivity(), 5),
					Tools.dpToPx(getActivity(), 1));
			value2.setVisibility(View.GONE);
			break;
		}
	}

	// CONTENT ADAPTER
	class TopListPreAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public int getViewTypeCount() {
			// title view and content view
			return 2;
		}

		/**
		 * Returns the wrapper's mType, which must be 0 or 1 to match getViewTypeCount. A position
		 * past the end yields -1, and getView relies on that when it checks the next row.
		 */
		@Override
		public int getItemViewType(int position) {
			TopItemWrapper item = (TopItemWrapper) getItem(position);
			return item != null ? item.mType : -1;
		}

		@Override
		public Object getItem(int i) {
			// An index at or past the end returns null, not an exception; negative indexes are not
			// checked.
			return items != null && i < items.size() ? items.get(i) : null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			final TopItemWrapper item = (TopItemWrapper) getItem(i);
			// Type 0 rows show one ranked user and type 1 rows show a board title; any other type
			// returns the view unchanged.
			switch (getItemViewType(i)) {
			case 0:
				ContentViewHolder holder = null;
				if (view == null) {
					// Inflating with a null parent means the root layout parameters from the XML
					// are not applied.
					view = LayoutInflater.from(viewGroup.getContext()).inflate(
							R.layout.list_item_top_content, null);
					holder = new ContentViewHolder(view);
					view.setTag(holder);
				} else {
					holder = (ContentViewHolder) view.getTag();
				}
				// The next row counts only if it is also a user row. For rows [title, user, user,
				// title], row 1 sees a user next and row 2 sees a title. On the last row,
				// getItem(i + 1) is null, its type is -1, and next stays null.
				TopItemWrapper next = null;
				if (getItemViewType(i + 1) == getItemViewType(i))
					next = (TopItemWrapper) getItem(i + 1);
				bindContent(item, holder, i, next != null);
				// Runs after bindContent, so the voice icon ends up hidden whatever bindContent
				// decided.
				holder.voice.setVisibility(View.GONE);
				break;
			case 1:
				TitleViewHolder h1 = null;
				if (view == null) {
					view = LayoutInflater.from(viewGroup.getContext()).inflate(
							R.layout.list_item_top_title, viewGroup, false);
					h1 = new TitleViewHolder(view);
					view.setTag(h1);
				} else {
					h1 = (TitleViewHolder) view.getTag();
				}
				bindTitle(i, item, h1);
				break;
			}
			return view;
		}

		private void bindTitle(int position, final TopItemWrapper item,
				TitleViewHolder holder) {
			holder.title.setText(item.mTitle);
			holder.desc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getActivity(),
							SingleTopListActivity.class);
					intent.putExtra("tableId", "" + item.mId);
					intent.putExtra("tableName", item.mTitle);
					intent.putExtra("rule", item.mRuleUrl);
					intent.putExtra("show_type",
							item.showType);
					intent.putExtra("show_voice", item.isShowVoice());
					getActivity().startActivity(intent);
				}
			});
			// Only the first row, at position 0, drops the top spacing.
			holder.topPadding.setVisibility(position == 0 ? View.GONE
					: View.VISIBLE);
		}

		private void bindContent(final TopItemWrapper item,
				ContentViewHolder holder, int position, boolean nextIsContent) {
			final Userinfo userinfo = item.mUserinfo;

			// The rank label shows no number; ranks are drawn only by the background.
			holder.rank.setText("");
			// A fresh rounded drawable with 3 dp corners is built on each bind and is used only
			// for ranks other than 1 to 3.
			final GradientDrawable background = new GradientDrawable();
			background.setCornerRadius(Tools.dpToPx(holder.rank.getContext(),
					3f));

			// In both branches ranks 1, 2 and 3 get their own drawables, any other rank gets the
			// rounded default-color background, and the click listener is cleared.
			if (item.isShowVoice()) {
				switch (item.mRank) {
				case 1:
					holder.rank.setBackgroundResource(R.drawable.rank_1);
					break;
				case 2:
					holder.rank.setBackgroundResource(R.drawable.rank_2);
					break;
				case 3:
					holder.rank.setBackgroundResource(R.drawable.rank_3);
					break;
				default:
					background.setColor(holder.rank.getResources().getColor(
							R.color.rank_default));
					holder.rank.setBackground(background);
					break;
				}
				holder.rank.setOnClickListener(null);
			} else {
				switch (item.mRank) {
				case 1:
					holder.rank.setBackgroundResource(R.drawable.rank_1);
					break;
				case 2:
					holder.rank.setBackgroundResource(R.drawable.rank_2);
					break;
				case 3:
					holder.rank.setBackgroundResource(R.drawable.rank_3);
					break;
				default:
					background.setColor(holder.rank.getResources().getColor(
							R.color.rank_default));
					holder.rank.setBackground(background);
					break;
				}
				holder.rank.setOnClickListener(null);
			}
			holder.vip.setVisibility(userinfo.isVipOrAngel() ? View.VISIBLE
					: View.GONE);
			holder.vip.setImageResource(userinfo.getSignResource());
			// The avatar image is loaded from the parsed URL, and the placeholder shows until it
			// loads.
			holder.avatar.setImageURI(Uri.parse(userinfo.getAvartarUrl()));
			holder.avatar.getHierarchy().setPlaceholderImage(R.drawable.fs_header_default_img);
			// Shows the remark name kept by NicknameRemarkManager for this user's number, passing
			// the nickname along with it.
			holder.name.setText(NicknameRemarkManager.getInstance()
					.getRemarkName(userinfo.getAiaiNum(),
							userinfo.getNickName()));
			holder.name.setTextColor(Tools.getTextColor(
					holder.name.getContext(), userinfo.getUser_type(),
					userinfo.isVipOrAngel()));
			holder.voice
					.setVisibility(TextUtils.isEmpty(userinfo
							.getVoiceSignature()) ? View.GONE : View.VISIBLE);
			holder.level.setText("" + userinfo.getLevel());
			// The wealth view is passed as setValue's value2, so the gender and showType rules
			// there decide which label shows which total.
			setValue(item.showType, holder.value1, holder.wealth, userinfo);
			// User types 1 and 2 never show the device badge. For other users, gender picks the
			// gender icon and online status 2, 3 or 7 picks the badge. Any other status hides the
			// badge and leaves resId at 0, and a gender other than 0 or 1 leaves the gender icon
			// unchanged.
			if (userinfo.getUser_type() == 2
					|| userinfo.getUser_type() == 1) {
				holder.device.setVisibility(View.GONE);
			} else {
				holder.device.setVisibility(View.VISIBLE);
				int resId = 0;
				switch (userinfo.getGender()) {
				case 1:
					holder.genderIcon.setImageResource(R.drawable.icon_male);
					switch (userinfo.getOnlineStatus()) {
					case 2:// 挂机
						resId = R.drawable.ic_sign_fjb_free;
						break;
					case 3:
						resId = R.drawable.ic_sign_fjb_online;
						break;
					case 7:
						resId = R.drawable.ic_sign_fjb_busy;
						break;
					default:
						holder.device.setVisibility(View.GONE);
						break;
					}
					break;
				case 0:
					holder.genderIcon.setImageResource(R.drawable.icon_female);
					switch (userinfo.getOnlineStatus()) {
					case 2:// 挂机
						resId = R.drawable.ic_sign_td_free;
						break;
					case 3:
						resId = R.drawable.ic_sign_td_online;
						break;
					case 7:
						resId = R.drawable.ic_sign_td_busy;
						break;
					default:
						holder.device.setVisibility(View.GONE);
						break;
					}
					break;
				}

				// With resId 0 this clears the badge image.
				holder.device.setImageResource(resId);
			}

			// Opening the profile passes the whole Userinfo as an extra, which requires Userinfo
			// to be Parcelable or Serializable.
			holder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getActivity(),
							UserInfoActivity.class);
					intent.putExtra(UserInfoActivity.extraUserInfo, userinfo);
					getActivity().startActivity(intent);
				}
			});
			holder.price
					.setVisibility(item.isShowVoice() ? View.GONE : View.GONE);
			// Builds the price text from the price, the coin string, a line break, "/" and the
			// minute string; a price of 30 becomes 30, coin, newline, /, minute.
			if (item.isShowVoice()) {
				holder.price.setText(userinfo.getVoiceCallPrice()
						+ holder.price
								.getResources()
								.getString(
										R.string.aiai_coin)
						+ "\n/"
						+ holder.price
								.getResources()
								.getString(
										R.string.minute));
			}
			// The divider is hidden on the list's last row and on a user row followed by anything
			// other than another user row.
			holder.divider.setVisibility((position == getCount() - 1 || !nextIsContent) ? View.GONE
					: View.VISIBLE);
		}

	}

	/**
	 * Turns the ranking reply into rows for the adapter, then picks the loading layout state from
	 * the result.
	 */
	class TopListJsonHandler extends NativeJsonHttpResponseHandler {

		public TopListJsonHandler(Context c) {
			super(c);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// Runs on success and on failure alike, so the pull-to-refresh header always stops
			// spinning.
			listView.onRefreshComplete();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			
			try {
				// A nonzero ret is treated as a server error and routed to onFailure with no
				// throwable.
				int ret = response.getInt("ret");
				if (ret == 0) {
					List<TopItemWrapper> data = new ArrayList<TopItemWrapper>();
					// A missing result or top_list array throws JSONException, which ends in
					// onFailure; the optString and optInt fields fall back to empty or 0 instead.
					JSONArray array = response.getJSONArray("result");
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = array.getJSONObject(i);

						String topTitle = json
								.optString("top_title");
						int topId = json.optInt("top_id");
						String topUrl = json
								.optString("top_url");
						int showType = json
								.optInt("show_type");
						int topDiff = json.optInt("top_diff");
						JSONArray topArray = json
								.getJSONArray("top_list");

						// Each board adds its title row first and then one row per user, so a
						// board with 3 users adds 4 rows.
						data.add(new TopItemWrapper(topId, topTitle, topUrl,
								showType, topDiff));
						for (int j = 0; j < topArray.length(); j++) {
							JSONObject item = topArray.getJSONObject(j);
							final Userinfo u = new Userinfo();
							UserDao.fillUserWithDefaults(item, u);
							int rank = item
									.optInt("top");
							TopItemWrapper w = new TopItemWrapper(topId,
									topTitle, rank, topUrl, u, showType,
									topDiff);
							// gift_info is optional; without it the voice gift name and price are
							// not set on the row.
							JSONObject voiceJson = item
									.optJSONObject("gift_info");
							if (voiceJson != null) {
								w.mVoicGiftName = voiceJson
										.optString("gift_name");
								w.mVoicePrice = voiceJson
										.optInt("gift_price");
							}
							data.add(w);
						}
					}
					// The old rows are replaced only after the whole reply parses, so a parse
					// error leaves the current list on screen.
					items.clear();
					items.addAll(data);
					adapter.notifyDataSetChanged();

					// An empty result shows the no-data screen with its retry tap still active.
					if (items.size() == 0) {
						loadingLayout.onShow(
								getString(R.string.group_join_no_data),
								R.drawable.ic_coffe, true);
					} else {
						adapter.notifyDataSetChanged();
						loadingLayout.onHide();
					}
				} else {
					// show error
					onFailure(statusCode, headers, null, response);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				onFailure(statusCode, headers, e, response);
			} 
			
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable,
							  JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			// The message comes from ErrorProcessor using the error body, which is null when the
			// throwable path came from a parse error.
			String msg = ErrorProcessor.getErrorMessage(
					GuimiApplication.getInstance(), errorResponse);
			// With nothing on screen the error fills the loading layout, which can be tapped to
			// retry; with rows already shown they stay, and the message appears as a toast.
			if (items.size() == 0) {
				loadingLayout.onShow(msg, R.drawable.ic_warning_gray, true);
			} else {
				loadingLayout.onHide();
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}

		}
	}

	// TITLE Holder
	static class TitleViewHolder {
		/**
		 * Holds the views of a board title row; desc opens the full board.
		 */
		TextView title;
		View topPadding;
		View desc;

		public TitleViewHolder(View root) {
			title = (TextView) root.findViewById(R.id.title);
			desc = root.findViewById(R.id.desc);
			topPadding = root.findViewById(R.id.top_padding);
		}
	}

	// Content Holder
	static class ContentViewHolder {
		/**
		 * Holds the views of one ranked-user row, looked up once per inflated view and kept in its
		 * tag.
		 */
		View container; // 整个item容器
		XAADraweeView avatar; // 头像
		TextView name;
		View divider; // 下划线
		ImageView vip; // 身份
		ImageView genderIcon; // 性别
		TextView rank; // 排名
		TextView wealth; // 财富
		TextView level; // 等级
		TextView value1;
		TextView price;
		ImageView device; // 设备类型
		ImageView voice;

		public ContentViewHolder(View root) {
			container = root.findViewById(R.id.top_item_container);
			avatar = (XAADraweeView) root.findViewById(R.id.avatar);
			name = (TextView) root.findViewById(R.id.name);
			voice = (ImageView) root.findViewById(R.id.voice);
			value1 = (TextView) root.findViewById(R.id.value1);
			device = (ImageView) root.findViewById(R.id.device);
			vip = (ImageView) root.findViewById(R.id.vip);
			rank = (TextView) root.findViewById(R.id.rank);
			wealth = (TextView) root.findViewById(R.id.wealth);
			genderIcon = (ImageView) root.findViewById(R.id.gender);
			// Sets 3 dp rounded avatar corners once per holder rather than on each bind.
			RoundingParams roundingParams = RoundingParams
					.fromCornersRadius(Tools.dpToPx(avatar.getContext(), 3));
			avatar.getHierarchy().setRoundingParams(roundingParams);

			divider = root.findViewById(R.id.divider);
			level = (TextView) root.findViewById(R.id.level);
			price = (TextView) root.findViewById(R.id.price);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the ad timer while paused; onResume starts it again.
		advertisementView.stopTimer();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The null check skips the timer if the ad view has not been created yet.
		if(advertisementView!=null){
			advertisementView.startTimer();
		}
	}

}
