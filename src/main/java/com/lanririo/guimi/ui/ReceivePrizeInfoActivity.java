/*
 * Shows the claim screen for one won prize: the image and description passed in the intent, the
 * recipient address and, once the prize is claimed, the delivery status. The "is_receive_prize"
 * extra picks the mode. When false, AddressHandler loads the default address and the confirm
 * button can be used. When true, ReceivedHandler loads the stored address and delivery details.
 * Every view update goes through hanlderData, which reads the shared addressInfo and receivePrize
 * fields. EventBus registration in onCreate, undone in onDestroy, lets address change and delete
 * events redraw the screen while the prize is unclaimed.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.AddressDeleteEvent;
import com.lanririo.guimi.event.AddressManageEvent;
import com.lanririo.guimi.event.TreasureStatusChangeEvent;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.TreasureProcessor;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.XAAProgressDialog;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.AddressInfo;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class ReceivePrizeInfoActivity extends BaseActionBarActivity implements View.OnClickListener {

    private String treasureImgUrl;
    private String treasureDescription;
    /**
     * Selects the mode for the whole screen; ConfirePrizeHandler sets it to true after a
     * successful confirmation so later events and redraws treat the prize as claimed.
     */
    private boolean receivePrize;
    private String goodsFightId;

    private TextView nameText;
    private TextView phoneText;
    private TextView addressText;
    private RelativeLayout personInfoLayout;
    private XAADraweeView treasureImageView;
    private TextView treasureDescriptionText;
    private TextView logisticsStatusText;
    private TextView logisticsInfoText;
    private TextView logisticsCodeText;
    private TextView logisticsTipText;
    private ImageView arrowImage;
    private View dividerLine;
    private Button rechargeButton;

    protected LoadingLayout loadingLayout;

    private XAAProgressDialog progressDialog;

    private TreasureProcessor treasureProcessor;

    /**
     * Null until a handler or an AddressManageEvent supplies it; hanlderData, onClick and both
     * event subscribers read and change this one object.
     */
    private AddressInfo addressInfo;

    /**
     * True only between ConfirePrizeHandler.onStart and onFinish, so button clicks made while a
     * confirmation request runs send nothing.
     */
    private boolean submitting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is required for the two @Subscribe methods below to receive events;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_receive_prize_info);

        // Must run before initView, which reads treasureImgUrl, treasureDescription and
        // receivePrize to fill and lock views.
        getDataFromIntent();

        initTitleBar();

        initView();

        initEvent();

        // Runs after initView because the response handlers write to views found there.
        initData();
    }

    private void getDataFromIntent() {
        treasureImgUrl = getIntent().getStringExtra("treasure_img_url");
        treasureDescription = getIntent().getStringExtra("treasure_description");
        receivePrize = getIntent().getBooleanExtra("is_receive_prize", false);
        goodsFightId = getIntent().getStringExtra("goods_fight_id");

    }

    private void initTitleBar() {
        getTitleBar().display(2);
        getTitleBar().getTitleText().setText("领奖信息");
        getTitleBar().getLeftButton().setOnClickListener(this);
    }

    private void initView() {
        nameText = (TextView) findViewById(R.id.arpi_name);
        phoneText = (TextView) findViewById(R.id.arpi_phone_num);
        addressText = (TextView) findViewById(R.id.arpi_address);
        personInfoLayout = (RelativeLayout) findViewById(R.id.arpi_person_info_layout);
        treasureImageView = (XAADraweeView) findViewById(R.id.arpi_img);
        treasureImageView.setImageURI(Uri.parse(treasureImgUrl));
        treasureDescriptionText = (TextView) findViewById(R.id.arpi_treasure_description);
        treasureDescriptionText.setText(treasureDescription);
        logisticsStatusText = (TextView) findViewById(R.id.arpi_logistics_status);
        logisticsCodeText = (TextView) findViewById(R.id.arpi_logistics_code);
        logisticsInfoText = (TextView) findViewById(R.id.arpi_logistics_info);
        dividerLine = findViewById(R.id.arpi_divide_line);
        logisticsTipText = (TextView) findViewById(R.id.arpi_logistics_tip);
        rechargeButton = (Button) findViewById(R.id.arpi_button_recharge);
        arrowImage = (ImageView) findViewById(R.id.arpi_arrow);
        // In claimed mode the address row is disabled and its arrow hidden, so the recipient can
        // no longer be changed.
        if (receivePrize) {
            arrowImage.setVisibility(View.GONE);
            personInfoLayout.setEnabled(false);
        }

        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        loadingLayout.setRefreshable(true);
        // The loading overlay stays up until a request handler's onFinish calls onHide, whether
        // the request succeeded or failed.
        loadingLayout.onLoading();
        loadingLayout.setInterceptTouchEvent(true);
        loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
            @Override
            public void onLoadingClick() {
            }
        });

        progressDialog = new XAAProgressDialog(this);

        // First draw with addressInfo still null: unclaimed mode hides the confirm button; claimed
        // mode shows the logistics block with the unshipped status.
        hanlderData();

        loadingLayout.onLoading();
    }

    private void initEvent() {
        personInfoLayout.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
    }

    private void initData() {
        treasureProcessor = new TreasureProcessor(this);
        getData();
    }

    private void getData() {
        // Unclaimed prizes need a default address to pick; claimed ones need the address and
        // delivery record stored for goodsFightId.
        if(!receivePrize){
            treasureProcessor.getDefaultAddress(new AddressHandler(this), AccountHandler.getInstance().getAccessToken());
        }else{
            treasureProcessor.loadFightStatus(new ReceivedHandler(this), AccountHandler.getInstance().getAccessToken(), goodsFightId);
        }
    }

    class ReceivedHandler extends NativeJsonHttpResponseHandler{

        public ReceivedHandler(Context context) {
            super(context);
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            loadingLayout.onHide();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
            super.onSuccess(statusCode, headers, json);
            try {
                // json.getInt throws when "ret" is missing; the catch below turns that into a
                // parse-failure toast and doFailure.
                int ret = json.getInt("ret");
                if (ret == 0) {
                    addressInfo = AddressInfo.parse(json.optJSONObject("result").optJSONObject("addr_info"));
                    // Logistics are drawn only when the stored address has an id; otherwise the
                    // views keep the state set by the first hanlderData call in initView.
                    if(StringUtils.isNotEmpty(addressInfo.addressId)){
                        JSONObject deliveryInfo = json.optJSONObject("result").optJSONObject("delivery_info");
                        String shippingName = deliveryInfo.optString("shipping_name");
                        String invoiceNo = deliveryInfo.optString("invoice_no");
                        // optInt returns 0 when the key is absent, which hanlderData shows as
                        // unshipped; only 1 counts as shipped.
                        int deliveryStatus = deliveryInfo.optInt("delivery_status");
                        hanlderData(shippingName,invoiceNo,deliveryStatus);
                    }

                } else{
                    String message = ErrorProcessor.getErrorMessage(ReceivePrizeInfoActivity.this, json);
                    Toast.makeText(ReceivePrizeInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                    doFailure();
                }
            } catch (Exception e) {
                Toast.makeText(ReceivePrizeInfoActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
                doFailure();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            String message = ErrorProcessor.getErrorMessage(ReceivePrizeInfoActivity.this, errorResponse);
            Toast.makeText(ReceivePrizeInfoActivity.this, message, Toast.LENGTH_SHORT).show();
            doFailure();
        }
    }

    class AddressHandler extends NativeJsonHttpResponseHandler{

        public AddressHandler(Context context) {
            super(context);
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            loadingLayout.onHide();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
            super.onSuccess(statusCode, headers, json);
            try {
                int ret = json.getInt("ret");
                if (ret == 0) {
                    // The result is an array of addresses; the first entry is taken as the
                    // default.
                    JSONArray jsonArray = json.getJSONArray("result");
                    if (jsonArray.length()>0) {
                        addressInfo = AddressInfo.parseListInfo(jsonArray).get(0);
                        hanlderData();
                    }else{
                        // With no saved address the user is sent straight to address management,
                        // and the screen keeps the empty state from initView.
                        Intent intent = new Intent(ReceivePrizeInfoActivity.this, AddressManageActivity.class);
                        startActivity(intent);
                    }
                } else{
                    String message = ErrorProcessor.getErrorMessage(ReceivePrizeInfoActivity.this, json);
                    Toast.makeText(ReceivePrizeInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                    doFailure();
                }
            } catch (Exception e) {
                Toast.makeText(ReceivePrizeInfoActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
                doFailure();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            String message = ErrorProcessor.getErrorMessage(ReceivePrizeInfoActivity.this, errorResponse);
            Toast.makeText(ReceivePrizeInfoActivity.this, message, Toast.LENGTH_SHORT).show();
            doFailure();
        }
    }

    /**
     * Passes empty shipping data and status 0, so in claimed mode the status reads unshipped and
     * the carrier and tracking rows are left as they are.
     */
    private void hanlderData(){
        hanlderData("","",0);
    }

    /**
     * Fills the address rows when an address is known, then sets up the screen for the current
     * mode: claimed shows status, carrier, tracking number, tip and divider and hides the confirm
     * button; unclaimed only toggles that button.
     */
    private void hanlderData(String shippingName,String invoiceNo,int deliveryStatus) {
        if (addressInfo != null) {
            // The four address parts are joined with no separator between them.
            addressText.setText(addressInfo.provoince+addressInfo.city+addressInfo.district+addressInfo.address);
            nameText.setText(addressInfo.receivePrizeName);
            phoneText.setText(addressInfo.telPhone);
        }
        if(receivePrize){
            SpannableString spannableString = null;
            if (deliveryStatus == 1) {
                spannableString = new SpannableString("发货状态：已发货");
            } else {
                spannableString = new SpannableString("发货状态：未发货");
            }
            // The span runs from index 5 to the end, coloring only the status word after the
            // five-character label. For the 8-character strings here it covers indices 5 to 7.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.treasure_red)), 5, spannableString
                    .length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            logisticsStatusText.setText(spannableString);
            // Carrier and tracking rows are shown only for non-empty values; empty values leave
            // their visibility untouched.
            if(StringUtils.isNotEmpty(shippingName)) {
                logisticsInfoText.setText("物流信息" + shippingName);
                logisticsInfoText.setVisibility(View.VISIBLE);
            }
            if(StringUtils.isNotEmpty(invoiceNo)) {
                logisticsCodeText.setText(invoiceNo);
                logisticsCodeText.setVisibility(View.VISIBLE);
            }
            logisticsStatusText.setVisibility(View.VISIBLE);
            logisticsTipText.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
            rechargeButton.setVisibility(View.GONE);
        }else{
            // The confirm request sends addressInfo.addressId, so the button is shown only when
            // that id is non-empty.
            if(addressInfo!=null&&StringUtils.isNotEmpty(addressInfo.addressId))
                rechargeButton.setVisibility(View.VISIBLE);
            else
                rechargeButton.setVisibility(View.GONE);

        }
    }

    /**
     * Clears the address text and hides the logistics block; the confirm button's visibility stays
     * as it was.
     */
    private void doFailure() {
        nameText.setText("");
        phoneText.setText("");
        addressText.setText("");
        logisticsStatusText.setVisibility(View.GONE);
        logisticsInfoText.setVisibility(View.GONE);
        logisticsCodeText.setVisibility(View.GONE);
        logisticsTipText.setVisibility(View.GONE);
        dividerLine.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.arpi_person_info_layout:
                // Opens address management; a chosen or edited address comes back through
                // onAdderssChangeEvent.
                Intent intent = new Intent(this, AddressManageActivity.class);
                startActivity(intent);
                break;
            case R.id.arpi_button_recharge:
                // Skipped while a confirmation is in flight; the flag itself is set in the
                // handler's onStart.
                if(!submitting)
                    treasureProcessor.confirmFightAddress(new ConfirePrizeHandler(this),
                            AccountHandler.getInstance().getAccessToken(), goodsFightId,addressInfo.addressId);
                break;
        }
    }

    class ConfirePrizeHandler extends NativeJsonHttpResponseHandler {

        public ConfirePrizeHandler(Context context) {
            super(context);
        }

        @Override
        public void onStart() {
            super.onStart();
            progressDialog.show();
            // Set here and cleared in onFinish, so the flag brackets the whole request whatever
            // its outcome.
            submitting = true;
        }

        @Override
        public void onFinish() {
            super.onFinish();
            progressDialog.dismiss();
            submitting = false;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            String message = ErrorProcessor.getErrorMessage(ReceivePrizeInfoActivity.this, errorResponse);
            Toast.makeText(ReceivePrizeInfoActivity.this, message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
            super.onSuccess(statusCode, headers, json);
            try {
                int ret = json.getInt("ret");
                if (ret == 0) {
                    // TreasureStatusChangeEvent carries goodsFightId to any subscriber before this
                    // screen switches mode.
                    EventBus.getDefault().post(new TreasureStatusChangeEvent(goodsFightId));
                    Toast.makeText(ReceivePrizeInfoActivity.this, "领奖成功", Toast.LENGTH_SHORT).show();
                    // Switching receivePrize and redrawing hides the confirm button and shows the
                    // logistics block as unshipped, with no reload from the server.
                    receivePrize = true;
                    hanlderData("","",0);
                } else{
                    String message = ErrorProcessor.getErrorMessage(ReceivePrizeInfoActivity.this, json);
                    Toast.makeText(ReceivePrizeInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(ReceivePrizeInfoActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (treasureProcessor != null) {
            // Asks the processor to cancel its outstanding requests when the activity is
            // destroyed.
            treasureProcessor.cancelRequests(true);
        }
    }

    /**
     * Delivered on the main thread so views can be updated directly. Ignored once claimed; a null
     * address triggers a fresh load of the default address.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdderssChangeEvent(AddressManageEvent event) {
        if(!receivePrize) {
            this.addressInfo = event.address;
            if (addressInfo != null) {
                hanlderData();
            } else {
                getData();
            }
        }
    }

    /**
     * The deleted address is matched by id; its fields are blanked in place instead of setting
     * addressInfo to null, and the empty id then hides the confirm button when hanlderData
     * redraws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdderssDeleteEvent(AddressDeleteEvent event) {
        if(this.addressInfo==null||receivePrize){
            return;
        }
        // Only clear the shown address when it is the one that was deleted
        if(this.addressInfo.addressId.equals(event.address.addressId)){
            this.addressInfo.receivePrizeName = "";
            this.addressInfo.telPhone = "";
            this.addressInfo.city = "";
            this.addressInfo.provoince = "";
            this.addressInfo.district = "";
            this.addressInfo.address = "";
            this.addressInfo.addressId = "";
            hanlderData();
        }
    }

}
