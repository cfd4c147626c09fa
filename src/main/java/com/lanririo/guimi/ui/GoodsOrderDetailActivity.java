/*
 * Shows a mall order in one of two modes chosen by the "type" extra. Confirm mode is built from
 * parceled confirmation data, and detail mode loads an existing order from the server by an order
 * string. onCreate reads the extras first, then builds the views, starts the data requests and
 * wires the clicks, because every later step branches on pageType and reads confirmData or
 * orderInfo. In confirm mode the default address is fetched and the pay button creates an order,
 * then opens the payment screen. In detail mode the fetched orderDetailInfo drives the status
 * texts, the goods list and the pay or confirm-receipt actions. Address changes and deletions
 * arrive as EventBus events while the activity is registered.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.AddressDeleteEvent;
import com.lanririo.guimi.event.AddressManageEvent;
import com.lanririo.guimi.net.BaseInfoModel;
import com.lanririo.guimi.net.NetSubscriber;
import com.lanririo.guimi.net.retrofit.api.MallServiceApi;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.RechargeProcessor;
import com.lanririo.guimi.processor.impl.TreasureProcessor;
import com.lanririo.guimi.ui.fragments.ShoppingCartFragment;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.TitleBar;
import com.lanririo.guimi.util.NoteDialogUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.AddressInfo;
import com.lanririo.guimi.vo.gson.GoodsOrderConfirmData;
import com.lanririo.guimi.vo.gson.MallOrderDetailInfo;
import com.lanririo.guimi.vo.gson.MallOrderInfo;

import cz.msebera.android.httpclient.Header;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the title bar's left button, the address row, the pay button and
 * the confirm-receipt view, all dispatched by one onClick switch.
 */
public class GoodsOrderDetailActivity extends BaseActionBarActivity implements View.OnClickListener {

    @BindView(R.id.lgod_tip)
    TextView lgodTip;
    @BindView(R.id.lgod_name)
    TextView lgodName;
    @BindView(R.id.lgod_phone_num)
    TextView lgodPhoneNum;
    @BindView(R.id.lgod_address)
    TextView lgodAddress;
    @BindView(R.id.lgod_arrow)
    ImageView lgodArrow;
    @BindView(R.id.lgod_person_info_layout)
    RelativeLayout lgodPersonInfoLayout;
    @BindView(R.id.lgod_framelayout)
    FrameLayout lgodFramelayout;
    @BindView(R.id.lgod_total_price)
    TextView lgodTotalPrice;
    @BindView(R.id.lgod_tv_express_state)
    TextView lgodTvExpressState;
    @BindView(R.id.lgod_tv_express_company)
    TextView lgodTvExpressCompany;
    @BindView(R.id.lgod_tv_express_no)
    TextView lgodTvExpressNo;
    @BindView(R.id.lgod_layout_express)
    LinearLayout lgodLayoutExpress;
    @BindView(R.id.lgod_postal_tip)
    TextView lgodPostalTip;
    @BindView(R.id.lgod_btn_pay)
    Button lgodBtnPay;
    @BindView(R.id.lgod_confirm_receive_gooods)
    TextView lgodConfirmReceiveGooods;
    /**
     * Page mode values stored under the "type" extra; getDataFromIntent treats a missing extra as
     * -1.
     */
    private static int typeConfirmPay = 1;
    private static int typeOrderDetail = 2;
    private int pageType;

    /**
     * In detail mode, showGoodsListInfo rebuilds this from orderDetailInfo so that one goods-list
     * fragment type can show both modes.
     */
    GoodsOrderConfirmData confirmData;//确认订单页面传过来的数据

    /**
     * Shipping address used when creating an order. It stays null until the intent's address, the
     * default-address reply or an address event fills it, and while it is null the pay button only
     * prompts the user to add one.
     */
    private AddressInfo addressInfo;
    private TreasureProcessor treasureProcessor;
    private RechargeProcessor rechargeProcessor;
    private String orderInfo;
    /**
     * Copied from "source_type": 1 creates the order from the first goods item (buy now), 2 from
     * the shopping cart, and any other value makes the pay button send no request.
     */
    private int sourceType;
    MallOrderInfo mallOrderInfo;
    private boolean refreshCsUserinfo = false;
    private int initialType = typeConfirmPay;//默认是待支付

    /**
     * The caller's type goes into "source_type" (see sourceType), while the page type is always
     * typeConfirmPay.
     */
    public static Intent buildConfirmPayIntent(Context context, GoodsOrderConfirmData goodsOrderConfirmData, int type) {

        Intent intent = new Intent(context, GoodsOrderDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("source_type", type);//来源
        bundle.putParcelable("data", goodsOrderConfirmData);
        bundle.putInt("type", typeConfirmPay);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * 订单详情跳转
     */
    public static Intent buildOrderDetailIntent(Context context, String orderInfo) {
        return buildOrderDetailIntent(context, orderInfo, false);
    }

    /**
     * Only the order string and the flag travel in the intent; the order itself is fetched later
     * by getOrderDetailInfo.
     */
    public static Intent buildOrderDetailIntent(Context context, String orderInfo, boolean refreshCsUserinfo) {

        Intent intent = new Intent(context, GoodsOrderDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("order_info", orderInfo);
        bundle.putInt("type", typeOrderDetail);
        bundle.putBoolean("refresh_cs_userinfo", refreshCsUserinfo);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_goos_order_detail);
        // Binding must follow setContentView so that the @BindView fields find their views; every
        // later view access depends on it.
        ButterKnife.bind(this);
        // Registration here and unregistration in onDestroy bound the period in which the address
        // event handlers below can run.
        EventBus.getDefault().register(this);
        destroyed = false;
        rechargeProcessor = new RechargeProcessor(this);
        // Must run before initView and initData, which branch on pageType and read the confirmData
        // or orderInfo set here.
        getDataFromIntent();//获取intent信息
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    void getDataFromIntent() {

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Absent keys read as false for the flag and -1 for the page type.
        refreshCsUserinfo = bundle.getBoolean("refresh_cs_userinfo");
        pageType = bundle.getInt("type", -1);
        // finish() does not stop onCreate: the rest still runs with pageType -1, so no
        // mode-specific branch runs, and initTitleBar falls through to the detail title.
        if (pageType == -1) {
            ToastUtil.showToast(this, "传入参数错误");
            finish();
        }
        if (pageType == typeConfirmPay) {
            sourceType = bundle.getInt("source_type");
            // Confirm mode expects this parcel with a result. Any address it carries is copied
            // into addressInfo so an order can be placed at once; a later non-empty
            // default-address reply replaces it.
            confirmData = bundle.getParcelable("data");
            GoodsOrderConfirmData.ResultBean.AddressInfoBean addressInfoBean = confirmData.getResult().getAddress_info();
            if (addressInfoBean != null) {
                addressInfo = new AddressInfo();
                addressInfo.addressId = addressInfoBean.getAddress_id();
                addressInfo.receivePrizeName = addressInfoBean.getConsignee();
                addressInfo.telPhone = addressInfoBean.getMobile();
                addressInfo.address = addressInfoBean.getAddress();
            }
        } else {

            // Detail mode keeps only the order string; everything else comes from the server
            // reply.
            orderInfo = bundle.getString("order_info");
        }
    }

    /**
     * Confirm mode shows the goods list and total straight from confirmData. Detail mode fills
     * these later in setOrderDetailInfo, once the server replies.
     */
    void initView() {
        initTitleBar();
        if (pageType == typeConfirmPay) {
            showGoodsListInfo(confirmData.getResult().getGoods_infos().size());
            getSupportFragmentManager().beginTransaction().replace(R.id.lgod_framelayout,ShoppingCartFragment.buildOrderPayPageGoodsListFragment(confirmData),"").commit();
            // The total is a number formatted by Tools.formatDecimal and prefixed with a yuan
            // sign.
            lgodTotalPrice.setText("¥"+ Tools.formatDecimal(confirmData.getResult().getTotal_price()));
        } else if (pageType == typeOrderDetail) {
        }
    }

    /**
     * Sizes the goods container for the item count, then installs the goods-list fragment built
     * from confirmData. In detail mode it first converts each order goods item into a
     * GoodsInfosBean, and it returns early, leaving the fragment alone, if orderDetailInfo has not
     * arrived.
     */
    void showGoodsListInfo(int goodsCount) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lgodFramelayout.getLayoutParams();
        // Height is 120 dp per item, converted to pixels; for example, 3 goods give 360 dp.
        layoutParams.height = Tools.dpToPx(this, goodsCount * 120);
        lgodFramelayout.setLayoutParams(layoutParams);
        if (pageType == typeOrderDetail) {
            if (orderDetailInfo == null) {
                return;
            }
            // A fresh confirmData on each call means repeated calls rebuild the list from the
            // latest orderDetailInfo instead of appending to the old one.
            confirmData = new GoodsOrderConfirmData();
            confirmData.setResult(new GoodsOrderConfirmData.ResultBean());
            confirmData.getResult().setGoods_infos(new ArrayList<>());
            for (int i = 0; i < orderDetailInfo.getResult().getOrder_goods_info().size(); i++) {
                MallOrderDetailInfo.ResultBean.OrderGoodsInfoBean orderGoods = orderDetailInfo.getResult().getOrder_goods_info().get(i);
                GoodsOrderConfirmData.ResultBean.GoodsInfosBean goodsInfosBean = new GoodsOrderConfirmData.ResultBean.GoodsInfosBean();
                goodsInfosBean.setGoods_img(orderGoods.getGoods_img());
                goodsInfosBean.setGoods_id(orderGoods.getGoods_id());
                goodsInfosBean.setGoods_name(orderGoods.getGoods_name());
                goodsInfosBean.setGoods_sku_id(orderGoods.getGoods_sku_id());
                // The spec key name and key map onto key_name and key; price and quantity are
                // copied unchanged.
                goodsInfosBean.setKey_name(orderGoods.getSpec_key_name());
                goodsInfosBean.setKey(orderGoods.getSpec_key());
                goodsInfosBean.setPrice(orderGoods.getGoods_price());
                goodsInfosBean.setGoods_num(orderGoods.getGoods_num());
                confirmData.getResult().getGoods_infos().add(goodsInfosBean);
            }

        }
        // replace rather than add keeps a single goods fragment in the container when this runs
        // more than once.
        getSupportFragmentManager().beginTransaction().replace(R.id.lgod_framelayout,ShoppingCartFragment.buildOrderPayPageGoodsListFragment(confirmData),"").commit();
    }

    /**
     * Any mode other than confirm gets the order-detail title. The left button goes to onClick,
     * which finishes the activity for R.id.left_view.
     */
    void initTitleBar() {
        TitleBar titleBar = getTitleBar();
        titleBar.display(2);
        if (pageType == typeConfirmPay) {
            titleBar.getTitleText().setText(getString(R.string.order_pay));
        } else {
            titleBar.getTitleText().setText(getString(R.string.order_detail));
        }
        titleBar.getLeftButton().setOnClickListener(this);
    }

    /**
     * Renders a fetched order in one of three cases keyed on server string codes. Unpaid shows the
     * pay button; paid and not yet at shipping_status "2" shows shipping info; everything else
     * shows shipping info with confirm-receipt hidden. The chosen status text is highlighted
     * inside the status label, then the total, courier, waybill and consignee fields are filled
     * and the goods list is rebuilt.
     */
    void setOrderDetailInfo() {
        // In detail mode the address row stops opening address management, so an existing order's
        // address cannot be changed here.
        lgodPersonInfoLayout.setClickable(false);
        List<String> highLightStrs = new ArrayList<>();
        String allStatusStr;

        // Example: pay_status "0" with order_status "0" takes this branch; pay_status "1" with
        // shipping_status "1" takes the next one and also shows confirm-receipt.
        if (orderDetailInfo.getResult().getPay_status().equals("0")
                && orderDetailInfo.getResult().getOrder_status().equals("0")) {
            //未支付
            lgodBtnPay.setVisibility(View.VISIBLE);
            lgodLayoutExpress.setVisibility(View.GONE);
            lgodPostalTip.setVisibility(View.GONE);
            lgodArrow.setVisibility(View.GONE);

            // In this branch the raw pay_status value follows the prefix and is the highlighted
            // keyword.
            allStatusStr = "发货状态：" + orderDetailInfo.getResult().getPay_status();
            highLightStrs.add(orderDetailInfo.getResult().getPay_status());
        } else if (orderDetailInfo.getResult().getPay_status().equals("1") && !orderDetailInfo.getResult().getShipping_status().equals("2")) {
            lgodBtnPay.setVisibility(View.GONE);
            lgodLayoutExpress.setVisibility(View.VISIBLE);
            lgodPostalTip.setVisibility(View.VISIBLE);
            lgodArrow.setVisibility(View.GONE);
            // This branch only ever shows the confirm-receipt view; it never hides it.
            if (orderDetailInfo.getResult().getShipping_status().equals("1")) {
                lgodConfirmReceiveGooods.setVisibility(View.VISIBLE);
            }
            allStatusStr = "发货状态：" + orderDetailInfo.getResult().getShipping_status_text();
            highLightStrs.add(orderDetailInfo.getResult().getShipping_status_text());
        } else {
            lgodBtnPay.setVisibility(View.GONE);
            lgodLayoutExpress.setVisibility(View.VISIBLE);
            lgodPostalTip.setVisibility(View.VISIBLE);
            lgodArrow.setVisibility(View.GONE);
            lgodConfirmReceiveGooods.setVisibility(View.GONE);
            // For order_status "3" the label is only the prefix, with no status text after it.
            if ("3".equals(orderDetailInfo.getResult().getOrder_status())) {
                allStatusStr = "发货状态：";
            } else {
                allStatusStr = "发货状态：" + orderDetailInfo.getResult().getShipping_status_text();
            }
            highLightStrs.add(orderDetailInfo.getResult().getShipping_status_text());
        }
        //设置信息
        if (orderDetailInfo != null) {
            // The server's amount is shown as it comes, without the formatDecimal used in confirm
            // mode.
            lgodTotalPrice.setText("¥" + orderDetailInfo.getResult().getOrder_amount());
            // Each string in highLightStrs is colored with the action bar color inside
            // allStatusStr by Tools.highlightKeywords.
            lgodTvExpressState.setText(Tools.highlightKeywords(this, new SpannableString(allStatusStr), highLightStrs, getResources().getColor(R.color.action_bar_color)));
            lgodTvExpressCompany.setText("物流信息：" + orderDetailInfo.getResult().getShipping_name());
            lgodTvExpressNo.setText("运单编号：" + orderDetailInfo.getResult().getInvoice_no());
            lgodName.setText(orderDetailInfo.getResult().getConsignee());
            lgodPhoneNum.setText(orderDetailInfo.getResult().getMobile());
            lgodAddress.setText(orderDetailInfo.getResult().getAddress());
        }
        // Runs last so the goods fragment is built from the order just rendered.
        showGoodsListInfo(orderDetailInfo.getResult().getOrder_goods_info().size());
    }

    boolean ready = false;

    /**
     * Created at the end of initData and used by the pay and confirm-receipt clicks;
     * getOrderDetailInfo makes its own instance.
     */
    MallServiceApi mallServiceApi;

    /**
     * Confirm mode needs the default address and detail mode needs the order. Both requests are
     * asynchronous, so their results arrive through AddressHandler or the detail subscriber after
     * onCreate has returned.
     */
    void initData() {
        if (pageType == typeConfirmPay) {
            // treasureProcessor exists only in confirm mode, and getDefaultAddress, including the
            // event-triggered call, is only reached in that mode.
            treasureProcessor = new TreasureProcessor(this);
            getDefaultAddress();
        } else if (pageType == typeOrderDetail) {
            getOrderDetailInfo();
        }
        mallServiceApi = new MallServiceApi();
    }

    void initEvent() {
        lgodPersonInfoLayout.setOnClickListener(this);
        lgodBtnPay.setOnClickListener(this);
        lgodConfirmReceiveGooods.setOnClickListener(this);
    }

    /**
     * On success the reply is stored in orderDetailInfo and rendered. A stored order also switches
     * the pay button to its existing-order path and is what confirm-receipt reads. Failure toasts
     * are suppressed in confirm mode.
     */
    void getOrderDetailInfo() {
        new MallServiceApi().getMallOrderDetail(orderInfo, new NetSubscriber<MallOrderDetailInfo>(false) {

            @Override
            public void onFailed(String errorMessage) {
                if (pageType != typeConfirmPay) {
                    ToastUtil.showToast(GoodsOrderDetailActivity.this, errorMessage);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                if (pageType != typeConfirmPay) {
                    ToastUtil.showToast(GoodsOrderDetailActivity.this, "获取数据失败");
                }
            }

            @Override
            public void onSuccess(MallOrderDetailInfo mallOrderDetailInfo) {

                // A reply that arrives after onDestroy is dropped, so a finished activity's views
                // are not updated.
                if (destroyed) {
                    return;
                }
                orderDetailInfo = mallOrderDetailInfo;
                setOrderDetailInfo();
            }
        });
    }

    void getDefaultAddress() {

        // The account's access token goes with the request. The reply is handled by
        // AddressHandler, which takes the first returned address.
        treasureProcessor.getDefaultAddress(new AddressHandler(this), AccountHandler.getInstance().getAccessToken());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.lgod_person_info_layout:
                // The chosen address comes back later as an AddressManageEvent, not as an activity
                // result.
                Intent intent = new Intent(GoodsOrderDetailActivity.this, AddressManageActivity.class);
                startActivity(intent);
                break;
            case R.id.lgod_btn_pay:
                // With a fetched order, no new order is created: the order is converted, the
                // payment screen opens with the flag true, and this screen stays open.
                if (this.orderDetailInfo != null){
                    startActivity(MallGoodsPayActivity.buildIntent(this, convertToMallOrderInfo(this.orderDetailInfo),true));
                    return ;
                }
                // On success the new order opens the payment screen with the flag false and this
                // screen finishes, so going back does not return here.
                NetSubscriber mallOrderSubscriber = new NetSubscriber<MallOrderInfo>(false) {

                    @Override
                    public void onFailed(String errorMessage) {
                        ToastUtil.showToast(GoodsOrderDetailActivity.this, errorMessage);
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        ToastUtil.showToast(GoodsOrderDetailActivity.this, "失败");
                    }

                    @Override
                    public void onSuccess(MallOrderInfo mObj) {
                        mallOrderInfo = mObj;
                        startActivity(MallGoodsPayActivity.buildIntent(GoodsOrderDetailActivity.this, mallOrderInfo,false));
                        finish();
                    }
                };
                // Without an address, the user is prompted instead; confirming opens address
                // management, and no order is created.
                if (addressInfo == null) {
                    NoteDialogUtils.showPromptDialog(this, "收货人信息缺失，请添加", new ComDialog.OnCommonDialogClickListener() {
                        @Override
                        public void onCancelClick() {
                        }

                        @Override
                        public void onConfirmClick() {
                            Intent intent = new Intent(GoodsOrderDetailActivity.this, AddressManageActivity.class);
                            startActivity(intent);
                        }
                    });
                } else {
                    // Yuan become whole fen: a total of 25.5 gives 2550. Half-up rounding absorbs
                    // small floating-point error in the product, which intValue alone would
                    // truncate.
                    int amount = new BigDecimal(confirmData.getResult().getTotal_price() * 100d).setScale(0,
                            BigDecimal.ROUND_HALF_UP).intValue();//换算成分
                    // A buy-now order uses the first goods item's SKU and quantity. The quantity
                    // is parsed from a string, and a non-numeric value throws
                    // NumberFormatException.
                    if (sourceType == 1){
                        GoodsOrderConfirmData.ResultBean.GoodsInfosBean goodsInfosBean = confirmData.getResult().getGoods_infos().get(0);
                        int goods_num = Integer.parseInt(goodsInfosBean.getGoods_num());
                        mallServiceApi.createMallOrderFromBuyNow(amount,goodsInfosBean.getGoods_sku_id(),goods_num,addressInfo.addressId,mallOrderSubscriber );
                    }else if (sourceType == 2){
                        mallServiceApi.createMallOrderFromShoppingCart(amount,addressInfo.addressId,mallOrderSubscriber);
                    }
                }
                break;
            case R.id.lgod_confirm_receive_gooods:
                // Sends the order number with a fixed 1. On success the button is hidden and the
                // status label is rewritten locally without refetching the order. The view is made
                // visible only in setOrderDetailInfo, after orderDetailInfo is set.
                mallServiceApi.confirmReceiveGoods(orderDetailInfo.getResult().getOrder_no(), 1, new NetSubscriber<BaseInfoModel>(false) {

                    @Override
                    public void onFailed(String errorMessage) {
                        ToastUtil.showToast(GoodsOrderDetailActivity.this, errorMessage);
                    }

                    // Transport errors leave the screen unchanged and show no message.
                    @Override
                    public void onFailed(Throwable throwable) {
                    }

                    @Override
                    public void onSuccess(BaseInfoModel mObj) {

                        lgodConfirmReceiveGooods.setVisibility(View.GONE);
                        List<String> states = new ArrayList<>();
                        states.add("已收货");
                        lgodTvExpressState.setText(Tools.highlightKeywords(GoodsOrderDetailActivity.this, new SpannableString("发货状态：已收货"),
                                states, getResources().getColor(R.color.action_bar_color)));
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Handles the default-address reply. ret 0 with a non-empty result array takes the first
     * parsed address and shows it, and an empty array keeps any address copied from the intent. A
     * non-zero ret toasts the server's error, and any exception while reading the reply toasts a
     * parse-failure message.
     */
    class AddressHandler extends NativeJsonHttpResponseHandler {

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
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                int ret = response.getInt("ret");
                if (ret == 0) {
                    JSONArray address = response.getJSONArray("result");
                    if (address.length() > 0) {
                        List<AddressInfo> addressList = AddressInfo.parseListInfo(address);
                        addressInfo = addressList.get(0);
                        setAddressInfo();
                    }
                } else {
                    String errorMessage = ErrorProcessor.getErrorMessage(GoodsOrderDetailActivity.this, response);
                    Toast.makeText(GoodsOrderDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(GoodsOrderDetailActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            String errorMessage = ErrorProcessor.getErrorMessage(GoodsOrderDetailActivity.this, errorResponse);
            Toast.makeText(GoodsOrderDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies addressInfo into the three consignee views; callers ensure addressInfo is non-null
     * first.
     */
    void setAddressInfo() {
        lgodName.setText(addressInfo.receivePrizeName);
        lgodPhoneNum.setText(addressInfo.telPhone);
        lgodAddress.setText(addressInfo.address);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdderssChangeEvent(AddressManageEvent event) {
        addressInfo = event.address;
        if (addressInfo != null) {
            setAddressInfo();
        } else if (pageType == typeConfirmPay) {
            getDefaultAddress();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdderssDeleteEvent(AddressDeleteEvent event) {
        if (addressInfo != null) {
            if (addressInfo.addressId.equals(event.address.addressId)) {
                addressInfo.receivePrizeName = "";
                addressInfo.telPhone = "";
                addressInfo.city = "";
                addressInfo.provoince = "";
                addressInfo.district = "";
                addressInfo.address = "";
                addressInfo.addressId = "";
                setAddressInfo();
            }
        }
    }

    /**
     * Set true in onDestroy; the order-detail callback checks it before touching views.
     */
    boolean destroyed = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.destroyed = true;
        // Unregistering stops address events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Null until getOrderDetailInfo succeeds; once set, the pay button takes its existing-order
     * path.
     */
    private MallOrderDetailInfo orderDetailInfo;

    /**
     * Builds the payment screen's input from a fetched order: the order number, the amount, each
     * installment plan and the installment tips. total_period is parsed from a string to an int,
     * and a non-numeric value throws NumberFormatException.
     */
    MallOrderInfo convertToMallOrderInfo(MallOrderDetailInfo goodsOrderDetailInfo){
        MallOrderInfo mallOrderInfo = new MallOrderInfo();
        mallOrderInfo.setResult(new MallOrderInfo.ResultBean());
        mallOrderInfo.getResult().setOrder_no(goodsOrderDetailInfo.getResult().getOrder_no());
        mallOrderInfo.getResult().setOrder_amount(goodsOrderDetailInfo.getResult().getOrder_amount());

        List<MallOrderInfo.ResultBean.InstalmentInfoBean> instalmentInfoBeens = new ArrayList<>();
        for (int i = 0; i < goodsOrderDetailInfo.getResult().getInstalment_info().size(); i++) {
            MallOrderInfo.ResultBean.InstalmentInfoBean instalmentInfoBean = new MallOrderInfo.ResultBean.InstalmentInfoBean();
            instalmentInfoBean.setTotal_period(Integer.parseInt(goodsOrderDetailInfo.getResult().getInstalment_info().get(i).getTotal_period()));
            instalmentInfoBean.setPeriodic_payment(goodsOrderDetailInfo.getResult().getInstalment_info().get(i).getPeriodic_payment());
            instalmentInfoBean.setPeriodic_fee(goodsOrderDetailInfo.getResult().getInstalment_info().get(i).getPeriodic_fee());
            instalmentInfoBean.setPeriodic_total_amount(goodsOrderDetailInfo.getResult().getInstalment_info().get(i).getPeriodic_total_amount());
            instalmentInfoBeens.add(instalmentInfoBean);
        }
        mallOrderInfo.getResult().setInstalment_info(instalmentInfoBeens);
        mallOrderInfo.getResult().setInstalment_tips(goodsOrderDetailInfo.getResult().getInstalment_tips());
        return mallOrderInfo ;
    }
}
