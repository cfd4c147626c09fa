/*
 * Shows the account's recharge orders as a paged list, using the list view, loading layout, page
 * counter and dataHandler inherited from BaseSimpleListFragment. onActivityCreated starts the
 * first request. getData asks for 20 orders per page. doOnSuccess replaces the list on page 0 and
 * appends on later pages, then decides from the server's total whether more pages exist. Every
 * error path goes through doError, which steps the page back and shows either a toast or a
 * retryable empty state.
 */
package com.lanririo.guimi.ui.fragments;

import android.os.Bundle;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.RechargeProcessor;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.adapter.RechargeHistoryAdapter;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.vo.RechargeOrder;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeRecordFragment extends BaseSimpleListFragment{

	private List<RechargeOrder> rechargeOrders=new ArrayList<>();
	private RechargeHistoryAdapter historyAdapter;
	private RechargeProcessor rechargeProcessor;
	private int rechargePageSize=20;

	public static RechargeRecordFragment newInstance(String title){
		return new RechargeRecordFragment();
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		// The color int -1 is 0xFFFFFFFF, opaque white.
		baseLayout.setBackgroundColor(-1);
		rechargeProcessor=new RechargeProcessor(getActivity());
		historyAdapter=new RechargeHistoryAdapter(rechargeOrders,getActivity());
		listView.setAdapter(historyAdapter);
		loadingLayout.onLoading();
		getData();
	}

	@Override
	protected void getData() {
		super.getData();
		rechargeProcessor.getRechargeRecord(dataHandler,
				AccountHandler.getInstance().getAccessToken(), rechargePageSize, page);
	}

	@Override
	protected void doOnSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.doOnSuccess(statusCode, headers, response);
		try {
			int ret = response.getInt("ret");
			if (ret == 0) {
				JSONObject result = response.getJSONObject("result");
				// Page 0 is a fresh load, so earlier rows are dropped before the new ones are
				// added.
				if (page == 0) {
					rechargeOrders.clear();
				}
				List<RechargeOrder> data = RechargeOrder.parseJsonArray(result.optJSONArray("list"));
				rechargeOrders.addAll(data);
				if (rechargeOrders.size() == 0) {
					// Passing false hides the loading button, because an empty history is a result
					// rather than a failure to retry.
					doError(GuimiApplication.getInstance().getString(R.string.no_topup_history), false);
				}

				int allCount = result.getInt("allcount");
				// Data ends once the total is below the count covered through this page. For
				// example, allcount 45 on page 2 gives 45 < 60, which marks no more data, while on
				// page 1 it gives 45 < 40, which is false.
				if (allCount < (page + 1) * rechargePageSize) {
					historyAdapter.onNomoreData();
					noMoreData = true;
				}

				historyAdapter.notifyDataSetChanged();
				listView.onRefreshComplete();
			} else {
				listView.onRefreshComplete();
				doError(ErrorProcessor.getErrorMessage(getActivity(), response));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			listView.onRefreshComplete();
			doError(GuimiApplication.getInstance().getString(R.string.error_error_request));
		}
	}

	@Override
	protected void doOnFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		super.doOnFailure(statusCode, headers, throwable, errorResponse);
		listView.onRefreshComplete();
		doError(ErrorProcessor.getErrorMessage(getActivity(), statusCode, throwable, errorResponse));
	}

	/**
	 * Errors become a toast when rows are already shown. Otherwise the empty state shows the
	 * error, and its listener calls getData again.
	 */
	private void doError(String error, boolean isLoadingBtnVisibility) {
		decreaseCurrentPage();

		if (rechargeOrders.size() > 0) {
			ToastUtil.showThrottledToast(getActivity(), error, 0);
		} else {
			loadingLayout.onShow(error, R.drawable.ic_star, isLoadingBtnVisibility);
			loadingLayout.setOnLoadingClickListener(
					new LoadingLayout.OnLoadingClickListener() {
						@Override
						public void onLoadingClick() {
							getData();
						}
					}
			);
		}
	}

	private void doError(String error) {
		doError(error, true);
	}

	/**
	 * Steps page back by one, clamped at zero.
	 */
	private void decreaseCurrentPage() {
		if (page > 0) {
			page--;
		} else {
			page = 0;
		}
	}

}
