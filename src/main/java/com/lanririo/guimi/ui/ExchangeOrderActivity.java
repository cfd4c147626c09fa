/*
 * Shows a pending exchange order and submits it either as a cash payout to a payment account or as
 * a credit of in-app coins. onCreate fills the summary from the launching Intent, which carries
 * either a gift order with its amount or an invite-reward value, and then requests the user's
 * saved payout accounts to prefill the account fields. The two tabs switch exchangeType between 1
 * and 3, which changes the price text and which account section is visible. A gift order is
 * submitted through GiftProcessor with CreateExchangeHandler. An invite reward goes through
 * RewardExchangePresener, which reads its inputs from the IRewardExchangeView getters and answers
 * through handResultData or requestFail; both success paths open ExchangeOrderAffirmActivity and
 * finish this screen.
 */
package com.lanririo.guimi.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.presenter.IView.IRewardExchangeView;
import com.lanririo.guimi.presenter.RewardExchangePresener;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.GiftProcessor;
import com.lanririo.guimi.processor.impl.OrderProcessor;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.util.MTACountUtil;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.ExchangeAccountInfo;
import com.lanririo.guimi.vo.ExchangeGift;
import com.lanririo.guimi.vo.ExchangeOrder;
import com.lanririo.guimi.vo.sm.SmInviteRewardExchangeResultInfo;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeOrderActivity extends BaseActionBarActivity implements View.OnClickListener,IRewardExchangeView {

    /**
     * Neither read nor written anywhere in this class.
     */
    public static boolean isActive = false;
    /**
     * Set to each new instance in onCreate and not cleared in this class, so it holds the most
     * recently created instance.
     */
    public static Activity currentActivity = null;

    private TextView orderIdText;
    private LinearLayout contactLayout;
    private Button exchangeButton;
    private LinearLayout accountLayout;
    private ImageView arrowImage;
    private TextView accountLabel;
    private TextView accountIdText;
    private TextView accountNameText;
    private TextView timeText;
    private TextView moneyText;
    private TextView giftListText;
    private LoadingLayout loadingLayout;
    private OrderProcessor orderProcessor;
    /**
     * Filled only on the gift-order path by dateFromIntent; it stays null in invite-reward mode
     * and when the "from" extra matches none of the known senders.
     */
    private ExchangeOrder exchangeOrder;

    private View dividerView;
    private LinearLayout orderStateLayout;
    private TextView orderStateText;
    private LinearLayout orderIdLayout;
    private TextView orderIdValueText;

    /**
     * Amount in hundredths of the displayed unit. setPriceMoneyTips divides it by 100 for display,
     * and createExchangeOrder receives it cast to int, which drops any fraction.
     */
    private double money = 0;
    /**
     * Holds one map per gift whose exchangeAmount is above zero, keyed by gift_id and
     * exchange_total; TreeMap keeps the two keys in sorted order.
     */
    private List<TreeMap<String, String>> exchangeGiftList;
    /**
     * Unlike exchangeGiftList, this holds every gift of the order, including gifts with a zero
     * amount. It stays null in invite-reward mode.
     */
    private JSONArray giftsJson;
    /**
     * Passed unchanged to getExchangeAccountList on every load and retry; nothing in this class
     * changes them.
     */
    private int offset = 0, pageSize = 20, pageNum = 1;
    private GiftProcessor giftProcessor;

    /**
     * 1 selects the cash tab and 3 the coin tab; these are the only values this class assigns.
     */
    int exchangeType = 1;  //兑现
    /**
     * Kept as the raw string extra, so it is null when the extra is absent.
     */
    private String inviteRewardValue;//邀请奖励兑换的币值

    private TextView aliPayText;
    private View aliPayTab;
    private TextView beanText;
    private View beanTab;
    LinearLayout beanAccountInfoLayout;

    TextView aiaiText;
    ImageView valueImage;
    LinearLayout navigationLayout;


    private RewardExchangePresener rewardExchangePresenter;
    /**
     * Read once in onCreate; it then decides the submit path, the price text and which extras go
     * to AccountInfoActivity.
     */
    private boolean isExchangeInviteReward=false;  //是否是邀请奖励兑换

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_order);
        currentActivity = this;
        orderProcessor = new OrderProcessor(this);
        giftProcessor = new GiftProcessor(this);
        // Must run before the branch below, because both paths write into views that initView
        // looks up.
        initView();
        initTitleBar();

        //判断是否是邀请奖励兑换
         isExchangeInviteReward=getIntent().getBooleanExtra("isExchangeInviteReward", false);

        if(isExchangeInviteReward){  //邀请奖励兑换
            inviteRewardValue=getIntent().getStringExtra("inviteRewardValue");
            moneyText.setText(String.format("%s元", inviteRewardValue));
            giftListText.setText("邀请奖励提现");
            // The timestamp is the moment the screen opens, not a time taken from any order.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String date = format.format(new Date());
            timeText.setText(date);
        }else {
            getDataFromIntent();
        }
        // Runs in both modes. A non-empty account list in the reply overwrites any account ID and
        // name already set from the AccountInfoEditActivity or AccountInfoActivity extras.
        initData();
    }

    private void initView() {
        orderIdText = (TextView) findViewById(R.id.aeo_tv_order_id);

        contactLayout = (LinearLayout) findViewById(R.id.aeo_layout_contact_xaa);

        exchangeButton = (Button) findViewById(R.id.aeo_btn_exchange);
        exchangeButton.setText("提交");
        accountLayout = (LinearLayout) findViewById(R.id.aeo_ll_account);
        accountLabel = (TextView) findViewById(R.id.aeo_account);
        accountIdText = (TextView) findViewById(R.id.aeo_tv_account_id);
        accountNameText = (TextView) findViewById(R.id.aeo_tv_account_name);
        arrowImage = (ImageView) findViewById(R.id.aeo_img_arrow);
        moneyText = (TextView) findViewById(R.id.aeo_tv_money);
        giftListText = (TextView) findViewById(R.id.aeo_tv_gift_list);
        timeText = (TextView) findViewById(R.id.aeo_tv_time);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        orderStateLayout = (LinearLayout) findViewById(R.id.aeo_ll_order_state);
        orderStateText = (TextView) findViewById(R.id.aeo_tv_order_state);
        // The order state and order ID rows stay hidden because no order exists until submission
        // succeeds.
        orderStateLayout.setVisibility(View.GONE);
        dividerView = findViewById(R.id.aeo_view);
        dividerView.setVisibility(View.INVISIBLE);
        orderIdLayout = (LinearLayout) findViewById(R.id.aeo_ll_order_id);
        orderIdValueText = (TextView) findViewById(R.id.aeo_tv_order_id);
        orderIdLayout.setVisibility(View.GONE);

        accountLayout.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);


        aliPayText = (TextView) findViewById(R.id.exchage_ali_pay);
        aliPayTab = findViewById(R.id.exchage_ali_pay_tab);
        beanText = (TextView) findViewById(R.id.exchage_bean);
        beanTab = findViewById(R.id.exchage_bean_tab);
        beanAccountInfoLayout = (LinearLayout) findViewById(R.id.bean_account_info_layout);

        aiaiText= (TextView) findViewById(R.id.aiai_txt);
        // Shows the logged-in user's aiai number; the coin path later sends this same value as the
        // account name.
        aiaiText.setText(AccountHandler.getInstance().getLoginUser().getAiaiNum());
        valueImage= (ImageView) findViewById(R.id.value_img);

        // Both tab labels route to onClick, where they switch exchangeType.
        aliPayText.setOnClickListener(this);
        beanText.setOnClickListener(this);
        navigationLayout= (LinearLayout) findViewById(R.id.exchange_navigation_layout);
        navigationLayout.setVisibility(View.VISIBLE);
    }

    private void initTitleBar() {
        getTitleBar().display(5);
        getTitleBar().getTitleText().setText(getString(R.string.order_detail));
        // Both title-bar buttons route to onClick, which tells them apart by view id.
        getTitleBar().getLeftButton().setOnClickListener(this);

        getTitleBar().getRightText().setText(getString(R.string.exchange_explain));
        getTitleBar().getRightButton().setOnClickListener(this);
    }

    private void initData() {
        // Starts the account-list request. The handler shows the loading view while it runs, and
        // doError's retry button calls this method again.
        giftProcessor.getExchangeAccountList(new GetExchangeAccountListHandler(this),
                AccountHandler.getInstance().getAccessToken(), offset, pageSize, pageNum);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getDataFromIntent() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Only three sender names are handled; any other value leaves money at 0, exchangeOrder
        // null and the summary views unfilled.
        String from = bundle.getString("from");
        // Created before dateFromIntent appends to it, so each gift-order path starts from an
        // empty array.
        giftsJson = new JSONArray();
        if ("ExchangeActivity".equals(from)) {
            // This sender passes no account extras, so the account fields are filled only by the
            // account-list reply.
            dateFromIntent(intent);
        } else if ("AccountInfoEditActivity".equals(from)) {
            accountIdText.setText(intent.getStringExtra("account_id"));
            accountNameText.setText(intent.getStringExtra("account_name"));
            dateFromIntent(intent);
        } else if ("AccountInfoActivity".equals(from)) {
            accountIdText.setText(intent.getStringExtra("account_id"));
            accountNameText.setText(intent.getStringExtra("account_name"));
            dateFromIntent(intent);
        }
    }


    //设置邀请奖励提现的价格和ai币兑换
    //设置礼品的价格和ai币兑换
    void setPriceMoneyTips(){
        // In invite-reward mode the raw reward string and its unit are shown without resizing, and
        // the same number is used for both tabs.
        if (isExchangeInviteReward) {
            SpannableString ss;
            if (exchangeType == 1) {
                ss = new SpannableString(inviteRewardValue + getString(R.string.exchange_error_tips_6));
                int priceLength = String.valueOf(inviteRewardValue).length();
            } else {
                ss = new SpannableString(inviteRewardValue + getString(R.string.aiai_coin));
                int priceLength = String.valueOf(inviteRewardValue).length();
            }
            moneyText.setText(ss);

        } else {
            SpannableString ss;
            int priceLength;
            if (exchangeType == 1) {
                // Example: money 1250 gives "12.5" followed by the unit text. priceLength is 4, so
                // the span below shrinks only the unit suffix.
                ss = new SpannableString(money / 100.0 + getString(R.string.exchange_error_tips_6));
                priceLength = String.valueOf(money / 100.0).length();
            } else {
                // Example: money 1250 shows 12 followed by the coin label. For non-negative
                // amounts the int cast and floor give the same digits, so priceLength ends exactly
                // at the end of the number.
                ss = new SpannableString((int) Math.floor(money / 100.0) + getString(R.string.aiai_coin));
                priceLength = String.valueOf((int) (money / 100.0)).length();
            }
            // Draws the unit text at 60% size, starting right after the number and running to the
            // end of the string.
            ss.setSpan(new RelativeSizeSpan(0.6f), priceLength, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            moneyText.setText(ss);
        }
    }


    private void dateFromIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        // The amount travels as a serialized Double under "money" and is unboxed here.
        money = (Double) bundle.getSerializable("money");
        exchangeOrder = (ExchangeOrder) intent.getSerializableExtra("order");

        exchangeGiftList = new ArrayList<>();
        for (int i = 0; i < exchangeOrder.giftList.size(); i++) {
            ExchangeGift gift = exchangeOrder.giftList.get(i);
            // Gifts with no quantity are left out of the map list sent to the server.
            if (gift.exchangeAmount > 0) {
                TreeMap<String, String> map = new TreeMap<>();
                map.put("gift_id", gift.giftId);
                map.put("exchange_total", gift.exchangeAmount + "");
                exchangeGiftList.add(map);
            }
        }

        // The JSON array, by contrast, receives every gift regardless of amount.
        for (int i = 0; i < exchangeOrder.giftList.size(); i++) {
            JSONObject json = new JSONObject();
            try {
                json.put("gift_id", exchangeOrder.giftList.get(i).giftId);
                json.put("exchange_total", exchangeOrder.giftList.get(i).exchangeAmount);
                giftsJson.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Called only after money is set, because the price text is derived from it.
        setPriceMoneyTips();
        StringBuffer giftsStr = new StringBuffer();
        // Builds one "name x amount" line per gift, each ending in a newline, and this list
        // includes zero-amount gifts.
        for (int i = 0; i < exchangeOrder.giftList.size(); i++) {
            ExchangeGift g = exchangeOrder.giftList.get(i);
            giftsStr.append(g.giftName + "x" + g.exchangeAmount + "\n");
        }
        giftListText.setText(giftsStr.toString());

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = format.format(new Date());
        timeText.setText(date);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.right_view:

                Intent i = new Intent(ExchangeOrderActivity.this, H5Activity.class);
                i.putExtra("title", getString(R.string.exchanging_explain));
                i.putExtra("to_url", PrefUtils.getString("exchange_help_url", ""));
                startActivity(i);
                break;

            case R.id.aeo_btn_exchange:

                // The account text may come from intent extras or from the account-list reply, or
                // it may be empty.
                final String accountId = accountIdText.getText().toString();
                final String accountName = accountNameText.getText().toString();

                if(exchangeType==1){   //支付宝
                    // The non-empty check applies only on the cash tab; the coin tab needs no
                    // payout account.
                    if (accountId == null || accountName == null || accountId.trim().length() <= 0 || accountName.trim().length() <= 0) {
                        Utils.showToastOnUiThread(ExchangeOrderActivity.this, "支付宝账户或真实姓名不能为空");
                    }else{
                        if(!isExchangeInviteReward) {
                            // The button stays disabled while a request is pending.
                            exchangeButton.setEnabled(false);
                            // "exchange_gift" is sent as a fixed literal, and money is truncated
                            // to an int here.
                            giftProcessor.createExchangeOrder(new CreateExchangeHandler(this),
                                    AccountHandler.getInstance().getAccessToken(),
                                    (int) money,
                                    "exchange_gift",
                                    exchangeGiftList,
                                    giftsJson,
                                    accountId,
                                    accountName,
                                    exchangeType
                            );
                        }else{
                            // Invite rewards skip GiftProcessor; the presenter reads the account
                            // and the type back through the getters below.
                            exchangeInvteReward();
                        }
                    }
                }else{     //ai币

                    // On the coin tab the account ID is sent empty and the name slot carries the
                    // user's aiai number.
                    if(!isExchangeInviteReward) {
                        exchangeButton.setEnabled(false);
                        giftProcessor.createExchangeOrder(new CreateExchangeHandler(this),
                                AccountHandler.getInstance().getAccessToken(),
                                (int) money,
                                "exchange_gift",
                                exchangeGiftList,
                                giftsJson,
                                "",//ai币兑换时账户设为空
                                AccountHandler.getInstance().getLoginUser().getAiaiNum(),//ai币兑换时传登录用户的爱爱号
                                exchangeType
                        );
                    }else{
                        exchangeInvteReward();
                    }
                }
                break;

            case R.id.exchage_ali_pay://兑现
                // Tapping the tab that is already selected changes nothing and does not redraw the
                // price.
                if(exchangeType!=1){
                    exchangeType = 1;
                    aliPayTab.setVisibility(View.VISIBLE);
                    beanTab.setVisibility(View.GONE);

                    aliPayText.setTextColor(getResources().getColor(R.color.exchage_choose));
                    beanText.setTextColor(getResources().getColor(R.color.exchage_not_choose));

                    accountLayout.setVisibility(View.VISIBLE);
                    beanAccountInfoLayout.setVisibility(View.GONE);
                    // valueImage is hidden on both tabs.
                    valueImage.setVisibility(View.GONE);

                    setPriceMoneyTips();
                }

                break;

            case R.id.exchage_bean://ai币
                if(exchangeType!=3){
                    exchangeType = 3;
                    aliPayTab.setVisibility(View.GONE);
                    beanTab.setVisibility(View.VISIBLE);

                    aliPayText.setTextColor(getResources().getColor(R.color.exchage_not_choose));
                    beanText.setTextColor(getResources().getColor(R.color.exchage_choose));

                    accountLayout.setVisibility(View.GONE);
                    beanAccountInfoLayout.setVisibility(View.VISIBLE);
                    valueImage.setVisibility(View.GONE);

                    setPriceMoneyTips();
                }
                break;

            case R.id.aeo_ll_account:
                Intent intent = new Intent(ExchangeOrderActivity.this, AccountInfoActivity.class);

                Bundle bundle = new Bundle();
                // In gift mode the order and amount go in the bundle. In invite mode the flag and
                // value go straight onto the intent and the bundle stays empty, so merging it adds
                // nothing.
                if(!isExchangeInviteReward) {
                    bundle.putSerializable("order", exchangeOrder);
                    bundle.putSerializable("money", money);
                }else{
                    intent.putExtra("isExchangeInviteReward",isExchangeInviteReward);
                    intent.putExtra("inviteRewardValue",inviteRewardValue);
                }
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void requestSuccess() {
        // Pairs with showSmDialog in exchangeInvteReward, so the dialog closes once the presenter
        // reports success.
        hideDialog();
    }

    @Override
    public void requestFail(String msg) {
        // The presenter supplies the message, and the dialog is closed after the toast is shown.
        ToastUtil.showToast(ExchangeOrderActivity.this,msg);
        hideDialog();
    }

    @Override
    public String getAccount() {
        // Returns the invite-reward value, not an account identifier.
        return inviteRewardValue;
    }

    @Override
    public int getExchangeType() {
        return exchangeType;
    }

    @Override
    public String getAccountId() {
        // Reads the view at call time, so the presenter gets whatever text the fields show when it
        // asks.
        return accountIdText.getText().toString();
    }

    @Override
    public String getAccountName() {
        return accountNameText.getText().toString();
    }

    @Override
    public void handResultData(SmInviteRewardExchangeResultInfo dataInfo) {
        Intent intent = new Intent(this, ExchangeOrderAffirmActivity.class);
        // Only the order ID is forwarded, whereas the gift path forwards a whole parsed order
        // object under "order".
        intent.putExtra("order_id", dataInfo.getResult().getOrder_id());
        intent.putExtra("isExchangeInviteReward",isExchangeInviteReward);
        startActivity(intent);
        finish();
    }

    private void exchangeInvteReward(){
        // Created lazily on the first invite-reward submit and reused for every later submit.
        if(rewardExchangePresenter==null){
            rewardExchangePresenter=new RewardExchangePresener(this);
        }
        // Shown before the request starts and closed again in requestSuccess or requestFail.
        showSmDialog();
        rewardExchangePresenter.exchangeReward();
    }

    /**
     * An inner class, so it writes directly into the activity's account views.
     */
    class GetExchangeAccountListHandler extends NativeJsonHttpResponseHandler {
        public GetExchangeAccountListHandler(Context context) {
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
            loadingLayout.onHide();
            try {
                // A ret of 0 marks success; any other value is turned into a message by
                // ErrorProcessor.
                if (response.getInt("ret") == 0) {
                    // optJSONArray yields null when "accountlist" is missing or is not an array.
                    JSONArray accountlistObject = response.getJSONObject("result").optJSONArray("accountlist");
                    List<ExchangeAccountInfo> accountList = ExchangeAccountInfo.fromJsonArray(accountlistObject);
                    if (accountList.size() != 0) {
                        // Each pass overwrites the same two fields, so they end up showing the
                        // last account in the list.
                        for (int i = 0; i < accountList.size(); i++) {
                            ExchangeAccountInfo info = accountList.get(i);
                            accountIdText.setText(info.accountId);
                            accountNameText.setText(info.accountName);
                        }
                    } else {
                        // With no saved account, the label is recolored, the fields are cleared
                        // and the arrow image is replaced.
                        accountLabel.setTextColor(Color.parseColor("#444444"));
                        accountIdText.setText("");
                        accountNameText.setText("");
                        arrowImage.setImageResource(R.drawable.arrow_1);
                    }
                } else {
                    String errorMessage = ErrorProcessor.getErrorMessage(ExchangeOrderActivity.this, response);
                    // Throttled to 1000 ms, so repeated errors in quick succession do not pile up
                    // toasts.
                    ToastUtil.showThrottledToast(ExchangeOrderActivity.this, errorMessage, 1000);
                }
            } catch (Exception e) {
                // A parse error is only logged; by this point the loading view is already hidden.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            String errorMessage = ErrorProcessor.getErrorMessage(ExchangeOrderActivity.this, statusCode, throwable, errorResponse);
            // A failed load shows the error inside the loading layout with a retry button, not as
            // a toast.
            doError(errorMessage);
        }
    }

    class CreateExchangeHandler extends NativeJsonHttpResponseHandler {
        public CreateExchangeHandler(Context context) {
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
            // Counted as a success on every HTTP success, before ret is checked.
            MTACountUtil.trackExcharge(ExchangeOrderActivity.this, getString(R.string.success_text));
            try {
                // On success the loading view is never hidden, but the activity finishes. When ret
                // is not zero it is hidden and the error toast shows.
                if (response.getInt("ret") == 0) {
                    Intent intent = new Intent(ExchangeOrderActivity.this, ExchangeOrderAffirmActivity.class);
                    // The parsed "result" object is handed on to the confirmation screen under
                    // "order".
                    intent.putExtra("order", ExchangeOrder.parseJsonObjectToOrder(response.optJSONObject("result")));
                    startActivity(intent);
                    finish();
                } else {
                    loadingLayout.onHide();
                    // Re-enabled so the user can submit again after a server-side rejection.
                    exchangeButton.setEnabled(true);
                    String errorMessage = ErrorProcessor.getErrorMessage(ExchangeOrderActivity.this, response);
                    ToastUtil.showThrottledToast(ExchangeOrderActivity.this, errorMessage, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            // Network failure restores the button and hides the loading view, then reports the
            // error as a toast and a failure count.
            loadingLayout.onHide();
            exchangeButton.setEnabled(true);
            MTACountUtil.trackExcharge(ExchangeOrderActivity.this, getString(R.string.fail));
            String errorMessage = ErrorProcessor.getErrorMessage(ExchangeOrderActivity.this, statusCode, throwable, errorResponse);
            ToastUtil.showThrottledToast(ExchangeOrderActivity.this, errorMessage, 1000);
        }
    }

    private void doError(String errorMessage) {
        // Defaults to showing a retry button.
        doError(errorMessage, true);
    }

    private void doError(String errorMessage, boolean hasButton) {
        // Replaces the loading indicator with the message and a warning icon.
        loadingLayout.onShow(errorMessage, R.drawable.ic_warning_gray, hasButton);
        if (hasButton) {
            loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
                @Override
                public void onLoadingClick() {
                    // The retry only repeats the account-list request; it does not resubmit any
                    // order.
                    initData();
                }
            });
        }
    }
}
