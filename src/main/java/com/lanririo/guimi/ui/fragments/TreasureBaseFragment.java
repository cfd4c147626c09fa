/*
 * Shows a paged, two-column list of treasure items in one of four modes picked by showType,
 * loading pages through TreasureProcessor and drawing them with TreasureAdapter. initData reads
 * the arguments set by newInstance, builds the adapter and requests the first page. The overrides
 * doOnSuccess and doOnFailure handle the results. Each loaded page is appended to treasures and
 * split into pairs in rows, which the adapter holds. The adapter's refresh callback and
 * TreasureStatusChangeEvent both scroll to the top and reload.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.Intent;
import android.os.Bundle;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.TreasureStatusChangeEvent;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.TreasureProcessor;
import com.lanririo.guimi.ui.MainActivity;
import com.lanririo.guimi.ui.TreasureBaseActivity;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.adapter.TreasureAdapter;
import com.lanririo.guimi.vo.TreasureInfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class TreasureBaseFragment extends BaseSimpleListFragment implements TreasureAdapter.OnNeedRefreshListener {
	/**
	 * Picks the request and the empty-state texts: 0 treasure list, 1 goods fights for goodsId, 2
	 * awards, 3 records.
	 */
	private int showType;
	/**
	 * Read only by the showType 1 request.
	 */
	private String goodsId;
	private TreasureProcessor processor;
	private TreasureAdapter adapter;
	/**
	 * Flat list of every loaded item. Its length before each append gives the offset for the new
	 * countdown data.
	 */
	private List<TreasureInfo> treasures;
	/**
	 * The same items as pairs. This list object is the one given to the adapter, so it is cleared
	 * and filled in place.
	 */
	private List<List<TreasureInfo>> rows;
	
	/**
	 * initData reads these argument keys, so a fragment made without this factory has no arguments
	 * to read.
	 */
	public static TreasureBaseFragment newInstance(int showType,String goodsId) {
		TreasureBaseFragment fragment = new TreasureBaseFragment();
		Bundle args = new Bundle();
		args.putInt("base_show_type",showType);
		args.putString("base_goods_id",goodsId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override 
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}
	
	private void initData() {
		showType = getArguments().getInt("base_show_type",0);
		goodsId = getArguments().getString("base_goods_id");
		processor = new TreasureProcessor(getActivity());
		rows = new ArrayList<List<TreasureInfo>>();
		treasures = new ArrayList<TreasureInfo>();
		// The adapter is given rows, not treasures, so each list entry is one pair of items.
		adapter = new TreasureAdapter(rows,getActivity(),getActivity());
		
		listView.setAdapter(adapter);
		adapter.setListener(this);
		pageSize = 20;
		getData();
	}
	@Override
	protected void doOnSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		super.doOnSuccess(statusCode, headers, response);
		loadingLayout.onHide();
		try {
			// A missing "ret" throws JSONException, and the catch below shows the data-error
			// message.
			String retCode = response.getInt("ret") + "";
			if ("0".equals(retCode)) {
				if(response.optJSONObject("result") != null){
					int total = response.optJSONObject("result").optInt("count_num");
					String shareTopicId = null;
					// Without the key, shareTopicId stays null. The cast assumes the host is a
					// TreasureBaseActivity.
					if (response.optJSONObject("result").has("share_topic_id"))
						shareTopicId = response.optJSONObject("result").optString("share_topic_id");
					
					((TreasureBaseActivity)getActivity()).setShareTopicId(shareTopicId);
					// If "count_num" is missing, optInt gives 0 and the empty message is shown. A
					// showType outside 0 to 3 shows nothing.
					if (total == 0) {
						switch (showType) {
						case 0:	onShowErrorMsg("无商品信息", R.drawable.ic_warning_gray); break;
						case 1:	onShowErrorMsg("尚未开奖", R.drawable.ic_warning_gray); break;
						case 2:	onShowErrorMsg("您还未许下愿望", R.drawable.ic_warning_gray,"立即许愿"); break;
						case 3:	onShowErrorMsg("您还未许下愿望", R.drawable.ic_warning_gray,"继续许愿"); break;
						}
					} else {
						// Page 0 is a fresh load, so earlier items and rows are dropped.
						if(page == 0){
							treasures.clear();
							rows.clear();
						}
						// Example with pageSize 20 and total 55: page 1 gives 40 < 55, so the
						// loading footer shows. Page 2 gives 60 >= 55, so loading stops.
						if (pageSize * (page + 1) >= total) {
							noMoreData = true;
							adapter.onNomoreData();
						} else {
							adapter.onLoading();
						}
						int size = treasures.size();
						List<TreasureInfo> tempInfos = TreasureInfo.parsrListInfo(response.optJSONObject("result").optJSONArray("list"));
						treasures.addAll(tempInfos);
						
						if(page == 0){
							adapter.resetCountDownTimeData(treasures);
						}
						else {
							adapter.addCountDownTimeData(tempInfos,size);
						}
						dividerList(tempInfos);
						// A nonzero total with an empty list still shows the empty message, which
						// also steps page back.
						if(tempInfos.size() > 0){
							adapter.notifyDataSetChanged();
						}else {
							onShowErrorMsg("无商品信息", R.drawable.ic_warning_gray);
						}
					}
				} else {
					// With no "result" object, only the wish modes 2 and 3 show a message.
					switch (showType) {
					case 2:	onShowErrorMsg("您还未许下愿望", R.drawable.ic_warning_gray,"立即许愿"); break;
					case 3:	onShowErrorMsg("您还未许下愿望", R.drawable.ic_warning_gray,"继续许愿"); break;
					}
				}
			} else {
				onShowErrorMsg(ErrorProcessor.getErrorMessage(getActivity(), response),R.drawable.ic_warning_gray);
			}
		} catch (Exception e) {
			e.printStackTrace();
			onShowErrorMsg(GuimiApplication.getInstance().getString(R.string.error_data_error),R.drawable.ic_warning_gray);
		}
		// Runs on every path, including after the catch, so the pull-to-refresh indicator always
		// ends.
		listView.onRefreshComplete();
	}

	@Override
	protected void doOnFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONObject errorResponse) {
		super.doOnFailure(statusCode, headers, throwable, errorResponse);
		listView.onRefreshComplete();
		loadingLayout.onHide();
		onShowErrorMsg(ErrorProcessor.getErrorMessage(getActivity(), errorResponse),R.drawable.ic_warning_gray);
	}

	@Override
	protected void getData() {
		super.getData();
		switch (showType) {
		case 0:	processor.loadTreasureList(dataHandler, AccountHandler.getInstance().getAccessToken(),pageSize+"",page+""); break;
		case 1:	processor.loadGoodsFights(dataHandler, AccountHandler.getInstance().getAccessToken(), goodsId, pageSize+"", page+""); break;
		case 2:	processor.loadAwards(dataHandler, AccountHandler.getInstance().getAccessToken(),pageSize+"",page+""); break;
		case 3:	processor.loadRecords(dataHandler, AccountHandler.getInstance().getAccessToken(),pageSize+"",page+""); break;
		}
	}
	
	// Groups the items into rows of two for the adapter.
	private void dividerList(List<TreasureInfo> tempInfos){
		if (tempInfos.size() > 0) {
			// Example with 5 items: i is 0, 2 and 4, giving [a,b], [c,d] and [e]. For the last
			// pair, get(5) throws and the break ends it with one item.
			for (int i = 0; i < tempInfos.size(); i += 2) {
				List<TreasureInfo> templist = new ArrayList<TreasureInfo>();
				for (int j = 0; j < 2; j++) {
					try {
						templist.add(tempInfos.get(i + j));
					} catch (Exception e) {
						break;
					}
				}
				rows.add(templist);
			}
		}
	}
	
	/**
	 * Error state whose "刷新" button reloads through onRefresh.
	 */
	private void onShowErrorMsg(String result,int type){
		loadingLayout.button.setText("刷新");
		loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
			
			@Override
			public void onLoadingClick() {
				onRefresh();
			}
		});
		// Steps page back so the next load asks again for the page that failed. Page 0 never goes
		// negative.
		if(page > 0) page--;
		// Tells the base overload whether the adapter already shows items.
		if(adapter != null && !adapter.isEmpty()){
			onShowErrorMsg(result,true, type,true);
		}else {
			onShowErrorMsg(result,false, type,true);
		}
	}
	
	/**
	 * Like the overload above, but the button shows the caller's label and starts MainActivity.
	 */
	private void onShowErrorMsg(String result,int type,String button){
		loadingLayout.button.setText(button);
		loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
			
			@Override
			public void onLoadingClick() {
				getActivity().startActivity(new Intent(getActivity(),MainActivity.class));
			}
		});
		if(page > 0) page--;
		if(adapter != null && !adapter.isEmpty()){
			onShowErrorMsg(result,true, type,true);
		}else {
			onShowErrorMsg(result,false, type,true);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (processor != null) {
			processor.cancelRequests(true);
		}
		if (adapter != null) {
			adapter.onDestroyView();
		}
	}

	@Override
	public void needRefreshListener() {
		listView.clearFocus();
		// Posted so the jump to the top runs after the list has handled its pending work.
		listView.post(new Runnable() {
			@Override
			public void run() {
				listView.setSelection(0);
			}
		});
		onRefresh();
	}
	/**
	 * Delivered on the main thread, because needRefreshListener works on listView.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onTreasureStatusChange(TreasureStatusChangeEvent event){
		needRefreshListener();
	}
}
