/*
 * Loads, page by page, the wish codes the logged-in user holds for one goods_fight_id and shows
 * them in the list inherited from the base list fragment. Each response appends a page, replaces
 * the list when page is 0, or goes to doError, which rolls back the page number and shows the
 * message. The id must come through newInstance, because onActivityCreated reads it from the
 * arguments.
 */
package com.lanririo.guimi.ui.fragments;

import android.os.Bundle;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.TreasureProcessor;
import com.lanririo.guimi.ui.widget.adapter.WishCodeAdapter;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.vo.WishCodeInfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的许愿码：某期夺宝中自己每笔许愿的许愿码
 */
public class WishCodeListFragment extends BaseSimpleListFragment {

	private TreasureProcessor treasureProcessor;
	private WishCodeAdapter adapter;
	private List<WishCodeInfo> codes = new ArrayList<WishCodeInfo>();
	private String goodsFightId;

	public static WishCodeListFragment newInstance(String goodsFightId) {
		WishCodeListFragment fragment = new WishCodeListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("goods_fight_id", goodsFightId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Arguments are kept by the framework across recreation, so the id is still there after a
		// restore.
		goodsFightId = getArguments().getString("goods_fight_id");
		treasureProcessor = new TreasureProcessor(getActivity());
		adapter = new WishCodeAdapter(codes, getActivity());
		listView.setAdapter(adapter);
		// The loading view is shown before the first request goes out.
		loadingLayout.onLoading();
		getData();
	}

	@Override
	protected void getData() {
		// Page and page size are sent as strings, along with the current account's access token.
		treasureProcessor.loadFightRecords(dataHandler, AccountHandler.getInstance().getAccessToken(),
				goodsFightId, pageSize + "", page + "");
	}

	@Override
	protected void doOnSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.doOnSuccess(statusCode, headers, response);
		// A response whose "ret" is missing or not 0 is handled as an error with the message taken
		// from the response.
		if (response.optInt("ret", -1) != 0) {
			doError(ErrorProcessor.getErrorMessage(getActivity(), response));
			return;
		}
		// Page 0 means a fresh load or refresh, so earlier codes are replaced rather than kept.
		if (page == 0) {
			codes.clear();
		}
		JSONArray array = response.optJSONArray("result");
		int count = array == null ? 0 : array.length();
		for (int i = 0; i < count; i++) {
			codes.add(WishCodeInfo.parse(array.optJSONObject(i)));
		}
		// Shown only when no codes are held at all, not when a later page comes back empty.
		if (codes.size() == 0) {
			loadingLayout.onShow(getString(R.string.have_no_for_record), R.drawable.ic_star, false);
		}
		// A short page ends paging, e.g. pageSize 20 and 7 codes received; a full page of 20
		// leaves further loading possible.
		if (count < pageSize) {
			adapter.onNomoreData();
			noMoreData = true;
		}
		adapter.notifyDataSetChanged();
		listView.onRefreshComplete();
	}

	@Override
	protected void doOnFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
		super.doOnFailure(statusCode, headers, throwable, response);
		doError(ErrorProcessor.getErrorMessage(getActivity(), statusCode, throwable, response));
	}

	private void doError(String msg) {
		if (page > 0) {
			// Rolls back the page counter so the next attempt asks for the same page again; page 0
			// stays 0.
			page--;
		}
		listView.onRefreshComplete();
		// With codes already listed a toast is enough; an empty list shows the message in the
		// loading view instead, with true where the empty-result case passes false.
		if (codes.size() > 0) {
			ToastUtil.showToast(getActivity(), msg);
		} else {
			loadingLayout.onShow(msg, R.drawable.ic_star, true);
		}
	}
}
