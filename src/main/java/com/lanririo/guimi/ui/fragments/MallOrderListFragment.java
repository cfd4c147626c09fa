/*
 * Lists mall orders of one type, page by page, through MallServiceApi into a list shared with
 * MallOrderAdapter. The type comes from the arguments that buildFragment sets; onActivityCreated
 * reads them, so instances must be made through buildFragment. Paging state (curPage, loading)
 * lives in the base class. Page 0 replaces the list and later pages append. Every error steps
 * curPage back, so a retry asks for the same page again.
 */
package com.lanririo.guimi.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lanririo.guimi.net.NetSubscriber;
import com.lanririo.guimi.net.retrofit.api.MallServiceApi;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.adapter.MallOrderAdapter;
import com.lanririo.guimi.vo.gson.MallOrderList;

import java.util.ArrayList;
import java.util.List;

public class MallOrderListFragment extends BaseSimpleListFragmentByRetrofit {
    private int orderType = 0;
    private MallOrderAdapter orderAdapter;
    private MallServiceApi serviceApi;
    private List<MallOrderList.ResultBean.ListBean> orders = new ArrayList<>();

    public static MallOrderListFragment buildFragment(int type) {
        MallOrderListFragment fragment = new MallOrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        serviceApi = new MallServiceApi();
        getDataFromBundle();
        // Hidden before the first request; doError shows it again only when no orders are listed.
        loadingLayout.onHide();
        orderAdapter = new MallOrderAdapter(orders, getActivity());
        listView.setAdapter(orderAdapter);
        getData();
    }

    void getDataFromBundle() {
        orderType = getArguments().getInt("type");
    }

    @Override
    protected void getData() {
        super.getData();
        serviceApi.getMallOrderList(orderType, curPage, new NetSubscriber<MallOrderList>(false) {
            @Override
            public void onSuccess(MallOrderList data) {
                loading = false;
                listView.onRefreshComplete();
                if (curPage == 0) {
                    orders.clear();
                }
                // An empty page still refreshes the adapter, so after a page-0 clear the list
                // shows empty before the "no orders" message.
                if (data.getResult().getList().size() > 0) {
                    orders.addAll(data.getResult().getList());
                    orderAdapter.notifyDataSetChanged();
                } else {
                    orderAdapter.notifyDataSetChanged();
                    doError("没有订单", true);
                }
            }

            @Override
            public void onFailed(Throwable e) {
                loading = false;
                listView.onRefreshComplete();
                doError("获取数据失败", true);
            }

            @Override
            public void onFailed(String error) {
                loading = false;
                doError(error, true);
            }
        });
    }

    /**
     * Example: when page 2 fails, curPage drops to 1, so the next load-more requests page 2 again.
     * The retry listener is attached only when the list is empty, because only then is the loading
     * layout shown.
     */
    private void doError(String msg, boolean showRetry) {
        decreaseCurrentPage();
        if (orders.size() <= 0) {
            loadingLayout.onShow(msg, -1, showRetry);
            if (showRetry) {
                loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
                    @Override
                    public void onLoadingClick() {
                        getData();
                    }
                });
            }
        }
    }

    /**
     * Floors at 0, so a failed first page keeps curPage at 0.
     */
    private void decreaseCurrentPage(){
        if (curPage > 0) {
            curPage--;
        } else {
            curPage = 0;
        }
    }
}
