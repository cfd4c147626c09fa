/*
 * Shows one exchange order's details and lets the user cancel it while its status is 1. The order
 * comes from the launching intent, either as a serialized ExchangeOrder shown at once or as an
 * order id fetched through OrderProcessor. GetOrderDetailHandler stores the parsed order in the
 * shared order field and calls handleData to fill the views. Cancelling goes through a confirm
 * dialog to GiftProcessor, and CancleExchangeOrderHandler refreshes only the status text, its
 * color and the button. The isInviteReward flag picks the ByType request variants for both loading
 * and cancelling.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.GiftProcessor;
import com.lanririo.guimi.processor.impl.OrderProcessor;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.ExchangeGift;
import com.lanririo.guimi.vo.ExchangeOrder;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 兑换信息确认界面
 */
public class ExchangeOrderAffirmActivity extends BaseActionBarActivity implements View.OnClickListener{

    private LinearLayout contactLayout;//联系人布局
    private Button exchangeButton;//取消兑换按钮
    private LinearLayout accountLayout;//提现账号布局
    private LinearLayout beanAccountLayout;//爱币提现账号布局
    private TextView accountIdText;//提现账号文字框
    private TextView accountNameText;
    private TextView moneyText;//提现金额文字框
    private LinearLayout orderStateLayout;
    private TextView orderStateText;//订单状态文字框
    private View divider;
    private LinearLayout orderIdLayout;
    private TextView orderIdText;//订单编号文字框
    private TextView giftListText;//礼物列表文字框
    private TextView timeText;//订单时间文字框
    private LoadingLayout loadingLayout;

    /**
     * Set from the intent or by a successful detail request; while null, cancelling uses orderId
     * instead.
     */
    private ExchangeOrder order;
    private String orderId;
    private OrderProcessor orderProcessor;
    private GiftProcessor giftProcessor;
    /**
     * When true, both detail and cancel requests use the ByType variants with true as the extra
     * argument.
     */
    private boolean isInviteReward = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_order);
        orderProcessor = new OrderProcessor(this);
        giftProcessor = new GiftProcessor(this);
        // initView must run before getDataFromIntent, because handleData writes into these views
        // and initView starts the loading state.
        initView();
        initTitleBar();
        getDataFromIntent();
    }

    private void getDataFromIntent(){
        Intent intent = getIntent();
        isInviteReward = intent.getBooleanExtra("isExchangeInviteReward", false);
        order = (ExchangeOrder) intent.getSerializableExtra("order");
        orderId = intent.getStringExtra("order_id");
        // Without an order object, the detail is fetched by id; with neither, only a toast shows
        // and the loading view stays up.
        if(order == null){
            if (orderId != null && StringUtils.isNotEmpty(orderId)) {
                getData();
            } else {
                ToastUtil.showThrottledToast(this, getString(R.string.get_order_info_fail), Toast.LENGTH_SHORT);
            }
        }else{
            handleData(true);
        }
    }

    private void getData(){
        if(!isInviteReward){
            orderProcessor.getExchangeOrderDetail(new GetOrderDetailHandler(this),
                    AccountHandler.getInstance().getAccessToken(), orderId);
        }else{
            orderProcessor.getExchangeOrderDetailByType(new GetOrderDetailHandler(this),
                    AccountHandler.getInstance().getAccessToken(), orderId, true);
        }
    }

    /**
     * isFromOrderList is true for an order passed in the intent and false after a network fetch;
     * it only changes how coin amounts are scaled.
     */
    private void handleData(boolean isFromOrderList){
        accountIdText.setText(order.accountId);
        accountNameText.setText(order.accountName);
        orderIdText.setText(order.orderId);
        orderStateText.setText(order.statusStr);
        // Type 3 shows the amount in coins, hides the withdrawal account layout and shows the coin
        // account layout with the logged-in user's number.
        if(order.exchangeType == 3){//爱币兑换
            Spannable spannable;
            if(isFromOrderList){
                // An order from the intent holds money scaled by 100, so 1250 is floored to 12
                // before the coin label is appended.
                spannable = new SpannableString(((int) Math.floor(order.money / 100.0)) + getString(R.string.aiai_coin));
            } else {
                spannable = new SpannableString(((int) Math.floor(order.money)) + getString(R.string.aiai_coin));
            }
            // Shrinks the last two characters, the coin unit, to 60% size.
            spannable.setSpan(new RelativeSizeSpan(0.6f), spannable.length() - 2, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            moneyText.setText(spannable);
            ImageView imageView = (ImageView) findViewById(R.id.value_img);
            imageView.setImageResource(R.drawable.exchange_bean);
            accountLayout.setVisibility(View.GONE);
            beanAccountLayout.setVisibility(View.VISIBLE);
            TextView aiaiTxt = (TextView) beanAccountLayout.findViewById(R.id.aiai_txt);
            aiaiTxt.setText(AccountHandler.getInstance().getLoginUser().getAiaiNum());
        }else{
            // Non-coin amounts are divided by 100 without flooring, so 1250 becomes 12.5, and the
            // last character of the text is shrunk.
            Spannable spannable =  new SpannableString(order.money/100.0 + getString(R.string.exchange_error_tips_6));
            spannable.setSpan(new RelativeSizeSpan(0.6f), spannable.length()-1, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            moneyText.setText(spannable);
        }
        timeText.setText(order.time);

        StringBuffer sb = new StringBuffer();

        // Each gift becomes its own line, e.g. a gift named A with amount 2 gives "Ax2"; a null or
        // empty list shows a fixed invite-reward label instead.
        if(order.giftList != null && order.giftList.size() > 0){
            for(int i = 0; i < order.giftList.size(); i++){
                ExchangeGift exchangeGift = order.giftList.get(i);
                sb.append(exchangeGift.giftName + "x" + exchangeGift.exchangeAmount + "\n");
            }
            giftListText.setText(sb.toString());
        } else {
            giftListText.setText("邀请奖励兑换");
        }

        exchangeButton.setText("取消兑换");
        // Only status 1 allows cancelling; any other status hides the button.
        exchangeButton.setVisibility(order.status == 1 ? View.VISIBLE : View.GONE);
        loadingLayout.onHide();
    }

    private void initView(){
        contactLayout = (LinearLayout) findViewById(R.id.aeo_layout_contact_xaa);
        exchangeButton = (Button) findViewById(R.id.aeo_btn_exchange);
        accountLayout = (LinearLayout) findViewById(R.id.aeo_ll_account);
        beanAccountLayout = (LinearLayout) findViewById(R.id.bean_account_info_layout);
        accountIdText = (TextView) findViewById(R.id.aeo_tv_account_id);
        // The account row is greyed and disabled, and onClick has no case for its id, so taps on
        // it do nothing.
        accountIdText.setTextColor(Color.parseColor("#999999"));
        accountNameText = (TextView) findViewById(R.id.aeo_tv_account_name);
        accountNameText.setTextColor(Color.parseColor("#999999"));
        accountLayout.setClickable(false);
        accountLayout.setEnabled(false);
        moneyText = (TextView) findViewById(R.id.aeo_tv_money);
        orderStateLayout = (LinearLayout) findViewById(R.id.aeo_ll_order_state);
        orderStateText = (TextView) findViewById(R.id.aeo_tv_order_state);
        divider = findViewById(R.id.aeo_view);
        // The divider is always hidden on this screen.
        divider.setVisibility(View.GONE);
        orderIdLayout = (LinearLayout) findViewById(R.id.aeo_ll_order_id);
        orderIdText = (TextView) findViewById(R.id.aeo_tv_order_id);
        giftListText = (TextView) findViewById(R.id.aeo_tv_gift_list);
        timeText = (TextView) findViewById(R.id.aeo_tv_time);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        // The loading view stays until handleData or an error replaces it.
        loadingLayout.onLoading();
        accountLayout.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);
    }

    private void initTitleBar(){
        getTitleBar().display(2);
        getTitleBar().getTitleText().setText(getString(R.string.order_detail));
        getTitleBar().getLeftButton().setOnClickListener(this);
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.left_view:
                finish();
                break;
            case R.id.aeo_btn_exchange: {
                showDialog(getString(R.string.exchange_cancle), getString(R.string.is_cancle_exchange_order), 0,
                        getString(R.string.no), getString(R.string.yes), true, new ComDialog.OnCommonDialogClickListener() {
                    @Override
                    public void onCancelClick() {
                    }

                    @Override
                    public void onConfirmClick() {
                        // An order fetched by id fills the order field, so the intent's orderId is
                        // used only while no order has been loaded.
                        if (order == null) {
                            if (!isInviteReward) {
                                giftProcessor.cancelExchangeOrder(new CancleExchangeOrderHandler(ExchangeOrderAffirmActivity.this),
                                        AccountHandler.getInstance().getAccessToken(), orderId);
                            }else{
                                giftProcessor.cancelExchangeOrderByType(new CancleExchangeOrderHandler(ExchangeOrderAffirmActivity.this),
                                        AccountHandler.getInstance().getAccessToken(), orderId, true);
                            }
                        } else {
                            if (!isInviteReward) {
                                giftProcessor.cancelExchangeOrder(new CancleExchangeOrderHandler(ExchangeOrderAffirmActivity.this),
                                        AccountHandler.getInstance().getAccessToken(), order.orderId);
                            }else{
                                giftProcessor.cancelExchangeOrderByType(new CancleExchangeOrderHandler(ExchangeOrderAffirmActivity.this),
                                        AccountHandler.getInstance().getAccessToken(), order.orderId, true);
                            }
                        }
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    private void showDialog(String title,String content,int imageId,String leftString,String rightString,boolean canceledOnTouchOutside,ComDialog.OnCommonDialogClickListener listener){
        ComDialog comdialog = new ComDialog(this, title, content, imageId, leftString, rightString, canceledOnTouchOutside);
        comdialog.setOnCommonDialogClickListener(listener);
        comdialog.show();
    }

    /**
     * Loads the order detail; on ret 0 it parses the result into the order field, colors the
     * status text and fills the screen, and any other outcome shows an error view whose retry
     * repeats the request.
     */
    class GetOrderDetailHandler extends NativeJsonHttpResponseHandler {
        public GetOrderDetailHandler(Context context) {
            super(context);
        }

        @Override
        public void onStart() {
            super.onStart();
            loadingLayout.onLoading();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                JSONObject jsonObject = response;

                if(jsonObject.getInt("ret") == 0){
                    order = ExchangeOrder.parseJsonObjectToOrder(jsonObject.optJSONObject("result"));
                    // Statuses 1 to 5 each get a color; any other status keeps the text's current
                    // color.
                    switch (order.status){
                        case 1:
                            orderStateText.setTextColor(Color.parseColor("#FF5AC752"));
                            break;
                        case 2:
                            orderStateText.setTextColor(Color.parseColor("#FF5AC752"));
                            break;
                        case 3:
                            orderStateText.setTextColor(Color.parseColor("#99151729"));
                            break;
                        case 4:
                            orderStateText.setTextColor(Color.parseColor("#999999"));
                            break;
                        case 5:
                            orderStateText.setTextColor(Color.parseColor("#FF3FAFFE"));
                            break;
                    }
                    handleData(false);
                }else{
                    String errorMsg = ErrorProcessor.getErrorMessage(ExchangeOrderAffirmActivity.this, response);
                    doError(errorMsg);
                    return;
                }

                // This runs only when ret is zero; the non-zero ret branch returns above so its
                // error view stays shown.
                loadingLayout.onHide();
            } catch (Exception e) {
                e.printStackTrace();
                doError(getString(R.string.get_order_info_fail));
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            String errorMsg = ErrorProcessor.getErrorMessage(ExchangeOrderAffirmActivity.this, statusCode, throwable, errorResponse);
            doError(errorMsg);
        }
    }

    /**
     * Handles the cancel response; the parsed order is a local that shadows the order field, so
     * the field keeps its earlier data and only the status text, its color and the button are
     * refreshed.
     */
    class CancleExchangeOrderHandler extends NativeJsonHttpResponseHandler {
        public CancleExchangeOrderHandler(Context context) {
            super(context);
        }

        @Override
        public void onStart() {
            super.onStart();
            loadingLayout.onLoading();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            // The loading view is hidden before parsing, so a non-zero ret leaves the current
            // details on screen and only shows a toast.
            loadingLayout.onHide();
            try {
                if(response.getInt("ret") == 0){
                    ExchangeOrder order = ExchangeOrder.parseJsonObjectToOrder(response.getJSONObject("result"));
                    orderStateText.setText(order.statusStr);
                    exchangeButton.setVisibility(order.status == 1 ? View.VISIBLE : View.GONE);
                    switch (order.status){
                        case 1:
                            orderStateText.setTextColor(Color.parseColor("#d378e4"));
                            break;
                        case 2:
                            orderStateText.setTextColor(Color.parseColor("#5ac752"));
                            break;
                        case 3:
                            orderStateText.setTextColor(Color.parseColor("#999999"));
                            break;
                        case 4:
                            orderStateText.setTextColor(Color.parseColor("#999999"));
                            break;
                        case 5:
                            orderStateText.setTextColor(Color.parseColor("#999999"));
                            break;
                    }
                }else{
                    String errorMsg = ErrorProcessor.getErrorMessage(ExchangeOrderAffirmActivity.this, response);
                    // 1000 is passed as the toast duration.
                    ToastUtil.showThrottledToast(ExchangeOrderAffirmActivity.this, errorMsg, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure or failed request replaces the screen with the error view, and
                // its retry reloads the order detail, not the cancel.
                doError(getString(R.string.get_order_info_fail));
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            String errorMsg = ErrorProcessor.getErrorMessage(ExchangeOrderAffirmActivity.this, statusCode, throwable, errorResponse);
            doError(errorMsg);
        }
    }

    private void doError(String errorMsg) {
        doError(errorMsg, true);
    }

    /**
     * Shows the error text with a warning icon; when retry is enabled, tapping it calls getData
     * again, which needs a non-empty orderId to request the right order.
     */
    private void doError(String errorMsg, boolean enableLoadingRetry) {
        loadingLayout.onShow(errorMsg, R.drawable.ic_warning_gray, enableLoadingRetry);
        if (enableLoadingRetry)
            loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
                @Override
                public void onLoadingClick() {
                    getData();
                }
            });
    }
}
