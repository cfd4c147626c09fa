/*
 * Shows the user's paged purchase records, each of which can be bought again from the list with
 * coins. getData requests a page of records, and doOnSuccess merges it into recordList for the
 * adapter. A tapped record's price is checked against lastBalance, or against the cached account
 * coins before any purchase here, to open either the buy dialog or the low-balance dialog.
 * BuyComboHandler stores the returned balance and reloads the list. GetAccountHandler refreshes
 * the stored login account but leaves lastBalance unchanged, and onItemClick only tracks one
 * selected row.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.lidroid.xutils.DbUtils;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.dao.AccountDao;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.processor.impl.AccountProcessor;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.UserServiceProcessor;
import com.lanririo.guimi.ui.RechargeCenterActivity;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.PullToRefreshListView;
import com.lanririo.guimi.ui.widget.adapter.BuyRecordsAdapter;
import com.lanririo.guimi.util.DbUtil;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.BuyRecordInfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the list's item click listener so it can track a single selected row.
 */
public class BuyRecordsFragment extends BaseSimpleListFragment implements AdapterView.OnItemClickListener {

    private UserServiceProcessor userServiceProcessor;

    /**
     * Backing list shared with buyRecordsAdapter. It is cleared only when page 0 arrives, and
     * later pages are appended.
     */
    private List<BuyRecordInfo> recordList = new ArrayList<BuyRecordInfo>();

    /**
     * The value -1 means no balance is known. Only a successful purchase in this screen sets it,
     * because this class's GetAccountHandler never writes it.
     */
    private int lastBalance = -1;

    private BuyRecordsAdapter buyRecordsAdapter;
    private int recordPageSize = 20; //分页大小

    private ComDialog comboDialog ;
    private AccountInfo accountInfo;
    private AccountProcessor accountProcessor;

    public static BuyRecordsFragment newInstance() {
        return new BuyRecordsFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        accountProcessor =new AccountProcessor(getActivity());
        userServiceProcessor = new UserServiceProcessor(getActivity());

        // Cached login account, whose coins serve the price check while lastBalance is -1.
        accountInfo = AccountHandler.getInstance().getLoginUser();

        buyRecordsAdapter = new BuyRecordsAdapter(recordList, getActivity());
        buyRecordsAdapter.setOnRecordsBuyComboLlistener(new BuyRecordsAdapter.RecordsBuyCombo() {
            @Override
            public void getNetData(BuyRecordInfo info) {
                // For example, lastBalance 40 and price 25 opens the buy dialog, while price 60
                // opens the low-balance dialog.
                if (lastBalance!= -1){
                if (info.comboPri <= lastBalance) {
                    accountInfo.setAiaiCoins(lastBalance);
                    showBuyServerDialog(info);
                } else {
                    showBalanceDialog();
                }}else{
                    // The refresh only updates the stored account. The check below uses the coins
                    // accountInfo holds at this moment.
                    accountProcessor.loadAccountInfo(new GetAccountHandler(getActivity()), AccountHandler.getInstance().getAccessToken());
                    int aiaiCoins = accountInfo.getAiaiCoins();

                    if (info.comboPri <= aiaiCoins) {
                        showBuyServerDialog(info);
                    } else {
                        showBalanceDialog();
                    }
                }
            }
        });


        listView.setAdapter(buyRecordsAdapter);
        // Taps on rows go to onItemClick, which keeps selectedPosition.
        listView.setOnItemClickListener(this);

        loadingLayout.onLoading();
        listView.setOnProxyScrollListener(new PullToRefreshListView.OnProxyScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // The first load runs after the adapter and listeners are set.
        getData();
    }

    @Override
    public void getData() {
        super.getData();
        // Uses the same page and page size scheme as the buy center, with recordPageSize items per
        // page.
        userServiceProcessor.loadComboRecords(dataHandler, AccountHandler.getInstance().getAccessToken(), recordPageSize, page);
    }

    @Override
    protected void doOnSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.doOnSuccess(statusCode, headers, response);

        try {
            int ret = response.getInt("ret");
            if (ret == 0) {
                JSONObject result = response.getJSONObject("result");
                if (page == 0) {  //只有在刷新时才清空列表
                    recordList.clear();
                }

                // Records come from the reply's list key and are appended after any kept items.
                recordList.addAll(BuyRecordInfo.fromJsonArray(result.optJSONArray("list")));
                if (recordList.size() == 0) {
                    // With nothing to show, the empty-history message appears without a refresh
                    // button, and paging is skipped.
                    doError(GuimiApplication.getInstance().getString(R.string.no_topup_history), false);
                } else {
                    // Worked example with page size 20: allcount 35 on page 1 checks 35 < 40 and
                    // ends paging. allcount 20 on page 0 checks 20 < 20, which is false, so one
                    // more page may be requested.
                    int ct = result.getInt("allcount");
                    if (ct < (page + 1) * recordPageSize) {
                        buyRecordsAdapter.onNomoreData();
                        noMoreData = true;
                    }
                    buyRecordsAdapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                }
            } else {
                // ErrorProcessor turns a non-zero ret into a message.
                String errMsg = ErrorProcessor.getErrorMessage(getActivity(), response);
                doError(errMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply missing ret, result or allcount, or holding values of the wrong type, shows
            // a generic request error.
            doError(GuimiApplication.getInstance().getString(R.string.error_error_request));
        }

    }

    @Override
    protected void doOnFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
        super.doOnFailure(statusCode, headers, error, errorResponse);
        // Stops the pull-to-refresh indicator before reporting the failure.
        listView.onRefreshComplete();

        String errMsg = ErrorProcessor.getErrorMessage(getActivity(), statusCode, error, errorResponse);
        doError(errMsg);
    }

    private void doError(String errMsg) {
        doError(errMsg, true);
    }

    private void doError(String errMsg, boolean showRefreshBtn) {
        // Every error steps the page back by one, never below zero.
        decreaseCurrentPage();

        if (recordList.size() > 0) { //如果有显示数据，默认不打扰用户了 仅提示
            ToastUtil.showThrottledToast(getActivity(),errMsg,0);
        } else {
            loadingLayout.onShow(errMsg, R.drawable.ic_book, showRefreshBtn); //如果没数据，就显示错误界面
            // The retry button on the error view calls getData again for the current page.
            loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
                @Override
                public void onLoadingClick() {
                    getData();
                }
            });
        }
    }

    private void decreaseCurrentPage() {
        // For example, page 2 becomes 1, and page 0 or a negative page ends as 0.
        if (page > 0) {
            page--;
        } else {
            page = 0;
        }
    }

    /**
     * 购买对话框
     */
    private void showBuyServerDialog(final BuyRecordInfo info) {
        // Shows the record's combo name and its price with the coin unit text, and the result is
        // stored in comboDialog, replacing any earlier dialog.
        comboDialog = new ComDialog(getActivity(), getActivity().getString(R.string.dialog_buy_service), info.comboName, info.comboPri + getActivity().getString(R.string.aiai_coin), 0, getActivity().getString(R.string.dialog_cancle), getActivity().getString(R.string.dialog_buy), true);
        comboDialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
            @Override
            public void onCancelClick() {
                comboDialog.dismiss();
            }

            @Override
            public void onConfirmClick() {
                // Shows loading before the purchase request, and BuyComboHandler hides it in every
                // reply path.
                comboDialog.dismiss();
                loadingLayout.onLoading();
                userServiceProcessor.buyCombo(new BuyComboHandler(getActivity()), AccountHandler.getInstance().getAccessToken(), info.comboId);
            }
        });
        comboDialog.show();
    }

    /**
     * 余额不足对话框
     */
    private void showBalanceDialog() {

        comboDialog = new ComDialog(getActivity(), getActivity().getString(R.string.dialog_balance_deficiency), getActivity().getString(R.string.dialog_balance_recharge), 0, getActivity().getString(R.string.dialog_cancle), getActivity().getString(R.string.dialog_recharge), true);
        comboDialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
            @Override
            public void onCancelClick() {
                comboDialog.dismiss();
            }

            @Override
            public void onConfirmClick() {
                Intent intent = new Intent(getActivity(), RechargeCenterActivity.class);
                // The source extra names this screen to the recharge activity.
                intent.putExtra("source","服务购买记录");
                getActivity().startActivity(intent);
            }
        });
        comboDialog.show();
    }


    /**
     * 购买套餐
     */
    class BuyComboHandler extends NativeJsonHttpResponseHandler {

        public BuyComboHandler(Context context) {
            super(getActivity());
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);

            try {
                int ret = response.getInt("ret");
                // A non-zero ret hides the loading view and shows the server's message.
                if (ret == 0) {
                    ToastUtil.showThrottledToast(getActivity(), getString(R.string.purchase_succeeded), 1);

                    //获取余额
                    JSONObject result = response.getJSONObject("result");
                    // The balance in the purchase reply replaces the cached coin count.
                    int balance = result.getInt("balance");
                    //购买成功后更新
                    accountInfo.setAiaiCoins(balance);
                    // From now on taps compare prices against this balance without an account
                    // request.
                    lastBalance = balance;
                    //获取数据
                    getData();

                    // Reloading runs getData on the current page, and page 0 clears the list
                    // before new records are added.
                    buyRecordsAdapter.notifyDataSetChanged();

                    loadingLayout.onHide();
                } else {
                    loadingLayout.onHide();
                    String errMsg = ErrorProcessor.getErrorMessage(getActivity(), response);
                    ToastUtil.showThrottledToast(getActivity(), errMsg, 0);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            loadingLayout.onHide();
            // Network failures are reported as a throttled toast, while the list stays as it is.
            String errMsg = ErrorProcessor.getErrorMessage(getActivity(), statusCode, throwable, errorResponse);
            ToastUtil.showThrottledToast(getActivity(), errMsg, 0);
        }
    }

    /**
     * Index of the selected row, or -1 when no row is selected.
     */
    int  selectedPosition = -1;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // 单选：再次点击同一项则取消选中
        if (selectedPosition == -1) {
            // For example, tapping row 3 selects 3, tapping row 5 then selects 5, and tapping row
            // 5 again sets it back to -1.
            selectedPosition = position;
        } else if (selectedPosition !=  position) {
            selectedPosition = position;
        } else {
            selectedPosition = -1;
        }
    }

    private class GetAccountHandler extends NativeJsonHttpResponseHandler {

        public GetAccountHandler(Context context) {
            super(context);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Hides the loading view when the account request finishes.
            loadingLayout.onHide();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                if (response.has("ret")) {
                    int ret = response.getInt("ret");
                    if (ret == 0) {
                        if (response.has("result")) {
                            JSONObject result = response.getJSONObject("result");

                            // The reply is filled into the current login user object, not the
                            // accountInfo field.
                            AccountInfo loginUser = AccountHandler.getInstance().getLoginUser();

                            AccountDao.fillAccountFromJson(result, loginUser);

                            DbUtils dbUtils = DbUtil.getDbUtils();
                            // Deleting all AccountInfo rows first leaves only this account in the
                            // store.
                            dbUtils.deleteAll(AccountInfo.class);
                            dbUtils.saveBindingId(loginUser);
                            AccountHandler.getInstance().setLoginUser(loginUser);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Bad JSON or a database error goes to doError, which also steps the page back.
                doError(GuimiApplication.getInstance().getString(R.string.error_error_request));
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
        }
    }
}
