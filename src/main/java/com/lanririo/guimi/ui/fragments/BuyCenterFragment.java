/*
 * Shows a paged list of service combos that the logged-in user can buy with coins, and runs the
 * purchase flow. getData requests a page from the user service, and doOnSuccess merges the reply
 * into comboList, which the adapter displays. When the adapter reports a tapped combo, its price
 * is compared with lastBalance, or with the cached account coins if no balance is known yet, to
 * choose between the buy dialog and the low-balance dialog. Confirming a purchase sends buyCombo,
 * and its handler stores the new balance, updates call time and reloads the list.
 * GetAccountHandler refreshes the stored account and lastBalance each time the fragment resumes.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.AbsListView;

import com.lidroid.xutils.DbUtils;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.dao.AccountDao;
import com.lanririo.guimi.event.BuyEmotionPerssionEvent;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.processor.impl.AccountProcessor;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.UserServiceProcessor;
import com.lanririo.guimi.service.VoiceCallService;
import com.lanririo.guimi.ui.RechargeCenterActivity;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.PullToRefreshListView;
import com.lanririo.guimi.ui.widget.adapter.BuyCenterAdapter;
import com.lanririo.guimi.util.DbUtil;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.BuyCenterInfo;
import com.lanririo.guimi.vo.manager.OrderBillingManager;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ***************************************
 * ClassName: BuyCenterFragment
 * Description：服务购买中心
 * <p>
 * ***************************************
 */

public class BuyCenterFragment extends BaseSimpleListFragment {

    private UserServiceProcessor userServiceProcessor;

    /**
     * Backing list shared with buyCenterAdapter. It is cleared only when page 0 arrives, and items
     * from later pages are appended after the existing ones.
     */
    private List<BuyCenterInfo> comboList = new ArrayList<BuyCenterInfo>();
    private int comboPageSize = 20; //分页大小

    private BuyCenterAdapter buyCenterAdapter;
    /**
     * Holds whichever dialog was built last, buy or low-balance, and both dialogs' listeners
     * dismiss through this field.
     */
    private ComDialog balanceDialog;
    private AccountInfo accountInfo;

    /**
     * The value -1 means no balance is known yet. It is set by GetAccountHandler from the account
     * reply and by BuyComboHandler from the purchase reply.
     */
    private int lastBalance=-1; //购买成功后余额保存

    private AccountProcessor accountProcessor;

    public static BuyCenterFragment newInstance() {
        return new BuyCenterFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        accountProcessor = new AccountProcessor(getActivity());

        userServiceProcessor = new UserServiceProcessor(getActivity());

        // Cached login account, whose coin count is used for the price check while lastBalance is
        // still -1.
        accountInfo = AccountHandler.getInstance().getLoginUser();

        // The adapter is given comboList itself, so appends and clears become visible after
        // notifyDataSetChanged.
        buyCenterAdapter = new BuyCenterAdapter(comboList, getActivity());
        listView.setAdapter(buyCenterAdapter);
        loadingLayout.onLoading();

        //编写回调
        buyCenterAdapter.setOnCenterBuyComboLlistener(new BuyCenterAdapter.CenterBuyCombo() {
            @Override
            public void getNetData(final BuyCenterInfo info) {
              //判断第一次是没有结果的，
                if(lastBalance!=-1){
                    if (info.comboPri <= lastBalance) {
                        accountInfo.setAiaiCoins(lastBalance);
                        showBuyServerDialog(info);
                    } else {
                        showBalanceDialog();
                    }
                }else{
                    // Starts an account refresh, but the comparison below reads accountInfo as it
                    // stands when this line runs. When the reply arrives, GetAccountHandler sets
                    // lastBalance, so the next tap takes the branch above.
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

        listView.setOnProxyScrollListener(new PullToRefreshListView.OnProxyScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // The first load runs only after the adapter and listeners are in place, so the reply
        // handlers find them set.
        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume follows onActivityCreated, so accountProcessor already exists here. The
        // account, and with it lastBalance, is refreshed every time the screen comes back, for
        // example on return from the recharge screen.
        accountProcessor.loadAccountInfo(new GetAccountHandler(getActivity()), AccountHandler.getInstance().getAccessToken());
    }

    @Override
    public void getData() {
        super.getData();
        // Asks for page `page` with comboPageSize items. Paging state (page, noMoreData) belongs to
        // the base list fragment.
        userServiceProcessor.loadComboList(dataHandler, AccountHandler.getInstance().getAccessToken(), comboPageSize, page);
    }

    @Override
    protected void doOnSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.doOnSuccess(statusCode, headers, response);

        try {
            // Any ret other than 0 is turned into a message by ErrorProcessor in the else branch.
            int ret = response.getInt("ret");
            if (ret == 0) {
                JSONObject result = response.getJSONObject("result");
                if (page == 0) {  //只有在刷新时才清空列表
                    comboList.clear();
                }

                comboList.addAll(BuyCenterInfo.fromJsonArray(result.optJSONArray("combo_list")));

                // An empty list after the merge shows the no-combo message without a refresh
                // button, and the paging steps below still run.
                if (comboList.size() == 0) {
                    doError(GuimiApplication.getInstance().getString(R.string.no_meal), false);
                }


                // Worked example with page size 20 and allcount 45: page 1 checks 45 < 40, which
                // is false, so more pages remain, and page 2 checks 45 < 60, which marks the end
                // and tells the adapter.
                int ct = result.getInt("allcount");
                if (ct < (page + 1) * comboPageSize) {
                    buyCenterAdapter.onNomoreData();
                    noMoreData = true;
                }
                buyCenterAdapter.notifyDataSetChanged();
                listView.onRefreshComplete();

            } else {
                String errMsg = ErrorProcessor.getErrorMessage(getActivity(), response);
                doError(errMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply missing ret, result or allcount, or holding values of the wrong type, lands
            // here with a generic request-error message.
            doError(GuimiApplication.getInstance().getString(R.string.error_error_request));
        }

    }

    @Override
    protected void doOnFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
        super.doOnFailure(statusCode, headers, error, errorResponse);
        // Stops the pull-to-refresh indicator before the error is shown.
        listView.onRefreshComplete();

        String errMsg = ErrorProcessor.getErrorMessage(getActivity(), statusCode, error, errorResponse);
        doError(errMsg);
    }

    private void doError(String errMsg) {
        doError(errMsg, true);
    }

    private void doError(String errMsg, boolean showRefreshBtn) {
        // Steps the page back on every error, so the page that failed is not counted as loaded.
        decreaseCurrentPage();

        if (comboList.size() > 0) { //如果有显示数据，默认不打扰用户了 仅提示
            ToastUtil.showThrottledToast(getActivity(),errMsg,0);
        } else {
            loadingLayout.onShow(errMsg, R.drawable.ic_star, showRefreshBtn); //如果没数据，就显示错误界面
            // The error view's button reruns getData for the current page.
            loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
                @Override
                public void onLoadingClick() {
                    getData();
                }
            });
        }
    }

    private void decreaseCurrentPage() {
        // For example, page 3 becomes 2, and page 0 stays 0, as does any negative page, which is
        // reset to 0.
        if (page > 0) {
            page--;
        } else {
            page = 0;
        }
    }

    /**
     * 购买对话框
     */
    private void showBuyServerDialog(final BuyCenterInfo info) {
        // The dialog shows the combo name and its price followed by the coin unit text.
        balanceDialog = new ComDialog(getActivity(), getActivity().getString(R.string.dialog_buy_service), info.comboName, info.comboPri + getActivity().getString(R.string.aiai_coin), 0, getActivity().getString(R.string.dialog_cancle), getActivity().getString(R.string.dialog_buy), true);
        balanceDialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
            @Override
            public void onCancelClick() {
                balanceDialog.dismiss();
            }

            @Override
            public void onConfirmClick() {
                // The loading view stays up until BuyComboHandler hides it on success, on failure
                // or on a non-zero ret.
                balanceDialog.dismiss();
                loadingLayout.onLoading();
                userServiceProcessor.buyCombo(new BuyComboHandler(getActivity()), AccountHandler.getInstance().getAccessToken(), info.comboId);
            }
        });
        balanceDialog.show();
    }

    /**
     * 余额不足对话框
     */
    private void showBalanceDialog() {

        balanceDialog = new ComDialog(getActivity(), getActivity().getString(R.string.dialog_balance_deficiency), getActivity().getString(R.string.dialog_balance_recharge), 0, getActivity().getString(R.string.dialog_cancle), getActivity().getString(R.string.dialog_recharge), true);
        balanceDialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
            @Override
            public void onCancelClick() {
                balanceDialog.dismiss();
            }

            @Override
            public void onConfirmClick() {
                // The source extra names this screen to the recharge activity.
                Intent intent = new Intent(getActivity(), RechargeCenterActivity.class);
                intent.putExtra("source","服务购买中心");
                getActivity().startActivity(intent);
            }
        });
        balanceDialog.show();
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

                            // Rereads the login user so the reply is filled into the current
                            // account object.
                            accountInfo = AccountHandler.getInstance().getLoginUser();

                            AccountDao.fillAccountFromJson(result, accountInfo);

                            DbUtils dbUtils = DbUtil.getDbUtils();

                            // Deleting every AccountInfo row before saving leaves the store
                            // holding only this account.
                            dbUtils.deleteAll(AccountInfo.class);
                            dbUtils.saveBindingId(accountInfo);
                            AccountHandler.getInstance().setLoginUser(accountInfo);
                            //保存远程数据
                            lastBalance = accountInfo.getAiaiCoins();
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Bad JSON or a database error goes through doError, which also steps the list
                // page back.
                doError(GuimiApplication.getInstance().getString(R.string.error_error_request));
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
        }
    }

    /**
     * 购买服务
     */
    class BuyComboHandler extends NativeJsonHttpResponseHandler {

        public BuyComboHandler(Context context) {
            super(context);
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
                if (ret == 0) {
                    // Posts a BuyEmotionPerssionEvent to subscribers and empties ChatFragment's
                    // static emoji list if it exists.
                    EventBus.getDefault().post(new BuyEmotionPerssionEvent());
                    if (ChatFragment.emojiList != null) {
                        ChatFragment.emojiList.clear();
                    }
                    ToastUtil.showThrottledToast(getActivity(), getString(R.string.purchase_succeeded), 1);

                    //获取余额
                    JSONObject result = response.getJSONObject("result");
                    String comboName = result.getString("res_info");
                    // The balance returned by the purchase becomes the source for both call time
                    // and the later price checks.
                    int balance = result.getInt("balance");
                    //购买成功后更新通话时间和倒计时

                    OrderBillingManager.getInstance().updateCanCallTime(balance);
                    Log.i("SendGiftPackVoicecall",VoiceCallService.canCallTime+"  calltime"+ VoiceCallService.callTime);
                    accountInfo.setAiaiCoins(balance);
                    // Setting lastBalance means later taps compare against this balance without a
                    // new account request.
                    lastBalance = balance;
                     // Reloads the current page, and when that is page 0 the list is cleared
                     // first.
                     getData();

                    buyCenterAdapter.notifyDataSetChanged();
                    loadingLayout.onHide();

                } else {
                    showBalanceDialog(); //余额不足时在此弹出对话框
                    loadingLayout.onHide();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            // A network failure only hides the loading view, and no message is shown.
            loadingLayout.onHide();
        }
    }
}
