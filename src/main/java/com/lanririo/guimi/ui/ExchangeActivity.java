/*
 * Lists the gifts the user can exchange, lets them choose amounts, and sends the selection on to
 * an order screen. On creation, getData asks GiftProcessor for the exchangeable gifts;
 * ExchangeHandler fills the header totals, the help URL and the minimum exchange limit, then
 * installs an ExchangeGiftAdapter. The adapter reports each new total through a listener that
 * stores exchangeMoney and enables the exchange button only at or above the limit. The button
 * checks VIP permission, then createExchangeOrder turns every gift with a positive amount into an
 * ExchangeOrder and starts ExchangeOrderActivity, closing this screen. Load failures go to
 * doError, which can offer a retry that calls getData again.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.GiftProcessor;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.adapter.ExchangeGiftAdapter;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.ExchangeGift;
import com.lanririo.guimi.vo.ExchangeOrder;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeActivity extends BaseActionBarActivity implements
        View.OnClickListener {
    View headerView;
    private LinearLayout exchangeRecordLayout;
    private LinearLayout exchangeLayout;
    private Button exchangeButton;
    private GiftProcessor giftProcessor;
    private ListView listView;
    private LoadingLayout loadingLayout;
    private TextView giftAllCountText;
    private TextView giftExchangedCountText;
    private TextView giftExchangeableCountText;
    private TextView giftInAccountCountText;
    private TextView giftOutAccountCountText;
    private TextView exchangeMoneyText;
    private TextView exchangeTipsText;
    private ExchangeGiftAdapter exchangeGiftAdapter;
    private InputMethodManager inputMethodManager;
    private SmCertificationUtil certificationUtil;
    /**
     * Stays at its initial value until a successful load sets it, so the help page opened before
     * that gets no URL from the server.
     */
    private String helpUrl = "";
    private double exchangeMoney = 0;
    /**
     * Starting value for the threshold; a successful load always replaces it with a value of at
     * least 1000.
     */
    private int minimalExchangeLimit = 20000;
    /**
     * Replaced by the parsed server list on success; createExchangeOrder reads the exchange
     * amounts the adapter writes onto these items.
     */
    private List<ExchangeGift> giftList = new ArrayList<ExchangeGift>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_exchange);
        giftProcessor = new GiftProcessor(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
        initTitleBar();
        initEvent();
        getData();
    }

    private void initView() {
        headerView = LayoutInflater.from(this).inflate(
                R.layout.layout_exchange_header, null);
        giftAllCountText = (TextView) headerView
                .findViewById(R.id.ae_tv_gift_all_count);
        giftExchangedCountText = (TextView) headerView
                .findViewById(R.id.ae_tv_gift_exchanged_count);
        giftExchangeableCountText = (TextView) headerView
                .findViewById(R.id.ae_tv_gift_exchangeable_count);
        giftInAccountCountText = (TextView) headerView
                .findViewById(R.id.ae_tv_gift_in_account);
        giftOutAccountCountText = (TextView) headerView
                .findViewById(R.id.ae_tv_gift_out_account);
        exchangeRecordLayout = (LinearLayout) headerView
                .findViewById(R.id.ae_layout_exchange_record);
        exchangeLayout = (LinearLayout) this.findViewById(R.id.ae_layout_exchage);
        exchangeButton = (Button) this.findViewById(R.id.ae_btn_exchange);
        exchangeMoneyText = (TextView) this.findViewById(R.id.ae_tv_exchange_money);
        listView = (ListView) this.findViewById(R.id.ae_listview);
        // The header is added before any adapter is set; the adapter is attached later in
        // ExchangeHandler.onSuccess.
        listView.addHeaderView(headerView);
        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                // Returning false leaves the touch unconsumed, so the list still scrolls after the
                // keyboard is hidden.
                return false;
            }
        });
        loadingLayout = (LoadingLayout) this.findViewById(R.id.loading_layout);
        exchangeTipsText = (TextView) this.findViewById(R.id.ae_tv_exchange_tips);
    }

    private void hideKeyboard() {
        // Acts only when the window's soft input mode is not the hidden state and some view has
        // focus, since the keyboard is closed through the focused view's window token.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), 0);
        }
    }

    private void initTitleBar() {
        getTitleBar().display(5);
        getTitleBar().getTitleText().setText(getString(R.string.exchange));
        getTitleBar().getLeftButton().setOnClickListener(this);
        getTitleBar().getRightButton().setOnClickListener(this);
        getTitleBar().getRightText().setText("帮助");
    }

    private void initEvent() {
        exchangeRecordLayout.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);
    }

    private void getData() {
        giftProcessor.getExchangeableGifts(new ExchangeHandler(this),
                AccountHandler.getInstance().getAccessToken());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                this.finish();
                break;
            case R.id.right_view:
                Intent intent = new Intent(ExchangeActivity.this, H5Activity.class);
                intent.putExtra("title", getString(R.string.exchanging_explain));
                intent.putExtra("to_url", helpUrl);/*H5加载的url*/
                startActivity(intent);
                break;
            case R.id.ae_btn_exchange:
                // The certification helper is created on first use and reused for later taps.
                if (certificationUtil == null) {
                    certificationUtil = new SmCertificationUtil(this);
                }
                // If the VIP check fails, no order is built and the screen stays open.
                if (certificationUtil.checkVipPermmision()) {/*检测vip权限*/
                    createExchangeOrder();
                }
                break;
            case R.id.ae_layout_exchange_record:
                // Reuses the intent variable declared in the help case; "type" 1 is passed on to
                // the history screen.
                intent = new Intent(this, RechargeAndExchangeHistoryActivity.class);
                intent.putExtra("type", 1);
                this.startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.hideKeyboard();
    }

    private void doError(String text) {
        doError(text, true);
    }

    /**
     * The one-argument form always shows the refresh button. Only when it is shown is the retry
     * listener set, and it reruns the whole gift request through getData.
     */
    private void doError(String text, boolean showRefreshBtn) {
        loadingLayout.onShow(text, -1, showRefreshBtn);
        if (showRefreshBtn)
            loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {

                @Override
                public void onLoadingClick() {
                    getData();
                }
            });
    }

    private void createExchangeOrder() {
        // First pass keeps only gifts whose exchangeAmount is above 0; a list where every amount
        // is 0 gives an empty array and an order with no gifts.
        List<TreeMap<String, String>> dataList = new ArrayList<TreeMap<String, String>>();
        for (int i = 0; i < giftList.size(); i++) {
            ExchangeGift exchangeGift = giftList.get(i);
            if (exchangeGift.exchangeAmount > 0) {
                TreeMap<String, String> giftMap = new TreeMap<String, String>();
                giftMap.put("gift_id", exchangeGift.giftId);
                giftMap.put("gift_name", exchangeGift.giftName);
                // The amount is stored as a string, for example 5 becomes "5", and is copied into
                // the JSON unchanged.
                giftMap.put("gift_total", exchangeGift.exchangeAmount + "");
                dataList.add(giftMap);
            }
        }
        JSONArray ja = new JSONArray();
        for (int i = 0; i < dataList.size(); i++) {
            JSONObject jo = new JSONObject();

            // A JSONException drops only that gift from the array; the other gifts are still
            // included.
            try {
                jo.put("gift_id", dataList.get(i).get("gift_id"));
                jo.put("gift_name", dataList.get(i).get("gift_name"));
                jo.put("gift_total", dataList.get(i).get("gift_total"));
                ja.put(jo);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        Intent intent = new Intent(ExchangeActivity.this, ExchangeOrderActivity.class);
        ExchangeOrder exchangeOrder = ExchangeOrder
                .parseJasonArrayToEchangeOrder(ja);
        Bundle bundle = new Bundle();
        bundle.putString("from", "ExchangeActivity");
        bundle.putSerializable("order", exchangeOrder);
        // exchangeMoney is autoboxed to a Double to be stored as a Serializable extra.
        bundle.putSerializable("money", exchangeMoney);
        intent.putExtras(bundle);
        this.startActivity(intent);
        // This screen finishes after launching the order screen, so going back from the order
        // skips it.
        this.finish();
    }

    class ExchangeHandler extends NativeJsonHttpResponseHandler {
        public ExchangeHandler(Context context) {
            super(context);
        }

        @Override
        public void onStart() {
            super.onStart();
            // The loading state shown here is cleared in onSuccess with onHide or replaced in
            // doError; onFinish does not change it.
            loadingLayout.onLoading();
        }


        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            // The loading view is hidden before parsing; any parse error below shows the error
            // view again through doError.
            loadingLayout.onHide();
            try {
                int ret = response.getInt("ret");
                if (ret == 0) {
                    // If "result" is missing, optJSONObject returns null and the next call throws,
                    // which the catch turns into the generic load error.
                    JSONObject result = response.optJSONObject("result");
                    helpUrl = result.optString("exchange_help_url");
                    giftAllCountText.setText(result.optString("gift_total_all"));
                    giftExchangedCountText.setText(result.optString("gift_exchanged_all"));
                    giftExchangeableCountText.setText(result.optString("gift_balance_all"));
                    giftInAccountCountText.setText(result.optString("gift_entry_frozen_all"));
                    giftOutAccountCountText.setText(result.optString("gift_exchanged_frozen_all"));
                    result.optDouble("sys_gift_exchange_rate");
                    result.optDouble("present_gift_exchange_rate");
                    // Enforces a floor of 1000: a server value of 500, or a missing key that
                    // optInt reads as 0, becomes 1000, while 30000 stays 30000.
                    minimalExchangeLimit = result.optInt("minimal_exchange_limit") >= 1000 ? result.optInt("minimal_exchange_limit") : 1000;
                    // Integer division, so a limit of 1050 is shown as 10.
                    exchangeTipsText.setText(getString(R.string.exchange_error_tips_2) + minimalExchangeLimit / 100 + getString(R.string.exchange_error_tips_3));
                    JSONArray giftListArray = result.optJSONArray("gift_list");
                    giftList = ExchangeGift.parseJsonArray(giftListArray);
                    // An empty gift list shows a message without the refresh button, since
                    // retrying would return the same empty list.
                    if (giftList.size() == 0) {
                        doError(getString(R.string.exchange_error_tips_4), false);
                    } else {
                        exchangeGiftAdapter = new ExchangeGiftAdapter(giftList, ExchangeActivity.this);
                        exchangeGiftAdapter.setOnExchangeAmountChangeListener(new ExchangeGiftAdapter.OnExchangeAmountChangeListener() {

                            @Override
                            public void onChange(double moeny) {
                                exchangeMoney = moeny;
                                // Compared against the limit from the response; with the limit at
                                // 20000, a total of 19999 keeps the button disabled and dimmed.
                                if (exchangeMoney >= minimalExchangeLimit) {
                                    exchangeButton.setEnabled(true);
                                    exchangeButton.setTextColor(Color.WHITE);
                                } else {
                                    exchangeButton.setEnabled(false);
                                    exchangeButton.setTextColor(Color.parseColor("#80ffffff"));
                                }
                                // exchangeMoney is a double, so 2550 is shown as 25.5.
                                exchangeMoneyText.setText(getString(R.string.exchange_error_tips_5) + exchangeMoney / 100 + getString(R.string.exchange_error_tips_6));

                            }
                        });

                        listView.setAdapter(exchangeGiftAdapter);
                    }
                } else {
                    // A non-zero "ret" shows a fixed error text with the refresh button, not the
                    // server's message.
                    doError(getString(R.string.exchange_error_tips_7));
                }
            } catch (Exception e) {
                e.printStackTrace();
                doError(getString(R.string.exchange_error_tips_7));
            }


        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            // Unlike the non-zero "ret" case in onSuccess, a transport failure uses ErrorProcessor
            // to build the message from the status code, exception and error body.
            doError(ErrorProcessor.getErrorMessage(ExchangeActivity.this, statusCode, throwable, errorResponse));
        }


    }

}
