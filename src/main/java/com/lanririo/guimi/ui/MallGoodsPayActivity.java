/*
 * Shows an order's total and lets the user pick one of three payment options (indexes 0, 1, 2),
 * then pays the order through the chosen one. Option 1 requests WeChat pay data and option 2
 * requests Alipay data, both through RechargeProcessor. Option 0 calls startStaging. A successful
 * server reply is handed to PayProcessor, and PayListener reports the result back. Success closes
 * any open order detail screen by broadcast, opens a fresh detail screen and finishes this one.
 * The click handler, setSelectedState, the HTTP handlers and PayListener all share
 * selectedPayType, paySucceeded, orderNo and progressDialog.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.PayProcessor;
import com.lanririo.guimi.processor.impl.RechargeProcessor;
import com.lanririo.guimi.ui.widget.TitleBar;
import com.lanririo.guimi.ui.widget.XAAProgressDialog;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.PayInfo;
import com.lanririo.guimi.vo.gson.MallOrderInfo;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 商城支付
 */


public class MallGoodsPayActivity extends BaseActionBarActivity implements View.OnClickListener {
    /**
     * ButterKnife fills these view fields in onCreate through bind, so they are null before that
     * call.
     */
    @BindView(R.id.amgp_total_price)
    TextView amgpTotalPrice;
    @BindView(R.id.amgp_img_staging_pay)
    ImageView amgpImgStagingPay;
    @BindView(R.id.amgp_layout_staging)
    LinearLayout amgpLayoutStaging;
    @BindView(R.id.amgp_recyclerview)
    RecyclerView amgpRecyclerview;
    @BindView(R.id.amgp_img_weixin_pay)
    ImageView amgpImgWeixinPay;
    @BindView(R.id.amgp_layout_weixinpay)
    LinearLayout amgpLayoutWeixinpay;
    @BindView(R.id.amgp_img_ali_pay)
    ImageView amgpImgAliPay;
    @BindView(R.id.amgp_layout_alipay)
    LinearLayout amgpLayoutAlipay;
    @BindView(R.id.lgod_layout_pay)
    LinearLayout lgodLayoutPay;
    @BindView(R.id.amgp_btn_pay)
    TextView amgpBtnPay;
    @BindView(R.id.lgod_tv_unstaging_tips)
    TextView lgodTvUnstagingTips;
    @BindView(R.id.amgp_view_staging_line)
    View amgpViewStagingLine;
    @BindView(R.id.cs_amgp_tv_protocol)
    TextView csAmgpTvProtocol;
    @BindView(R.id.amgp_tv_staging_price)
    TextView amgpTvStagingPrice;
    @BindView(R.id.amgp_layout_staging_price)
    LinearLayout amgpLayoutStagingPrice;

    /**
     * Comes from the "data" extra; its result supplies both the displayed amount and the order
     * number sent to the server.
     */
    MallOrderInfo orderInfo;
    private RechargeProcessor rechargeProcessor;
    private XAAProgressDialog progressDialog;
    /**
     * Set only by PayListener.success; once true, pay button taps are ignored.
     */
    boolean paySucceeded = false;
    /**
     * When true, PayListener.cancel and fail leave the progress dialog on screen instead of
     * dismissing it.
     */
    private boolean dialogLocked;
    /**
     * Overwritten by either recharge handler with the order_no from a successful server reply.
     */
    private String orderNo;
    /**
     * When false, leaving this screen by the title bar button or the back key first opens the full
     * order list (type 0).
     */
    private boolean isNormalBack;
    /**
     * 0 is staging, 1 is WeChat and 2 is Alipay; the default 0 is replaced by 2 in defaultSet
     * during onCreate.
     */
    private int selectedPayType = 0;

    private int pendingPayType = 0;

    /**
     * The order travels as the Parcelable extra "data"; callers that pass false for isNormalBack
     * get routed to the order list on exit.
     */
    public static Intent buildIntent(Context context, MallOrderInfo orderInfo, boolean isNormalBack) {
        Intent intent = new Intent(context, MallGoodsPayActivity.class);
        intent.putExtra("data", orderInfo);
        intent.putExtra("is_normal_back", isNormalBack);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_goods_pay);

        // Must run before initView and initEvent, which use the bound views.
        ButterKnife.bind(this);
        rechargeProcessor = new RechargeProcessor(this);

        // Must run before initView, which reads orderInfo to show the total.
        getDataFromIntent();
        initTitleBar();
        initView();
        initEvent();
        getPriceStagingInfo();
    }

    void getDataFromIntent() {
        // initView dereferences this without a check, so every launching intent must carry the
        // "data" extra.
        orderInfo = getIntent().getParcelableExtra("data");
        // A missing extra counts as a normal back.
        isNormalBack = getIntent().getBooleanExtra("is_normal_back", true);
    }

    void initTitleBar() {
        TitleBar titleBar = getTitleBar();
        titleBar.display(2);
        titleBar.getTitleText().setText("订单支付");
        // Routes the left button to this activity's onClick.
        titleBar.getLeftButton().setOnClickListener(this);
    }

    void initView() {

        // An order_amount of 99.00 shows as "¥99.00元".
        amgpTotalPrice.setText("¥" + orderInfo.getResult().getOrder_amount() + "元");
        // Created here and shown by getThirdPayInfo for the duration of the recharge request.
        progressDialog = new XAAProgressDialog(this);
        defaultSet();

    }

    void getPriceStagingInfo() {
    }

    /**
     * Hides every staging-related view and preselects option 2, so a pay tap with no other choice
     * goes down the Alipay path.
     */
    void defaultSet() {
        lgodTvUnstagingTips.setVisibility(View.GONE);
        amgpLayoutStaging.setVisibility(View.GONE);
        amgpViewStagingLine.setVisibility(View.GONE);
        amgpLayoutStagingPrice.setVisibility(View.GONE);
        csAmgpTvProtocol.setVisibility(View.GONE);
        setSelectedState(2);
    }

    void initEvent() {
        amgpLayoutAlipay.setOnClickListener(this);
        amgpLayoutStaging.setOnClickListener(this);
        amgpLayoutWeixinpay.setOnClickListener(this);
        amgpBtnPay.setOnClickListener(this);
        csAmgpTvProtocol.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_view:
                // Same exit rule as the back key in onKeyDown.
                if (!isNormalBack)
                    startActivity(MallOrderListActivity.buildIntent(this, 0));
                finish();
                break;
            case R.id.amgp_layout_staging:
                // Tapping the option that is already selected does nothing.
                if (selectedPayType != 0)
                    setSelectedState(0);
                break;
            case R.id.amgp_layout_weixinpay:
                if (selectedPayType != 1)
                    setSelectedState(1);
                break;
            case R.id.amgp_layout_alipay:
                if (selectedPayType != 2)
                    setSelectedState(2);
                break;
            case R.id.amgp_btn_pay:
                // After a success, further taps do nothing until the activity finishes.
                if (!paySucceeded) {
                    if (selectedPayType == 2) {
                        PackageManager manager = getPackageManager();
                        // getPackageInfo throws NameNotFoundException when the Alipay package is
                        // absent. Any other RuntimeException from the lookup is ignored, and
                        // payment goes ahead.
                        try {
                            // Alipay app must be installed to pay with it
                            manager.getPackageInfo(
                                    "com.eg.android.AlipayGphone", PackageManager.GET_ACTIVITIES);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(MallGoodsPayActivity.this, R.string.please_install_alipay,
                                    Toast.LENGTH_SHORT).show();
                            // Leaves the switch, so no pay request is made.
                            break;
                        } catch (RuntimeException e) {

                        }
                        getThirdPayInfo("alipay");
                    } else if (selectedPayType == 1) {
                        getThirdPayInfo("weixin");
                    } else {
                        // Any value other than 1 or 2, including 0, reaches this branch.
                        startStaging();
                    }
                }
                break;
        }
    }

    /**
     * Resets all three icons before marking one. The list and the staging price row are shown only
     * for 0; a value outside 0 to 2 leaves every icon unselected and keeps their visibility.
     */
    void setSelectedState(int type) {
        selectedPayType = type;

        amgpImgStagingPay.setImageResource(R.drawable.ic_item_unselect);
        amgpImgWeixinPay.setImageResource(R.drawable.ic_item_unselect);
        amgpImgAliPay.setImageResource(R.drawable.ic_item_unselect);
        switch (type) {
            case 0:
                amgpImgStagingPay.setImageResource(R.drawable.ic_item_selected);
                amgpRecyclerview.setVisibility(View.VISIBLE);
                amgpLayoutStagingPrice.setVisibility(View.VISIBLE);
                break;
            case 1:
                amgpImgWeixinPay.setImageResource(R.drawable.ic_item_selected);
                amgpRecyclerview.setVisibility(View.GONE);
                amgpLayoutStagingPrice.setVisibility(View.GONE);
                break;
            case 2:
                amgpImgAliPay.setImageResource(R.drawable.ic_item_selected);
                amgpRecyclerview.setVisibility(View.GONE);
                amgpLayoutStagingPrice.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The handler is picked from selectedPayType, not from payType, and payType is only sent as
     * the request's type string. The dialog is shown before the request so it covers the whole
     * network round trip.
     */
    void getThirdPayInfo(String payType) {
        progressDialog.show();
        if (selectedPayType == 2)
            rechargeProcessor.payRechargeOrder(new AlipayRechargeHandler(this), orderInfo.getResult().getOrder_no(),
                    payType, 0, AccountHandler.getInstance().getAccessToken());
        else if (selectedPayType == 1)
            rechargeProcessor.payRechargeOrder(new WeChatRechargeHandler(this), orderInfo.getResult().getOrder_no(),
                    payType, 0, AccountHandler.getInstance().getAccessToken());
    }

    void startStaging() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key by returning true, applying the same order-list rule as the title
        // bar button; other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isNormalBack)
                startActivity(MallOrderListActivity.buildIntent(this, 0));
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Sends the app-exit action with GoodsOrderDetailActivity listed in target_activitys, for any
     * registered receiver that filters on that extra.
     */
    private void sendBoardCastToCloseOrderDetailActivity() {
        Intent intent = new Intent("com.lanririo.guimi.action.APP_EXIT");
        intent.putExtra("target_activitys", new String[]{"GoodsOrderDetailActivity"});
        sendBroadcast(intent);
    }

    void onPaySuccess() {
        // Broadcasts before starting the new detail screen, so an earlier detail screen can close
        // without affecting the new one.
        sendBoardCastToCloseOrderDetailActivity();
        StagingMallActivity.isForeground = true;
        startActivity(GoodsOrderDetailActivity.buildOrderDetailIntent(this, orderInfo.getResult().getOrder_no(), true));
        // Finishing keeps back navigation from returning to this already-paid screen.
        finish();
    }

    /**
     * Receives the outcome from PayProcessor after the recharge handlers pass it pay data.
     * processing does nothing, so the dialog stays as it was.
     */
    class PayListener implements PayProcessor.PayCallback {
        @Override
        public void success() {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Set before onPaySuccess so that taps made while the next screen opens are ignored.
            paySucceeded = true;
            onPaySuccess();
        }

        @Override
        public void processing() {
        }

        @Override
        public void cancel() {
            if (progressDialog != null && progressDialog.isShowing()) {
                if (!dialogLocked) {
                    progressDialog.dismiss();
                }
            }
        }

        @Override
        public void fail(int code, String msg) {
            // A null or empty message falls back to the generic pay failure string.
            Toast.makeText(MallGoodsPayActivity.this,
                    TextUtils.isEmpty(msg) ? getString(R.string.sorry_pay_failed) : msg,
                    Toast.LENGTH_SHORT).show();
            if (progressDialog != null && progressDialog.isShowing()) {
                if (!dialogLocked) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * onFinish dismisses the progress dialog after every response, so the WeChat step runs without
     * it.
     */
    class WeChatRechargeHandler extends NativeJsonHttpResponseHandler {
        public WeChatRechargeHandler(Context context) {
            super(context);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            super.onFailure(statusCode, headers, throwable, response);
            String msg = ErrorProcessor.getErrorMessage(MallGoodsPayActivity.this,
                    statusCode, throwable, response);
            Toast.makeText(MallGoodsPayActivity.this, msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            // Only ret 0 goes on to payment, and such a reply must carry a result object, which is
            // read without a null check. Any other ret goes to onFailure with a null throwable, so
            // the user sees the same toast as for a network error.
            if (response.optInt("ret") == 0) {
                JSONObject result = response.optJSONObject("result");
                orderNo = result.optString("order_no");
                // For WeChat, pay_info is a JSON object that parseWechatJson turns into a PayInfo.
                PayInfo payInfo = PayInfo.parseWechatJson(result.optJSONObject("pay_info"));
                PayProcessor.getInstance().payWithWechat(MallGoodsPayActivity.this, payInfo, new PayListener());
            } else {
                onFailure(statusCode, headers, null, response);
            }

        }
    }

    /**
     * Unlike the WeChat handler, this one has no onFinish; on request failure onFailure dismisses
     * the progress dialog, otherwise it is dismissed through PayListener.
     */
    class AlipayRechargeHandler extends NativeJsonHttpResponseHandler {
        public AlipayRechargeHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            if (response.optInt("ret") == 0) {
                JSONObject result = response.optJSONObject("result");
                orderNo = result.optString("order_no");
                // For Alipay, pay_info is passed on as a plain string.
                String payInfo = result.optString("pay_info");
                PayProcessor.getInstance().payWithAlipay(MallGoodsPayActivity.this, payInfo, new PayListener());
            } else {
                onFailure(statusCode, headers, null, response);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            super.onFailure(statusCode, headers, throwable, response);
            // Dismisses the dialog here because this handler has no onFinish.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            String msg = ErrorProcessor.getErrorMessage(MallGoodsPayActivity.this,
                    statusCode, throwable, response);
            Toast.makeText(MallGoodsPayActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
