/*
 * Payment-method chooser. A caller registers a listener for each method it supports, and tapping a
 * method row calls the matching listener, if one is set, and closes the dialog; the cancel image
 * only closes it. onCreate adjusts the rows: the balance row is disabled when the account's aiai
 * coins are below balanceLimit and hidden when showBalancePay is false, and the WeChat row is
 * hidden unless ParamsUtils.getAppId() returns "1".
 */
package com.lanririo.guimi.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.ui.sm.widget.SmItemPayWayView;
import com.lanririo.guimi.ui.widget.BaseDialog;
import com.lanririo.guimi.util.net.ParamsUtils;

public class SmPayDialog extends BaseDialog{

    @BindView(R.id.layout_wx_pay)
    SmItemPayWayView layoutWxPay;
    @BindView(R.id.layout_balance_pay)
    SmItemPayWayView layoutBalancePay;
    @BindView(R.id.layout_reward_pay)
    SmItemPayWayView layoutRewardPay;
    /**
     * Taken from AccountHandler in the constructor, so the balance check in onCreate sees the
     * account as it was when the dialog was built.
     */
    private AccountInfo loginUser;

    @BindView(R.id.vip_type_tip_bg_img)
    ImageView vipTypeTipBgImg;
    @BindView(R.id.vip_typ_limit_txt)
    TextView vipTypLimitTxt;

    private OnWxPayListener wxPayListener;
    private OnAliPayListener aliPayListener;
    private OnBalancePayListenr balancePayListener;
    private OnRewardPayListener rewardPayListener;

    /**
     * Read only in onCreate, so it must be set before the dialog is first shown to have any
     * effect.
     */
    private boolean showBalancePay=true;
    private int balanceLimit;

    public void setShowBalancePay(boolean showBalancePay) {
        this.showBalancePay = showBalancePay;
    }
    /**
     * The label exists only after onCreate binds the views; called earlier, this does nothing.
     */
    public void setTitel(String txt) {
        if(null!=vipTypLimitTxt){
            vipTypLimitTxt.setText(txt);
        }
    }

    /**
     * Has no null check, so it must be called after onCreate has bound the views.
     */
    public void hideTopImg() {
        vipTypeTipBgImg.setVisibility(View.GONE);
    }

    public SmPayDialog(Context context) {
        super(context);
        loginUser = AccountHandler.getInstance().getLoginUser();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_dialog_pay_way);
        ButterKnife.bind(this);
        if (loginUser.getAiaiCoins() < balanceLimit) {
            // The current aiai balance is passed to the row as text, presumably for display, when
            // the row is disabled.
            layoutBalancePay.disableClick(String.valueOf(loginUser.getAiaiCoins()));
        }
        //判断是否需要隐藏余额支付
        if(!showBalancePay){
            layoutBalancePay.setVisibility(View.GONE);
        }
        //判断是否需要隐藏微信支付
        if(!"1".equals(ParamsUtils.getAppId())){
            layoutWxPay.setVisibility(View.GONE);
        }
    }


    /**
     * The alipay row is wired by id here without a bound field. The dialog closes after any of
     * these taps, whether or not a listener was registered.
     */
    @OnClick({R.id.layout_wx_pay, R.id.layout_alipay_pay, R.id.layout_balance_pay,R.id.layout_reward_pay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_wx_pay:
                if (wxPayListener!=null)wxPayListener.onWxPay();

                break;
            case R.id.layout_alipay_pay:
                if (aliPayListener!=null)aliPayListener.onAlipay();
                break;
            case R.id.layout_balance_pay:
                if (balancePayListener!=null)balancePayListener.onBalancePay();
                break;
            case R.id.layout_reward_pay:
                if (rewardPayListener!=null)rewardPayListener.onRewardPay();
                break;
        }
        dismiss();
    }

    /**
     * Tapping the cancel image closes the dialog without choosing a method.
     */
    @OnClick(R.id.cancle_img)
    public void onViewClicked() {
        dismiss();
    }
    public interface OnWxPayListener {
        void onWxPay();
    }

    public interface OnAliPayListener {
        void onAlipay();
    }
    public interface OnBalancePayListenr {
        void onBalancePay();
    }

    public void setWxPayListener(OnWxPayListener wxPayListener) {
        this.wxPayListener = wxPayListener;
    }

    public void setAliPayListener(OnAliPayListener aliPayListener) {
        this.aliPayListener = aliPayListener;
    }

    public void setBalancePayListenr(OnBalancePayListenr balancePayListenr) {
        this.balancePayListener = balancePayListenr;
    }

    public interface OnRewardPayListener{
        void onRewardPay();
    }

    public void setRewardPayListener(OnRewardPayListener rewardPayListener) {
        this.rewardPayListener = rewardPayListener;
    }
}
