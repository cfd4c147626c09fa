/*
 * Runs the recharge screen where the logged-in user buys coins. onCreate requests the package list
 * and payment channels through RechargeProcessor. GetRechargeInfoHandler parses the channel flags
 * and the per-channel lists. handleRechargeInfo then picks a default channel by clicking its
 * layout, which loads that channel's list into panelInfos, the list the grid adapter holds. The
 * recharge button opens SmPayDialog, whose choices create an order of type 1, 2 or 7, and the
 * order handlers pass pay info to PayProcessor. PayListener records the outcome, and
 * GetAccountHandler refreshes the stored account and coin text on each resume and after purchases.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.dao.AccountDao;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.processor.IAccountProcessor;
import com.lanririo.guimi.processor.impl.AccountProcessor;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.PayProcessor;
import com.lanririo.guimi.processor.impl.RechargeProcessor;
import com.lanririo.guimi.ui.dialog.SmPayDialog;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.XAAProgressDialog;
import com.lanririo.guimi.ui.widget.adapter.RechargeCenterAdapter;
import com.lanririo.guimi.util.DbUtil;
import com.lanririo.guimi.util.GridViewUtil;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.MTACountUtil;
import com.lanririo.guimi.util.PermissionUtil;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.SubpackageChangeSpectialManager;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.PayInfo;
import com.lanririo.guimi.vo.RechargePanelInfo;
import com.lanririo.guimi.vo.Userinfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener; onClick dispatches by view id to the channel layouts,
 * the recharge button, back, history and the customer service icon.
 */
public class RechargeCenterActivity extends BaseActivity implements View.OnClickListener {

    private TextView aiaiCoinsText; //爱爱币
    private GridView gridView; //爱爱币商品项
    private ImageView customerServiceImage; //客服
    private XAADraweeView guideView; //向导按钮
    private LinearLayout payLayout;
    private Button rechargeButton; //充值按钮
    private LoadingLayout loadingLayout;
    private RelativeLayout weixinPayLayout,alipayLayout;
    private LinearLayout backLayout;
    private TextView recordText; //充值历史
    private RechargeCenterAdapter rechargeAdapter;
    private ImageView aliPayImage;
    private ImageView weixinPayImage;
    private XAAProgressDialog progressDialog;
    private SmPayDialog payDialog;
    /**
     * Tracking label passed to MTACountUtil by every recharge event below; it comes from the
     * intent's "source" extra, or from the rechargeSource string when that extra is missing or
     * empty.
     */
    private String source = "";
    /**
     * Holds the adapter position at the moment a pay option is chosen. Each pay method reads it
     * fresh before indexing a list, so the -1 start and the 0 set in onActivityResult are replaced
     * before any use.
     */
    private int selectedPos = -1;
    /**
     * Stays -1 until a channel layout is clicked; 1 means WeChat and 2 Alipay, matching the
     * channel types in the server response. payByWx and payByAlipay compare it to decide which
     * list the selected position indexes.
     */
    private int payStyle = -1;
    /**
     * Channel label for PayListener's tracking calls; payByWx and payByAlipay set it, and
     * payByReward leaves it as it was.
     */
    private String payMethodName = "未知";
    /**
     * Set true in onDestroy; PayListener checks it before showing the success dialog or dismissing
     * the progress dialog, so a callback arriving after onDestroy does not touch those windows.
     */
    private boolean destroyed;

    private RechargeProcessor rechargeProcessor;
    private IAccountProcessor accountProcessor;

    /**
     * The list the adapter was built with. It is refilled in place (cleared and added to, or
     * copied into) and never reassigned, so notifyDataSetChanged shows the new items.
     */
    private List<RechargePanelInfo> panelInfos = new ArrayList<>();
    /**
     * The per-channel and reward lists are replaced with new lists on each server response, so
     * unlike panelInfos they are not shared with the adapter.
     */
    private List<RechargePanelInfo> wxPanelInfos = new ArrayList<>();
    private List<RechargePanelInfo> alipayPanelInfos = new ArrayList<>();
    private List<RechargePanelInfo> rewardPanelInfos = new ArrayList<>();
    /**
     * 判断是否有微信支付和阿里支付
     */
    private boolean hasWxChannel = false, hasAlipayChannel = false;
    /**
     * Both tip strings are built in getDataFromIntent; the bonus variant gains a "X1.2" suffix
     * only when the login user's VIP permission has flag 4096 set.
     */
    String experienceTips;
    String experienceTipsWithBonus;

    /**
     * Callers pass a source label; a null or empty value falls back to the rechargeSource string
     * when the activity reads the extra.
     */
    public static Intent buildIntent(Context context, String source) {
        Intent intent = new Intent(context, RechargeCenterActivity.class);
        intent.putExtra("source", source);
        return intent;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_center);
        hideSystemNavigationBar();
        getDataFromIntent();
        // The processors must exist before getRechargePanelInfo below and before onResume's
        // account load use them.
        rechargeProcessor = new RechargeProcessor(this);
        accountProcessor = new AccountProcessor(this);
        initView();
        initEvent();
        // The panel request is sent before the adapter exists. Its handler's onSuccess calls
        // rechargeAdapter, so this relies on the response being delivered after onCreate has
        // finished.
        getRechargePanelInfo();
        destroyed = false;
        rechargeAdapter = new RechargeCenterAdapter(panelInfos, this);
        gridView.setAdapter(rechargeAdapter);

    }

    private void getDataFromIntent() {
        experienceTips = getString(R.string.recharge_experience_tips_1);
        if (PermissionUtil.hasFlag(4096, AccountHandler.getInstance().getLoginUser().getVipPermission())) {
            experienceTipsWithBonus = getString(R.string.recharge_experience_tips_2) + "X1.2";
        } else {
            experienceTipsWithBonus = getString(R.string.recharge_experience_tips_2);
        }
        this.source = getIntent().getStringExtra("source");
        // A missing or empty extra takes the default source label.
        if (!StringUtils.isNotEmpty(source)) {
            source = getString(R.string.rechargeSource);
        }
    }

    private void initView() {
        progressDialog = new XAAProgressDialog(this);
        aiaiCoinsText = (TextView) findViewById(R.id.arc_tv_aiai_coins);
        customerServiceImage = (ImageView) findViewById(R.id.arc_img_customer_service);
        guideView = (XAADraweeView) findViewById(R.id.arc_xaa_guide);
        gridView = (GridView) findViewById(R.id.arc_gridView);
        PrefUtils.getBoolean("show_large_pay", false);
        customerServiceImage.setVisibility(View.VISIBLE);
        payLayout = (LinearLayout) findViewById(R.id.arc_layout_pay);
        weixinPayLayout = (RelativeLayout) findViewById(R.id.arc_layout_weixinpay);
        alipayLayout = (RelativeLayout) findViewById(R.id.arc_layout_alipay);
        aliPayImage = (ImageView) findViewById(R.id.arc_img_ali_pay);
        weixinPayImage = (ImageView) findViewById(R.id.arc_img_weixin_pay);
        rechargeButton = (Button) findViewById(R.id.arc_button_recharge);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        backLayout = (LinearLayout) findViewById(R.id.arc_layout_back);
        recordText = (TextView) findViewById(R.id.arc_tv_record);
        // The loading layout is made visible but put into its hidden state;
        // GetRechargeInfoHandler.onStart switches it to loading, and showError switches it to an
        // error with retry.
        loadingLayout.setVisibility(View.VISIBLE);
        loadingLayout.onHide();
        // Shows the cached coin count at once; onResume's account reload then overwrites it with
        // the server's value.
        aiaiCoinsText.setText("" + AccountHandler.getInstance().getLoginUser().getAiaiCoins());

    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemNavigationBar();
        // Runs on first start as well, right after onCreate, and on every return to the screen, so
        // the coin text is refreshed each time.
        accountProcessor.loadAccountInfo(new GetAccountHandler(this), AccountHandler.getInstance().getAccessToken());
    }

    private void initEvent() {
        weixinPayLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        recordText.setOnClickListener(this);
        customerServiceImage.setOnClickListener(this);
        guideView.setOnClickListener(this);

    }

    private void getRechargePanelInfo() {
        rechargeProcessor.getRechargeInfoAndPayWay(new GetRechargeInfoHandler(this), AccountHandler.getInstance().getAccessToken());
    }

    /**
     * Alipay wins when both channels exist: its layout is clicked, which selects pay style 2 and
     * loads the Alipay list, and WeChat is auto-clicked only when Alipay is absent. Example:
     * channel types 1 and 2 show both layouts with Alipay selected; type 1 alone selects WeChat;
     * neither hides the whole pay area.
     */
    private void handleRechargeInfo() {
        // WeChat is dropped when SubpackageChangeSpectialManager reports WeChat pay disabled, even
        // if the server listed the channel.
        if (!SubpackageChangeSpectialManager.getInstance().isWxPayEnabled(RechargeCenterActivity.this)) {
            hasWxChannel = false;
        }
        if (hasAlipayChannel) {
            alipayLayout.setVisibility(View.VISIBLE);
            alipayLayout.performClick();
        } else {
            alipayLayout.setVisibility(View.GONE);
        }
        if (hasWxChannel) {
            weixinPayLayout.setVisibility(View.VISIBLE);
            if (!hasAlipayChannel) {
                weixinPayLayout.performClick();
}
        } else {
            weixinPayLayout.setVisibility(View.GONE);
        }
        if (!hasWxChannel && !hasAlipayChannel) {
            payLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 充值中心点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arc_img_customer_service:
                // The customer service chat gets a Userinfo whose aiaiNum is the stored
                // large_pay_aiainum, with a default of 0 giving "0". The chat starts with request
                // code 1, and onActivityResult reloads the panel info when it returns.
                int large_pay_aiainum = PrefUtils.getInt("large_pay_aiainum", 0);
                Intent intent = new Intent(this, ChatActivity.class);
                Userinfo ai = new Userinfo();
                ai.setAiaiNum("" + large_pay_aiainum);
                intent.putExtra(Userinfo.class.getSimpleName(), ai);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, 1);
                break;
            case R.id.arc_layout_alipay:
                // The pay style is set first, and only then is the displayed list swapped. The
                // swap happens only when that channel has its own non-empty list; otherwise the
                // grid keeps the general list.
                updatePayStyle(2);
                if (alipayPanelInfos != null && alipayPanelInfos.size() > 0) {
                      Tools.copyList(alipayPanelInfos, panelInfos);
                      rechargeAdapter.notifyDataSetChanged();
                  }
                break;
            case R.id.arc_layout_weixinpay:
                updatePayStyle(1);
                if (wxPanelInfos != null && wxPanelInfos.size() > 0) {
                    Tools.copyList(wxPanelInfos, panelInfos);
                    rechargeAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.arc_button_recharge:
                showDialog();
                break;
            case R.id.arc_layout_back:
                finish();
                break;
            case R.id.arc_tv_record:
                Intent intent1 = new Intent(this, RechargeAndExchangeHistoryActivity.class);
                startActivity(intent1);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    // Any returning activity triggers a fresh panel request, and selectedPos is reset to the first
    // item.
    getRechargePanelInfo();
        selectedPos = 0;
    }
    /**
     * Highlights the chosen channel by showing its check image and selected background. Any style
     * other than 1 or 2 disables the recharge button instead; the value is stored in either case.
     */
    private void updatePayStyle(int payStyle) {
        rechargeButton.setEnabled(true);
        if (1 == payStyle) {
            weixinPayImage.setVisibility(View.VISIBLE);
            aliPayImage.setVisibility(View.GONE);
            weixinPayLayout.setBackgroundResource(R.drawable.recharge_payment_mode_selected_bg);
            alipayLayout.setBackgroundResource(R.drawable.recharge_payment_mode_normal_bg);
        } else if(2==payStyle) {
            weixinPayImage.setVisibility(View.GONE);
            aliPayImage.setVisibility(View.VISIBLE);
            alipayLayout.setBackgroundResource(R.drawable.recharge_payment_mode_selected_bg);
            weixinPayLayout.setBackgroundResource(R.drawable.recharge_payment_mode_normal_bg);
        }
        else{
            rechargeButton.setEnabled(false);
        }
        this.payStyle = payStyle;
    }

    private void showError(String error) {
        // Shows the message with a warning icon; tapping the loading layout retries the whole
        // panel request, which goes back through onStart's loading state.
        loadingLayout.onShow(error,R.drawable.ic_warning_gray,true);
        loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
            @Override
            public void onLoadingClick() {
                getRechargePanelInfo();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only PayListener reads this field; GetAccountHandler uses the platform's isDestroyed
        // instead.
        destroyed = true;
    }

    /**
     * Handles the package-and-channel response. It expects ret 0 and a result object that may
     * carry channel, list, wx_list, alipay_list, reward_list, title and ad URLs.
     */
    class GetRechargeInfoHandler extends NativeJsonHttpResponseHandler {

        public GetRechargeInfoHandler(Context context) {
            super(context);
        }

        @Override
        public void onStart() {
            super.onStart();
            loadingLayout.onLoading();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            loadingLayout.onHide();
            try {
                // getInt throws when ret is missing or not a number, which lands in the catch and
                // shows the generic load error. A nonzero ret is routed to onFailure with a null
                // throwable and the response as error body.
                int ret = response.getInt("ret");
                if (ret == 0) {
                    RechargePanelInfo rechargePanelInfo = new RechargePanelInfo();
                    JSONObject ret_obj = response.optJSONObject("result");
                    if (ret_obj != null) {
                        // The channel flags are parsed before the lists, so handleRechargeInfo
                        // below sees them.
                        phrasePayChannel(ret_obj);
                        // The Android-specific ad URL is preferred; the generic cs_ad_url is read
                        // only when it is empty.
                        String cs_ad_url = ret_obj.optString("cs_ad_url_android");
                        if (TextUtils.isEmpty(cs_ad_url)){
                            cs_ad_url = ret_obj.optString("cs_ad_url");
                        }
                        if (!TextUtils.isEmpty(cs_ad_url)) {
                            guideView.setImageURI(Uri.parse(cs_ad_url));
                            guideView.setVisibility(View.GONE);
                        } else {
                            guideView.setVisibility(View.GONE);
                        }
                        List<RechargePanelInfo> tempList = rechargePanelInfo.parseJsonResult(ret_obj.optJSONArray("list"));
                        // panelInfos is cleared and refilled rather than replaced, because the
                        // adapter holds this exact list. The grid height is then recomputed for 3
                        // columns with 6dp spacing.
                        panelInfos.clear();
                        panelInfos.addAll(tempList);
                        rechargeAdapter.notifyDataSetChanged();
                        GridViewUtil.computeListHeight(gridView, rechargeAdapter, 3, Tools.dpToPx(RechargeCenterActivity.this,6.0F));
                        wxPanelInfos = rechargePanelInfo.parseJsonResult(ret_obj.optJSONArray("wx_list"));
                        alipayPanelInfos = rechargePanelInfo.parseJsonResult(ret_obj.optJSONArray("alipay_list"));
                        rewardPanelInfos = rechargePanelInfo.parseJsonResult(ret_obj.optJSONArray("reward_list"));
                    }
                    // The reward list is not counted here: with list, wx_list and alipay_list all
                    // empty, the no-info error shows even if rewards exist. When result is absent,
                    // all lists keep their previous contents for this check.
                    if (panelInfos.size() == 0 && wxPanelInfos.size() == 0 && alipayPanelInfos.size() == 0) {
                        showError(getString(R.string.no_recharge_info));
                    } else {
                        handleRechargeInfo();
                    }
                } else {
                    onFailure(statusCode, headers, null, response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showError(getString(R.string.get_recharge_info_error));
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            String errorMessage = ErrorProcessor.getErrorMessage(RechargeCenterActivity.this, statusCode, throwable, errorResponse);
            showError(errorMessage);
        }
    }

    /**
     * Handles the WeChat order-creation response. The progress dialog opened by payByWx is closed
     * in onFinish here rather than by PayListener.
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
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        // Tracked as an order-generation failure under the WeChat label, separate from
        // PayListener's failures, which happen after an order exists.
        MTACountUtil.trackRecharge(RechargeCenterActivity.this, source,"微信支付", "订单生成失败", "充值失败");
        String errorMessage = ErrorProcessor.getErrorMessage(RechargeCenterActivity.this, statusCode, throwable, errorResponse);
        Toast.makeText(RechargeCenterActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
}
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        if (response.optInt("ret") == 0) {
            JSONObject result = response.optJSONObject("result");
        // The pay_info object is parsed into a PayInfo and handed to PayProcessor, whose outcome
        // reaches a new PayListener.
        PayInfo payInfo = PayInfo.parseWechatJson(result.optJSONObject("pay_info"));
            PayProcessor.getInstance().payWithWechat(RechargeCenterActivity.this, payInfo,new PayListener());
    }else {
            onFailure(statusCode, headers, null, response);
    }
}

}

/**
 * Handles the Alipay order-creation response. This handler has no onFinish, so on success the
 * progress dialog stays up until a PayListener callback dismisses it; only failure closes it here.
 */
class AlipayRechargeHandler extends NativeJsonHttpResponseHandler {
    public AlipayRechargeHandler(Context context) {
        super(context);
}

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        if (response.optInt("ret") == 0){
            JSONObject ret_obj = response.optJSONObject("result");
        // For Alipay, pay_info is read as a plain string and passed to PayProcessor unparsed,
        // whereas WeChat's is parsed from an object.
        String pay_info = ret_obj.optString("pay_info");
        PayProcessor.getInstance().payWithAlipay(RechargeCenterActivity.this,pay_info,new PayListener());
    }else {
            onFailure(statusCode, headers, null, response);
    }
}

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        MTACountUtil.trackRecharge(RechargeCenterActivity.this,source, "支付宝支付", "订单生成失败", "充值失败");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        String errorMessage = ErrorProcessor.getErrorMessage(RechargeCenterActivity.this, statusCode, throwable, errorResponse);
        Toast.makeText(RechargeCenterActivity.this,errorMessage,Toast.LENGTH_SHORT).show();
    }
}

    /**
     * Refreshes the logged-in account from the server; it is used on resume, after a successful
     * payment and after a reward purchase.
     */
    private class GetAccountHandler extends NativeJsonHttpResponseHandler {

        public GetAccountHandler(Context context) {
            super(context);
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                // Only a response with ret 0 and a result object changes anything; other responses
                // are ignored. Any exception along the way, including a database one, is only
                // logged.
                if (response.has("ret") && response.getInt("ret") == 0 && response.has("result")){
                    JSONObject ret_obj = response.getJSONObject("result");
                    AccountInfo accountInfo = AccountHandler.getInstance().getLoginUser();
                    // The current AccountInfo object is filled in place. All stored AccountInfo
                    // rows are then deleted before it is saved, so the table keeps just this one
                    // account.
                    AccountDao.fillAccountFromJson(ret_obj,accountInfo);
                    DbUtils dbUtils = DbUtil.getDbUtils();
                    dbUtils.deleteAll(AccountInfo.class);
                    dbUtils.saveBindingId(accountInfo);
                    //修改当前登录用户对象
                    AccountHandler.getInstance().setLoginUser(accountInfo);
                    //发送账户信息改变广播
                    GuimiApplication.getInstance().sendBroadcast(new Intent("com.lanririo.guimi.sm.quanquanaccount_modify"));
                    // isDestroyed here is the platform method, not the destroyed field; the coin
                    // text is written only while the activity is alive.
                    if (!isDestroyed()) {
                        aiaiCoinsText.setText("" + AccountHandler.getInstance().getLoginUser().getAiaiCoins());
                    }
                }
            } catch (Exception e) {
                LogUtils.warn("BaseActivity","GetAccountHandler方法的json参数转换错误");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
        }
    }

    /**
     * Receives the payment outcome from PayProcessor. Every branch except processing tracks an
     * event with payMethodName and source; processing does nothing and leaves the progress dialog
     * up.
     */
    class PayListener implements PayProcessor.PayCallback{
        @Override
        public void success() {
            // Success closes the progress dialog and shows the success dialog only while the
            // screen exists. It then reloads the account so the coin count reflects the purchase.
            MTACountUtil.trackRecharge(RechargeCenterActivity.this, source, payMethodName, getString(R.string.gen_oder_success),"充值成功");
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            ComDialog comDialog = new ComDialog(RechargeCenterActivity.this, getString(R.string.pay_success), getString(R.string.pay_success_warning), 0, false);
            if (!destroyed) {
                comDialog.show();
            }
            accountProcessor.loadAccountInfo(new GetAccountHandler(RechargeCenterActivity.this), AccountHandler.getInstance().getAccessToken());
        }

        @Override
        public void processing() {

        }

        @Override
        public void cancel() {
            MTACountUtil.trackRecharge(RechargeCenterActivity.this, source, payMethodName, "订单生成成功","充值取消");
            // The dismiss is skipped once onDestroy has run.
            if (progressDialog != null && progressDialog.isShowing() && !destroyed) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void fail(int error, String errorMessage) {
            MTACountUtil.trackRecharge(RechargeCenterActivity.this, source, payMethodName, "订单生成成功", "充值失败");
            // An empty message from PayProcessor falls back to the generic pay-failed string.
            Toast.makeText(RechargeCenterActivity.this, TextUtils.isEmpty(errorMessage) ? getString(R.string.sorry_pay_failed) : errorMessage, Toast.LENGTH_SHORT).show();
            if (progressDialog != null && progressDialog.isShowing() && !destroyed) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * 隐藏系统导航栏
     */
    private void hideSystemNavigationBar() {
        // API 12 to 20 (above HONEYCOMB, below LOLLIPOP) get a single visibility call. API 21 and
        // later get sticky immersive mode, with the navigation bar hidden, layout drawn behind the
        // system bars and a transparent status bar; setStatusBarColor needs API 21.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            View v = getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Sets the channel flags from result.channel: type 1 marks WeChat, type 2 Alipay, and other
     * types are ignored. An element that is not an object is skipped with its exception printed.
     * The flags are only set to true here, so they carry over across reloads. Also reads title,
     * which is empty when absent.
     */
    private void phrasePayChannel(JSONObject jsonObject) {
        if (jsonObject != null) {
            if (jsonObject.has("channel")) {
                JSONArray channels = jsonObject.optJSONArray("channel");
                for (int i = 0; i < channels.length(); i++) {
                    try {
                        int type = channels.getJSONObject(i).optInt("type");
                        if (type == 1) {
                            hasWxChannel = true;
                        } else if (type == 2) {
                            hasAlipayChannel = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            title = jsonObject.optString("title");
        }
    }

    /**
     * Filled from the result's title by phrasePayChannel; the pay dialog's title is set separately
     * to a fixed string.
     */
    public String title = "";

    /**
     * The dialog is built once and reused, with its three listeners routed to payByWx, payByAlipay
     * and payByReward and balance pay hidden. The title and top image are set after each show
     * call.
     */
    private void showDialog() {
        if (payDialog == null) {
            payDialog = new SmPayDialog(this);
            payDialog.setWxPayListener(() -> payByWx());
            payDialog.setAliPayListener(() -> payByAlipay());
            payDialog.setShowBalancePay(false);
            payDialog.setRewardPayListener(() -> payByReward());
        }
        payDialog.show();
        payDialog.setTitel("选择支付方式");
        payDialog.hideTopImg();
    }

    private void payByWx() {
        // The adapter's position indexes the displayed list: the channel's own list when the
        // channel layout copied it in (its pay style is selected and it is non-empty), and
        // panelInfos otherwise.
        selectedPos = rechargeAdapter.getSelectedPos();
        payMethodName = "微信支付";
        // The progress dialog opens before the request; WeChatRechargeHandler.onFinish closes it.
        progressDialog.show();
        RechargePanelInfo rechargePanelInfo = null;
        // Example: pay style 1 with a 4-item wx_list and adapter position 2 sends
        // wxPanelInfos.get(2). With an empty wx_list, the same position indexes panelInfos.
        if (payStyle == 1 && wxPanelInfos != null && wxPanelInfos.size() > 0) {
            rechargePanelInfo = wxPanelInfos.get(selectedPos);
        } else {
            rechargePanelInfo = panelInfos.get(selectedPos);
        }
        // The last argument, 1, matches the WeChat channel type used in phrasePayChannel.
        rechargeProcessor.createRechargeOrder(new WeChatRechargeHandler(this), rechargePanelInfo, AccountHandler.getInstance().getAccessToken(), 1);
    }

    private void payByAlipay() {
        selectedPos = rechargeAdapter.getSelectedPos();
        payMethodName = "支付宝支付";
        PackageManager packageManager = getPackageManager();
        // The Alipay app's presence is checked by package name first. When it is missing, the user
        // gets a toast and no progress dialog or order is created. A RuntimeException from the
        // lookup is ignored and the order proceeds.
        try {
            packageManager.getPackageInfo("com.eg.android.AlipayGphone", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.please_install_alipay, Toast.LENGTH_SHORT).show();
            return;
        } catch (RuntimeException e) {
        }
        progressDialog.show();
        RechargePanelInfo rechargePanelInfo = null;
        // Same index rule as payByWx, using pay style 2 and alipay_list; the order type 2 matches
        // the Alipay channel type.
        if (payStyle == 2 && alipayPanelInfos != null && alipayPanelInfos.size() > 0) {
            rechargePanelInfo = alipayPanelInfos.get(selectedPos);
        } else {
            rechargePanelInfo = panelInfos.get(selectedPos);
        }
        rechargeProcessor.createRechargeOrder(new AlipayRechargeHandler(this), rechargePanelInfo, AccountHandler.getInstance().getAccessToken(), 2);
    }


    /**
     * Uses reward_list whenever it is non-empty, whatever payStyle is, and otherwise panelInfos.
     * It creates an order of type 7, and RewardRechargeHandler finishes the flow without
     * PayProcessor or PayListener.
     */
    private void payByReward() {
        selectedPos = rechargeAdapter.getSelectedPos();
        progressDialog.show();
        RechargePanelInfo rechargePanelInfo = null;
        if (rewardPanelInfos != null && rewardPanelInfos.size() > 0) {
            rechargePanelInfo = rewardPanelInfos.get(selectedPos);
        } else {
            rechargePanelInfo = panelInfos.get(selectedPos);
        }
        rechargeProcessor.createRechargeOrder(new RewardRechargeHandler(this), rechargePanelInfo, AccountHandler.getInstance().getAccessToken(), 7);
    }

    class RewardRechargeHandler extends NativeJsonHttpResponseHandler {
        RewardRechargeHandler(Context context) {
            super(context);
        }
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            // ret 0 means the purchase went through: a toast, then an account reload for the new
            // coin count. Any other ret goes through onFailure for the error toast, and the
            // progress dialog is dismissed after either branch.
            if (response.optInt("ret") == 0) {
              ToastUtil.showToast(RechargeCenterActivity.this, "购买成功");
              accountProcessor.loadAccountInfo(new GetAccountHandler(RechargeCenterActivity.this), AccountHandler.getInstance().getAccessToken());
    }else {
              onFailure(statusCode, headers, null, response);
    }
              progressDialog.dismiss();
}
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            String errorMessage = ErrorProcessor.getErrorMessage(RechargeCenterActivity.this, statusCode, throwable, errorResponse);
            Toast.makeText(RechargeCenterActivity.this,errorMessage,Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }
    }
    }
