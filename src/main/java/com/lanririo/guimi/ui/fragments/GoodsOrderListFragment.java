/*
 * Shows the user's mall goods orders, loaded page by page from the mall service 20 at a time.
 * getData sends the current page and size; on success, page 0 clears the list and the reply's
 * total number decides whether pull-up loading stays on. Tapping an order opens its detail screen
 * by order number, and failures or empty pages go through doError, which steps the page back and
 * shows a toast or a retry view.
 */
package com.lanririo.guimi.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lanririo.guimi.R;
import com.lanririo.guimi.net.NetSubscriber;
import com.lanririo.guimi.net.retrofit.api.MallServiceApi;
import com.lanririo.guimi.ui.GoodsOrderDetailActivity;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.adapter.GoodsOrderListAdapter;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.vo.gson.GoodsOrderInfo;
import com.lanririo.guimi.vo.gson.GoodsOrderList;

import java.util.ArrayList;
import java.util.List;

public class GoodsOrderListFragment extends BaseSimpleListFragment {
    private List<GoodsOrderInfo.ResultBean> orders = new ArrayList<>();
    private MallServiceApi api;
    private GoodsOrderListAdapter adapter;
    /**
     * Used both as the request size and in the no-more-data check, so both stay in step if it
     * changes.
     */
    private int orderPageSize = 20;

    public static GoodsOrderListFragment newInstance(String param1) {
        return new GoodsOrderListFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        api = new MallServiceApi();
        adapter = new GoodsOrderListAdapter(orders, getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Assumes the tapped row maps to an order item; its order number is all the detail
                // screen gets.
                GoodsOrderInfo.ResultBean itemAtPosition = (GoodsOrderInfo.ResultBean) parent.getItemAtPosition(position);
                startActivity(GoodsOrderDetailActivity.buildOrderDetailIntent(getActivity(), itemAtPosition.getOrder_no()));
            }
        });
        loadingLayout.onLoading();
        getData();
    }

    @Override
    protected void getData() {
        super.getData();
        api.getGoodsOrderList(page, orderPageSize, new NetSubscriber<GoodsOrderList>(false) {
            @Override
            public void onFailed(String msg) {
                loadingLayout.onHide();
                listView.onRefreshComplete();
                doError(msg);
            }

            @Override
            public void onFailed(Throwable throwable) {
                loadingLayout.onHide();
                listView.onRefreshComplete();
                doError("获取数据失败");
            }

            @Override
            public void onSuccess(GoodsOrderList goodsOrderList) {
                loadingLayout.onHide();
                // An empty page is treated as an error: a load-more that returns nothing steps the
                // page back and toasts if orders are already shown.
                if (goodsOrderList.getResult().getList().size() == 0) {
                    listView.onRefreshComplete();
                    doError("没有数据");
                } else {
                    if (page == 0) orders.clear();
                    orders.addAll(goodsOrderList.getResult().getList());

                    //判断是否可以上啦加载了
                    if(goodsOrderList.getResult().getTotal_num() < (page+1) * (orderPageSize)){
                        adapter.onNomoreData();
                        noMoreData = true;
                    }else{
                        // Reset explicitly so a refresh can turn load-more back on after a prior
                        // last page.
                        noMoreData = false;
                    }
                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                }
            }
        });
    }

    private void doError(String errorMsg, boolean showRetryButton) {
        // Steps the page back so the retry listener requests the same page again.
        decreaseCurrentPage();
        if (orders.size() > 0) {
            ToastUtil.showThrottledToast(getActivity(), errorMsg, Toast.LENGTH_SHORT);
        } else {
            loadingLayout.onShow(errorMsg, R.drawable.ic_star, showRetryButton);
            // The retry listener is set whenever the retry view is shown, whatever the button
            // flag.
            loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
                @Override
                public void onLoadingClick() {
                    getData();
                }
            });
        }
    }

    private void doError(String errorMsg) {
        doError(errorMsg, true);
    }

    private void decreaseCurrentPage() {
        // Clamps the page at zero: page 2 becomes 1, page 0 stays 0, and a negative page is reset
        // to 0.
        if (page > 0) {
            page--;
        } else {
            page = 0;
        }
    }
}
