/*
 * Shows a paged list of exchange orders for the signed-in account, building on
 * BaseSimpleListFragment, which supplies listView, loadingLayout, dataHandler, page and
 * noMoreData. onActivityCreated wires the adapter to the orders list and requests the first page.
 * getData picks one of two OrderProcessor queries depending on inviteRewardRecord, and the reply
 * comes back through doOnSuccess or doOnFailure. A successful reply replaces or extends the orders
 * and detects the last page; any error moves page back one step and shows either a toast or an
 * empty-state screen with a retry action. Tapping a row opens that order's detail screen.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.OrderProcessor;
import com.lanririo.guimi.ui.ExchangeOrderAffirmActivity;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.adapter.ExchangeRecordAdapter;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.vo.ExchangeOrder;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeRecordFragment extends BaseSimpleListFragment{

	private ExchangeRecordAdapter adapter;
	private OrderProcessor orderProcessor ;
	/**
	 * This is the adapter's own backing list, changed in place and never replaced, so
	 * notifyDataSetChanged sees each change.
	 */
	private List<ExchangeOrder> orders = new ArrayList<ExchangeOrder>();
	/**
	 * Sent with every request and also used in doOnSuccess to decide whether the last page has
	 * been reached.
	 */
	private int exchangePageSize = 20;
	private boolean inviteRewardRecord;


	/**
	 * Call this before onActivityCreated, because the first getData call there already chooses the
	 * query from this flag.
	 */
	public void setInviteRewardRecord(boolean inviteRewardRecord) {
		this.inviteRewardRecord = inviteRewardRecord;
	}


    public static ExchangeRecordFragment newInstance(String str) {
        return new ExchangeRecordFragment();
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		baseLayout.setBackgroundColor(Color.WHITE);
		orderProcessor = new OrderProcessor(getActivity());
		adapter = new ExchangeRecordAdapter(orders,getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Asks listView itself for the item, so the click position is used as delivered.
				ExchangeOrder order = (ExchangeOrder) listView.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), ExchangeOrderAffirmActivity.class);
				intent.putExtra("isExchangeInviteReward",inviteRewardRecord);
				intent.putExtra("order_id",order.orderId);
				startActivity(intent);
			}
		});
		loadingLayout.onLoading();
		getData();
	}

	@Override
	protected void getData() {
        if(!inviteRewardRecord){
            orderProcessor.getExchangeList(dataHandler, AccountHandler.getInstance().getAccessToken(), page, exchangePageSize);
        }else {
            orderProcessor.getExchangeListByOrderType(dataHandler, AccountHandler.getInstance().getAccessToken(), page, exchangePageSize, true);
        }
	}

	@Override
	protected void doOnSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.doOnSuccess(statusCode, headers, response);
		try {
			if(response.getInt("ret") == 0){
				JSONObject resultobj = response.getJSONObject("result");
				// Page 0 means a fresh load or a refresh, so old rows are dropped before the new
				// ones are added; later pages append to the list.
				if(page == 0){
					orders.clear();
				}
				orders.addAll(ExchangeOrder.parseJsonArrayToOrderList(resultobj.optJSONArray("exchange_list")));
				// An empty result on a first load shows the empty-state text without a retry
				// button.
				if(orders.size() == 0){
					doError(getResources().getString(R.string.have_no_for_record),false);
				}
				// Example: with allcount 45, page 2 asks for rows up to 60, and 45 < 60 marks the
				// end; page 1 gives 45 < 40, which is false, so more pages remain.
				if(resultobj.getInt("allcount") < (page + 1) * exchangePageSize){
					adapter.onNomoreData();
					noMoreData = true;
				}
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
			}else {
				String errorMsg = ErrorProcessor.getErrorMessage(getActivity(), response);
				doError(errorMsg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			doError(getResources().getString(R.string.failed_to_get_the_data));
		}
		
	}
	
	@Override
	protected void doOnFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONObject errorResponse) {
		super.doOnFailure(statusCode, headers, throwable, errorResponse);
		String errorMsg = ErrorProcessor.getErrorMessage( getActivity() , statusCode, throwable, errorResponse);;
		doError(errorMsg);
	}
	
	private void doError(String msg, boolean isshowLoadingButton){
		// The page is stepped back so that a retry asks for the same page again; e.g. a failed
		// page 3 leaves page at 2.
		decreaseCurrentPage();
		// Rows already on screen stay visible and the error appears only as a toast; otherwise the
		// error replaces the empty list.
		if(orders.size() > 0){
			ToastUtil.showThrottledToast(getActivity(), msg, 0);
		}else {
			loadingLayout.onShow(msg, R.drawable.ic_star, isshowLoadingButton);
			loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
				@Override
				public void onLoadingClick() {
					// Retries with the page already stepped back above.
					getData();
				}
			});
		}
		
	}
	private void doError(String msg){
		doError(msg, true);
	}
	
	/**
	 * 错误请求时让page还是之前的页数，便于重试请求
	 */
	private void decreaseCurrentPage(){
		// Any page at or below 0 becomes 0, so repeated errors never push page negative.
		if(page > 0){
			--page ;
		}else {
			page = 0;
		}
	}


}
