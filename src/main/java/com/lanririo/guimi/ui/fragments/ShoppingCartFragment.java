/*
 * Lists shopping-cart goods in two modes, chosen by the "is_static_data" argument. newInstance
 * builds the live cart: it fetches pages of 20 through MallServiceApi each time the fragment
 * resumes, stores the cart count in AccountHandler and posts an UpdateShoppingCartEvent with the
 * totals. buildOrderPayPageGoodsListFragment builds a read-only list copied from an order
 * confirmation's goods. ShoppingCartAdapter is given the same cartItems list, so the fragment
 * changes that list in place and then refreshes the adapter. Failures go through doError, which
 * steps the page counter back and shows either a toast or the empty-state layout.
 */
package com.lanririo.guimi.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.UpdateShoppingCartEvent;
import com.lanririo.guimi.net.NetSubscriber;
import com.lanririo.guimi.net.retrofit.api.MallServiceApi;
import com.lanririo.guimi.processor.impl.AccountProcessor;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.adapter.ShoppingCartAdapter;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.vo.gson.GoodsOrderConfirmData;
import com.lanririo.guimi.vo.gson.ShoppingCartInfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城购物车商品列表界面
 */
public class ShoppingCartFragment extends BaseSimpleListFragment {
    private ShoppingCartAdapter cartAdapter;
    AccountProcessor accountProcessor;

    /**
     * The adapter holds this same list object, so it is cleared and filled but never replaced.
     */
    private List<ShoppingCartInfo.ResultBean.ListBean> cartItems = new ArrayList<>();
    MallServiceApi mallServiceApi;

    /**
     * Read from the arguments in onActivityCreated, and later checked in onResume to decide
     * whether the list fetches from the network.
     */
    boolean isStaticData = false;

    public static ShoppingCartFragment newInstance() {
        ShoppingCartFragment fragment = new ShoppingCartFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_static_data",false);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the read-only variant: the goods come from the Parcelable "data" argument, and no
     * network request is made.
     */
    public static ShoppingCartFragment buildOrderPayPageGoodsListFragment(GoodsOrderConfirmData goodsOrderConfirmData) {
        ShoppingCartFragment fragment = new ShoppingCartFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", goodsOrderConfirmData);
        args.putBoolean("is_static_data",true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mallServiceApi = new MallServiceApi();
        // Both factory methods set this flag, so the arguments bundle is expected to be present
        // here.
        isStaticData = getArguments().getBoolean("is_static_data");
        if(isStaticData){
            List<ShoppingCartInfo.ResultBean.ListBean> shoppingCartList = new ArrayList<>();
            GoodsOrderConfirmData goodsOrderConfirmData = getArguments().getParcelable("data");
            // Each goods info is copied field by field into a cart row bean, with goods_num
            // becoming num, so the adapter can show order goods the same way it shows cart rows.
            for(int i=0;i<goodsOrderConfirmData.getResult().getGoods_infos().size();i++){
                GoodsOrderConfirmData.ResultBean.GoodsInfosBean infosBean = goodsOrderConfirmData.getResult().getGoods_infos().get(i);
                ShoppingCartInfo.ResultBean.ListBean listBean = new ShoppingCartInfo.ResultBean.ListBean();
                listBean.setGoods_sku_id(infosBean.getGoods_sku_id());
                listBean.setGoods_id(infosBean.getGoods_id());
                listBean.setGoods_name(infosBean.getGoods_name());
                listBean.setKey_name(infosBean.getKey_name());
                listBean.setKey(infosBean.getKey());
                listBean.setPrice(infosBean.getPrice());
                listBean.setGoods_img(infosBean.getGoods_img());
                listBean.setNum(infosBean.getGoods_num());
                shoppingCartList.add(listBean);
            }

            cartItems.clear();
            cartItems.addAll(shoppingCartList);

            // The whole list is already present, so paging is marked as finished.
            noMoreData = true;
        }
        accountProcessor = new AccountProcessor(getContext());
        cartAdapter = new ShoppingCartAdapter(isStaticData, cartItems, getActivity());
        listView.setAdapter(cartAdapter);

        if (isStaticData) {
            loadingLayout.onHide();
            // Pull-to-refresh is turned off because there is nothing to reload in this mode.
            listView.setRefreshable(false);
        }
        else {
            loadingLayout.onLoading();
        }

    }

    @Override
    public void onResume() {

        super.onResume();
        // The live cart calls onRefresh on every resume, so changes made on other screens appear
        // when the user comes back.
        if (!isStaticData){

            onRefresh();
        }
    }

    @Override
    protected void getData() {

        // Page 0 is the first page; the adapter shows its loading footer while that page is being
        // fetched.
        if (page == 0) {
            cartAdapter.onLoading();
        }
        mallServiceApi.getShoppingCartGoodsList(page, new NetSubscriber<ShoppingCartInfo>(false) {
            @Override
            public void onFailed(String msg) {
                listView.onRefreshComplete();
                doError(msg, false);
            }

            @Override
            public void onFailed(Throwable e) {
                listView.onRefreshComplete();
                doError("获取数据失败", true);
            }

            @Override
            public void onSuccess(ShoppingCartInfo result) {
                loadingLayout.onHide();
                // The first page replaces the list and later pages add to it.
                if (page == 0) {
                    cartItems.clear();
                }

                AccountHandler.getInstance().setShoppingCartCount(result.getResult().getTotal_count());
                //设置底部数值
                EventBus.getDefault().post(new UpdateShoppingCartEvent(result.getResult().getTotal_price(),result.getResult().getPeriodic_payment(),result.getResult().getIs_select_all()));

                cartItems.addAll(result.getResult().getList());
                int total = result.getResult().getTotal_num();

                // An empty cart goes through doError without a retry button; doError also steps
                // the page counter back.
                if (cartItems.size() == 0) {
                    doError("购物车空空如也", false);
                }
                else {
                    // Pages hold 20 items. For example, with total 45: on page 1, 45 < 40 is
                    // false, so the loading footer stays; on page 2, 45 < 60 is true, so paging
                    // stops.
                    if (total < (page + 1) * 20) {
                        cartAdapter.onNomoreData();
                        noMoreData = true;
                    }
                    else {
                        cartAdapter.onLoading();
                    }
                    cartAdapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                }
            }
        });
    }

    @Override
    protected void doOnSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.doOnSuccess(statusCode, headers, response);
        try {
            if (response.getInt("ret") == 0) {
                JSONObject result = response.optJSONObject("result");
                result.optInt("allacount");
                if (page == 0) {
                    cartItems.clear();
                }
                cartItems.addAll(null);
                if (cartItems.size() == 0) {
                    doError("购物车空空如也", false);
                }
                if (40 < (page + 1) * 20) {
                    cartAdapter.onNomoreData();
                    noMoreData = true;
                }
                else {
                    cartAdapter.onLoading();
                }
            }
            else {
                // A non-zero ret shows the message that ErrorProcessor builds from the response,
                // together with a retry button.
                doError(ErrorProcessor.getErrorMessage(getActivity(), response), true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            doError(getResources().getString(R.string.get_recharge_info_error), true);
        }
        cartAdapter.notifyDataSetChanged();
        listView.onRefreshComplete();
    }

    @Override
    protected void doOnFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.doOnFailure(statusCode, headers, throwable, errorResponse);
        doError(ErrorProcessor.getErrorMessage(getActivity(), statusCode, throwable, errorResponse), true);
    }

    private void doError(String msg, boolean isShowRetryBtn) {
        // Stepping the page back means the next getData asks again for the page that failed; it
        // never goes below 0.
        decreaseCurrentPage();
        // With items already on screen, only a throttled toast is shown and the list stays; with
        // an empty list, the loading layout shows the message, and its retry button calls getData
        // for the same page.
        if (cartItems.size() > 0) {
            ToastUtil.showThrottledToast(getActivity(), msg, 0);
        }
        else {
            loadingLayout.onShow(msg, -1, isShowRetryBtn);
            if (isShowRetryBtn)
                loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
                    @Override
                    public void onLoadingClick() {
                        getData();
                    }
                });
        }
    }

    private void decreaseCurrentPage() {
        if (page > 0) {
            page--;
        }
        else
            page = 0;
    }

    /**
     * Changes only the local "1"/"0" flags and redraws the list; no request is sent here.
     */
    public void refreshListSelectStatus(boolean isSelectAll) {
        for (int i = 0; i < cartItems.size(); i++) {
            cartItems.get(i).setIs_selected(isSelectAll?"1":"0");
        }
        cartAdapter.notifyDataSetChanged();
    }

    /**
     * Passes the quantity change entered with the keyboard on to the adapter, which applies it.
     */
    public void modifyShoppingCartByChangeAmount() {
        cartAdapter.updateGoodsByChangeAmountThroughKeyBoard();

    }
}
