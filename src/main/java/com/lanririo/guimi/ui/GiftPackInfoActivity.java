/*
 * Shows the detail screen for one gift pack: a header row describing the pack, followed by a paged
 * list of who grabbed from it. The intent supplies the pack id and a mode flag. That flag picks
 * the title, the request (records, or receivers with a page size of 20), the JSON path that is
 * parsed, and which model the adapter reads (GiftPack or FlexibleSchemeGrabInfo). onCreate sends
 * the first page request, and reaching the list's end calls loadingMore for the next page.
 * GiftPackJsonHandler parses each reply: page 0 replaces the model, later pages append grab rows.
 * The shared page, loading and noMoreData fields keep these calls in order.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.GiftProcessor;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.adapter.EndLessAdapter;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.util.net.ParamsUtils;
import com.lanririo.guimi.vo.FlexibleSchemeGrabInfo;
import com.lanririo.guimi.vo.GiftPack;
import com.lanririo.guimi.vo.NicknameRemarkManager;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen is driven by two models at once, but only the one chosen by flexibleScheme is ever
 * requested, parsed or displayed.
 */
public class GiftPackInfoActivity extends BaseActionBarActivity {

	public static final String TAG = GiftPackInfoActivity.class.getSimpleName();
	
	LoadingLayout loadingLayout;
	ListView listView;
	TextView timeoutText;
	GiftPackAdapter adapter;
	
	GiftProcessor giftProcessor;
	
	String giftPackId;
	GiftPack giftPack;
	FlexibleSchemeGrabInfo flexibleGrabInfo;
	/**
	 * Read once from the intent in onCreate and never changed afterwards; every branch in the
	 * adapter and response handler tests it, so both models must follow the same mode.
	 */
	private boolean flexibleScheme; //圈圈红包标记
	/**
	 * Zero-based page index sent with each request; it advances only after a ret == 0 reply, so a
	 * failed page is requested again with the same index.
	 */
	private int page = 0;
	/**
	 * Blocks duplicate requests; it is set before each request and in onStart, and cleared at the
	 * end of onSuccess and onFailure.
	 */
	private boolean loading;
	/**
	 * Set once a later page comes back empty and never reset, so loadingMore sends nothing after
	 * that.
	 */
	private boolean noMoreData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if(intent != null) {
			giftPackId = intent.getStringExtra("gift_pack_id");
			flexibleScheme = intent.getBooleanExtra("is_flexible_scheme", false);
		}
		setContentView(R.layout.activity_giftpack_list);
		loadingLayout = (LoadingLayout)findViewById(R.id.loading_layout);
		// The overlay stays up until a first page parses with a non-empty id, because onHide is
		// only called in that case.
		loadingLayout.onLoading();
		getTitleBar().display(2);
		if(!flexibleScheme) {
			getTitleBar().getTitleText().setText(R.string.gift_pack_detail);
		}else{
			getTitleBar().getTitleText().setText("圈圈红包");
		}
		// The help button is made visible first and then hidden again below when flexibleScheme is
		// set, so only the normal mode shows it.
		getTitleBar().getRightButton().setVisibility(View.VISIBLE);
		getTitleBar().getRightText().setVisibility(View.VISIBLE);
		getTitleBar().getRightText().setText(R.string.explain);
		getTitleBar().getRightButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GiftPackInfoActivity.this, H5Activity.class);
				intent.putExtra("url_type", 0);
				intent.putExtra("title", getString(R.string.gift_packt_expression));
				intent.putExtra("to_url", Define.redHelpUrl);
				startActivity(intent);
			}
		});
		if(flexibleScheme){
			getTitleBar().getRightButton().setVisibility(View.GONE);
		}

		getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		listView = (ListView)findViewById(R.id.list);
		timeoutText = (TextView)findViewById(R.id.timeout);
		
		// Empty models are created before the adapter is attached so that getConentCount and
		// getConentView have objects to read before the first reply arrives.
		giftPack = new GiftPack();
		flexibleGrabInfo = new FlexibleSchemeGrabInfo();
		adapter = new GiftPackAdapter();
		listView.setAdapter(adapter);
		
		giftProcessor = new GiftProcessor(this);
		
		// Set before the first request so that scroll callbacks fired during the initial layout
		// cannot start a second page-0 request.
		loading = true;
		if(!flexibleScheme){
			giftProcessor.getRedPacketRecords(new GiftPackJsonHandler(this), AccountHandler.getInstance().getAccessToken(), giftPackId, page);
		}else{
			giftProcessor.getRedPacketReceivers(new GiftPackJsonHandler(this), AccountHandler.getInstance().getAccessToken(), giftPackId, page, 20);
		}
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Triggers when the last visible row reaches the end of the list and the list
				// holds more than header or footer views; e.g. first 5, visible 10, total 15 gives
				// 15 >= 15, so loadingMore runs.
				if (firstVisibleItem + visibleItemCount >= totalItemCount
						&& totalItemCount != 0 && adapter != null &&
						totalItemCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount() && adapter.getCount() > 0) {
					loadingMore();
				}
			}
		});
	}

	/**
	 * Requests the next page and switches on the endless footer in its loading state; the page
	 * index used is the one left by the last successful reply.
	 */
	private void loadingMore() {
		if (!noMoreData && !loading) {
			loading = true;
			if(!flexibleScheme){
				giftProcessor.getRedPacketRecords(new GiftPackJsonHandler(this), AccountHandler.getInstance().getAccessToken(), giftPackId, page);
			}else{
				giftProcessor.getRedPacketReceivers(new GiftPackJsonHandler(this), AccountHandler.getInstance().getAccessToken(), giftPackId, page, 20);
			}
			adapter.enableEndless();
			adapter.onLoading();
		}
	}
	
	/**
	 * Caches the views of one grab row, stored on the recycled convertView through setTag so they
	 * are looked up only once.
	 */
	class ContentHolder{
		XAADraweeView avatarView;
		TextView nameText;
		TextView timeText;
		TextView giftText;
		
		ContentHolder(View convertView) {
			avatarView = (XAADraweeView)convertView.findViewById(R.id.avatar);
			nameText = (TextView) convertView.findViewById(R.id.name);
			timeText = (TextView) convertView.findViewById(R.id.time);
			giftText = (TextView) convertView.findViewById(R.id.gift);
		}
	}
	
	/**
	 * Caches the header row's views the same way ContentHolder does for grab rows.
	 */
	class HeaderHolder{
		XAADraweeView avatarView;
		TextView nameText;
		TextView descText;
		TextView numberText;
		TextView ruleText;

		HeaderHolder(View convertView) {
			avatarView = (XAADraweeView)convertView.findViewById(R.id.avatar);
			nameText = (TextView) convertView.findViewById(R.id.name);
			descText = (TextView) convertView.findViewById(R.id.desc);
			numberText = (TextView) convertView.findViewById(R.id.number);
			ruleText = (TextView) convertView.findViewById(R.id.rule);
		}
	}
	
	/**
	 * Position 0 is the header and positions 1..n map to grab list index position - 1; e.g. with 3
	 * grabs the content count is 4, and position 2 reads list index 1.
	 */
	class GiftPackAdapter extends EndLessAdapter{

		@Override
		public Object getItem(int position) {
			// The header has no backing item, so it returns null.
			if (position == 0) {
				return null;
			}else {
				if(!flexibleScheme){
					return giftPack.grabList.get(position - 1);
				}else{
					return flexibleGrabInfo.grabInfoList.get(position - 1);
				}
			}
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getConentCount() {
			if(!flexibleScheme){
				return giftPack.grabList.size() + 1;
			}else{
				return flexibleGrabInfo.grabInfoList.size() + 1;
			}
		}

		@Override
		public int getContentViewTypeCount() {
			// Two content view types: type 1 for the header and type 2 for a grab row, matching
			// the cases in getConentView.
			return 2;
		}

		@Override
		protected int getContentItemViewType(int position) {
			if (position == 0) {
				return 1;
			}else {
				return 2;
			}
		}

		@Override
		protected View getConentView(int position, View convertView, ViewGroup parent) {
			switch (this.getItemViewType(position)) {
			case 1:
				HeaderHolder headerHolder;
				if (convertView == null) {
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_gift_pack_header, null);
					headerHolder = new HeaderHolder(convertView);
					convertView.setTag(headerHolder);
				} else {
					headerHolder = (HeaderHolder) convertView.getTag();
				}
				if(!flexibleScheme){
					// Until a pack with an id has been parsed, the break leaves the inflated
					// header unbound.
					if (giftPack == null || TextUtils.isEmpty(giftPack.id) ) {
						break;
					}
					headerHolder.avatarView.setImageURI(Uri.parse(giftPack.ownerAvatarUrl));
					SmCertificationUtil.setSmVip(headerHolder.avatarView, giftPack.isVip);
					String remark = NicknameRemarkManager.getInstance().getRemarkName(giftPack.ownerAiaiNum,giftPack.ownerNickName);
					headerHolder.nameText.setText(getString(R.string.someone_gift_pack, remark));
					headerHolder.descText.setText(TextUtils.isEmpty(giftPack.desc) ? getString(R.string.gift_pack_hint) : giftPack.desc);
					if (giftPack.grabCount != 0) {
						// Shows e.g. "name×3" when this pack has grabs, and hides the line when
						// grabCount is 0.
						headerHolder.numberText.setText(giftPack.giftName + "×" + giftPack.grabCount);
						headerHolder.numberText.setVisibility(View.VISIBLE);
					} else {
						headerHolder.numberText.setVisibility(View.GONE);
					}
					// Rule line is the pack count, the total text, then the gift name times the
					// gift count.
					headerHolder.ruleText.setText(giftPack.packNum + getString(R.string.gift_packt_total) + giftPack.giftName + "×" + giftPack.giftNum);
				}else{
					if(flexibleGrabInfo == null || TextUtils.isEmpty(flexibleGrabInfo.id)){
						break;
					}
					// The avatar URL is the download path plus picId, with the common query
					// parameters appended.
					headerHolder.avatarView.setImageURI(Uri.parse(ParamsUtils.appendCommonQuery(Define.downloadPicPathUrl + flexibleGrabInfo.picId)));
					String remark = NicknameRemarkManager.getInstance().getRemarkName(flexibleGrabInfo.sendAiaiNum,flexibleGrabInfo.nickName);
					headerHolder.nameText.setText(getString(R.string.someone_scheme_gift_pack, remark));
					headerHolder.descText.setText(TextUtils.isEmpty(flexibleGrabInfo.content) ? getString(R.string.gift_pack_hint) : flexibleGrabInfo.content);
					if (flexibleGrabInfo.grabNum != 0) {
						headerHolder.numberText.setText(flexibleGrabInfo.giftName + "×" + flexibleGrabInfo.grabNum);
						headerHolder.numberText.setVisibility(View.VISIBLE);
					} else {
						headerHolder.numberText.setVisibility(View.GONE);
					}
					headerHolder.ruleText.setText(flexibleGrabInfo.redCount + getString(R.string.gift_flexible_packt_total) + flexibleGrabInfo.giftName + "×" + flexibleGrabInfo.redGiftTotal);
				}
				break;
			case 2:
				ContentHolder contentHolder;
				if (convertView == null) {
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_gift_pack, null);
					contentHolder = new ContentHolder(convertView);
					convertView.setTag(contentHolder);
				} else {
					contentHolder = (ContentHolder) convertView.getTag();
				}
				if(!flexibleScheme){
					// Rows are read through listView.getItemAtPosition with the adapter position,
					// and these positions line up only while no ListView header views are added.
					GiftPack.GrabInfo grabInfo = (GiftPack.GrabInfo)listView.getItemAtPosition(position);
					if(grabInfo != null){
						contentHolder.nameText.setText(NicknameRemarkManager.getInstance().getRemarkName(grabInfo.aiaiNum,grabInfo.nickName));
						contentHolder.timeText.setText(grabInfo.time);
						contentHolder.giftText.setText(giftPack.giftName + "×" + grabInfo.grabNum);
						// Avatar and VIP badge are set only when the avatar string is non-empty.
						if (StringUtils.isNotEmpty(grabInfo.avatar)) {
							contentHolder.avatarView.setImageURI(Uri.parse(grabInfo.avatar));
							SmCertificationUtil.setSmVip(contentHolder.avatarView, grabInfo.isVip);
						}
					}
				}else{
					FlexibleSchemeGrabInfo.GrabInfo grabInfo = (FlexibleSchemeGrabInfo.GrabInfo)listView.getItemAtPosition(position);
					if(grabInfo != null){
						contentHolder.nameText.setText(NicknameRemarkManager.getInstance().getRemarkName(grabInfo.aiaiNum,grabInfo.nickName));
						contentHolder.timeText.setText(grabInfo.createTime);
						contentHolder.giftText.setText(flexibleGrabInfo.giftName + "×" + grabInfo.grabNum);
						contentHolder.avatarView.setImageURI(Uri.parse(ParamsUtils.appendCommonQuery(Define.downloadPicPathUrl + grabInfo.avatarUrl)));
					}
				}
				break;
			}
			return convertView;
		}
		
		@Override
		protected View getEndlessView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_endless, parent, false);
			}
			TextView stateText = (TextView) convertView.findViewById(R.id.state);
			stateText.setText(getLoadingState() == LoadingState.NO_MORE_DATA ? getString(R.string.no_more) : stateText.getResources().getString(R.string.data_first_page_loading));
			convertView.findViewById(R.id.progress).setVisibility(getLoadingState() == LoadingState.NO_MORE_DATA ? View.GONE : View.VISIBLE);
			return convertView;
		}
	}
	
	/**
	 * One handler instance is created per request; every callback writes to the activity's shared
	 * paging fields.
	 */
	class GiftPackJsonHandler extends NativeJsonHttpResponseHandler {

		public GiftPackJsonHandler(Context context) {
			super(context);
		}

		@Override
		public void onStart() {
			super.onStart();
			loading = true;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
							  Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			String errMessage = ErrorProcessor.getErrorMessage(GiftPackInfoActivity.this, statusCode, throwable, errorResponse);
			// A page-0 failure leaves nothing to show, so the error replaces the whole screen;
			// later failures only toast and keep the rows already loaded.
			if (page == 0) {
				loadingLayout.onShow(errMessage, R.drawable.ic_warning_gray);
			} else {
				Toast.makeText(GiftPackInfoActivity.this, errMessage, Toast.LENGTH_SHORT).show();
			}
			loading = false;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
							  JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			try {
				JSONObject resultObject;
				// A ret other than 0 is routed to onFailure, passing the response as the error
				// body and a null throwable.
				if(response.getInt("ret") == 0) {
					// Records sit under result.data, while flexible receivers sit directly under
					// result.
					if(!flexibleScheme){
						resultObject = response.getJSONObject("result").getJSONObject("data");
					}else{
						resultObject = response.getJSONObject("result");
					}
					// The first page replaces the whole model, header fields included.
					if (page == 0) {
						if(!flexibleScheme){
							giftPack = GiftPack.parseJson(resultObject);
							if (giftPack != null && !TextUtils.isEmpty(giftPack.id)) {
								timeoutText.setVisibility(View.GONE);
								// The recycle notice appears only when the pack has timed out, the
								// logged-in user is its owner, and leftCount is above 0.
								if (giftPack.isTimeout && AccountHandler.getInstance().getLoginUser().getAiaiNum().equals(giftPack.ownerAiaiNum) && giftPack.leftCount > 0) {
									timeoutText.setVisibility(View.VISIBLE);
									timeoutText.setText(R.string.gift_pack_timeout_sys_recycle);
								}
								adapter.notifyDataSetChanged();
								loadingLayout.onHide();
							}
						}else{
							flexibleGrabInfo = FlexibleSchemeGrabInfo.parse(resultObject);
							if (flexibleGrabInfo != null && !TextUtils.isEmpty(flexibleGrabInfo.id)) {
								timeoutText.setVisibility(View.GONE);
								adapter.notifyDataSetChanged();
								loadingLayout.onHide();
							}
						}
					} else {
						if(!flexibleScheme){
							GiftPack pagePack = GiftPack.parseJson(resultObject);
							// A non-empty page appends its grabs; an empty or unparsable page
							// marks the end of the data.
							if (pagePack != null && pagePack.grabList.size() > 0) {
								giftPack.grabList.addAll(pagePack.grabList);
							}else{
								noMoreData = true;
								adapter.onNomoreData();
								// If every content row already fits on screen, the footer is
								// removed; otherwise it stays and shows the no-more text. E.g. a
								// count of 6 with the footer on makes the last content index 4, so
								// a last visible position of 4 or more disables it.
								if (listView.getFirstVisiblePosition() <= 0 && listView.getLastVisiblePosition() >= listView.getCount() - 1 - (adapter.isEndlessEnable() ? 1 : 0)) {
									adapter.disableEndless();
								}else{
									adapter.enableEndless();
								}
							}
							// Later pages also refresh the timeout notice and the list from the
							// accumulated giftPack.
							if (giftPack != null && !TextUtils.isEmpty(giftPack.id)) {
								timeoutText.setVisibility(View.GONE);
								if (giftPack.isTimeout && AccountHandler.getInstance().getLoginUser().getAiaiNum().equals(giftPack.ownerAiaiNum) && giftPack.leftCount > 0) {
									timeoutText.setVisibility(View.VISIBLE);
									timeoutText.setText(R.string.gift_pack_timeout_sys_recycle);
								}
								adapter.notifyDataSetChanged();
								loadingLayout.onHide();
							}
						}else{
							FlexibleSchemeGrabInfo flexibleSchemeGrabInfo = FlexibleSchemeGrabInfo.parse(resultObject);
							// Same append-or-finish logic as the normal mode, applied to the
							// flexible receiver list.
							if (flexibleSchemeGrabInfo != null && flexibleSchemeGrabInfo.grabInfoList.size() > 0) {
								flexibleGrabInfo.grabInfoList.addAll(flexibleSchemeGrabInfo.grabInfoList);
							}else{
								noMoreData = true;
								adapter.onNomoreData();
								if (listView.getFirstVisiblePosition() <= 0 && listView.getLastVisiblePosition() >= listView.getCount() - 1 - (adapter.isEndlessEnable() ? 1 : 0)) {
									adapter.disableEndless();
								}else{
									adapter.enableEndless();
								}
							}
							if (flexibleGrabInfo != null && !TextUtils.isEmpty(flexibleGrabInfo.id)) {
								timeoutText.setVisibility(View.GONE);
								adapter.notifyDataSetChanged();
								loadingLayout.onHide();
							}
						}
					}
					// Advances after any ret == 0 reply, including an empty page that just set
					// noMoreData.
					page ++;
				} else {
					onFailure(statusCode, headers, null, response);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Parse errors are reported through onFailure with the exception, so page 0 shows
				// the error on the loading layout.
				onFailure(statusCode, headers, e, response);
			}
			// Cleared on every path, so loadingMore can run again once this reply has been
			// handled.
			loading = false;
		}
	}
}
