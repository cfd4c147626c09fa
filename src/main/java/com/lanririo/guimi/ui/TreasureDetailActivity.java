/*
 * Shows one prize's details in a TreasureDetailFragment and runs the bottom bar used to wish on
 * it. The bar has a quantity field with minus, plus and max buttons, all clamped to maxNum, plus a
 * wish button. In mode 0 the wish button sends joinFight with the chosen count.
 * CheckWishNumHandler then stores the returned coin balances on the logged-in account, saves them
 * through AccountDao and asks the fragment to go on to payment. In mode 1 the same button only
 * forwards to the fragment's jumpToNext. maxNum, showType and the public setters let other code
 * feed goods data into this screen.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.R;
import com.lanririo.guimi.dao.AccountDao;
import com.lanririo.guimi.event.GoodsSingleBuyEvent;
import com.lanririo.guimi.event.NavigateMainEvent;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.TreasureProcessor;
import com.lanririo.guimi.ui.dialog.GoodsBuyDialog;
import com.lanririo.guimi.ui.fragments.TreasureDetailFragment;
import com.lanririo.guimi.ui.widget.XAAProgressDialog;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.TreasureDetailInfo;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class TreasureDetailActivity extends BaseActionBarActivity implements View.OnClickListener {
    /**
     * Static and built from Define.apiBaseUrl when the class loads; the right title button opens
     * it in H5Activity.
     */
    public static String instructionsUrl = Define.apiBaseUrl + "/static/mall/shuoming.html";


    private TreasureProcessor treasureProcessor;
    private boolean showKeyboard=false;
    /**
     * Upper bound for the quantity field; it starts at 0, so until something sets it, plus and max
     * both put 0 in the field.
     */
    public int maxNum;
    private View splitLine;
    private String goodsFightId;
    private String goodsId;
    private LinearLayout numLayout;
    private TextView reduceBtn, addBtn;
    private EditText numInput;
    private TextView windUpBtn, wishingBtn,tipText,buyPriceText;
    private LinearLayout buyLayout;
    /**
     * True from the request's onStart until its onFinish, so repeated taps on the wish button send
     * no second joinFight in that time.
     */
    private boolean checkingWish = false;
    private XAAProgressDialog progressDialog;
    private TreasureDetailInfo detailInfo;
    /**
     * 0 means wishing is open and 1 means a wish round is already running; only these two values
     * change the bottom bar.
     */
    public int showType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treasure_detail);
        EventBus.getDefault().register(this);
        // Reads the ids before initView, because the fragment created there is built from
        // goodsFightId and goodsId.
        getDataFormIntent();
        initTitle();
        initView();
        initEvent();
        // Created after the views exist; only the wish click uses it, and that click cannot arrive
        // before onCreate returns.
        treasureProcessor = new TreasureProcessor(this);
    }

    private void getDataFormIntent() {
        goodsFightId = getIntent().getStringExtra("goods_fight_id");
        goodsId = getIntent().getStringExtra("goods_id");
        showKeyboard = getIntent().getBooleanExtra("show_keybord",false);
    }

    private void initTitle() {
        getTitleBar().display(8);
        getTitleBar().getTitleText().setText("奖品详情");
        getTitleBar().getRightText().setText("说明");
        getTitleBar().getLeftButton().setOnClickListener(this);
        getTitleBar().getRightButton().setOnClickListener(this);
    }

    private void initView() {
        numLayout = (LinearLayout) findViewById(R.id.atd_num_layout);
        reduceBtn = (TextView) findViewById(R.id.atd_treasure_reduce_btn);
        addBtn = (TextView) findViewById(R.id.atd_treasure_add_btn);
        numInput = (EditText) findViewById(R.id.atd_treasure_num_btn);
        numInput.addTextChangedListener(new AmmountTextWatcher());
        windUpBtn = (TextView) findViewById(R.id.atd_wind_up_btn);
        wishingBtn = (TextView) findViewById(R.id.atd_wishing_btn);
        buyPriceText = (TextView) findViewById(R.id.atd_buy_price);
        buyLayout = (LinearLayout) findViewById(R.id.atd_layout_buy);
        splitLine = findViewById(R.id.atd_split_line);
        tipText = (TextView) this.findViewById(R.id.atd_tip_tv);
        setshowType(0);
        getSupportFragmentManager().beginTransaction().replace(R.id.atd_content, TreasureDetailFragment.newInstance(goodsFightId,goodsId)).commit();
        progressDialog = new XAAProgressDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(showKeyboard){
            numInput.requestFocus();
            // The keyboard opens 80 ms after the focus request rather than at once, and the flag
            // is cleared so later resumes do not reopen it.
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utils.showKeyboard(numInput);
                }
            },80);
            showKeyboard = false;

        }
    }

    private void initEvent() {
        reduceBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        windUpBtn.setOnClickListener(this);
        wishingBtn.setOnClickListener(this);
    }

    /**
     * The switch reads the showType field; period only fills the mode-1 tip, e.g. period 5 gives
     * 第5期许愿正在进行中... Other showType values leave the bar unchanged.
     */
    public void setshowType(int period){
        switch (showType){
            case 0://可许愿
                numLayout.setVisibility(View.VISIBLE);
                windUpBtn.setVisibility(View.VISIBLE);
                tipText.setVisibility(View.GONE);
                wishingBtn.setText("许愿");
                break;
            case 1://已经许愿-第x期
                numLayout.setVisibility(View.GONE);
                windUpBtn.setVisibility(View.GONE);
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(String.format("第%d期许愿正在进行中...",period));
                wishingBtn.setText("立即前往");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.right_view:
                Intent intent = new Intent(TreasureDetailActivity.this, H5Activity.class);
                intent.putExtra("title", "许愿说明");
                intent.putExtra("to_url", instructionsUrl);
                startActivity(intent);
                break;
            case R.id.atd_treasure_reduce_btn:
                // An empty field counts as 0, and the count never drops below 0.
                int reduceNum = 0;
                if (StringUtils.isNotEmpty(numInput.getText().toString())) {
                    reduceNum = Integer.valueOf(numInput.getText().toString());
                }
                if (reduceNum > 0) {
                    reduceNum--;
                    numInput.setText("" + reduceNum);
                }
                break;
            case R.id.atd_treasure_add_btn:
                // Example with maxNum 5: a field of 3 becomes 4, and a field of 5 or higher is set
                // to 5.
                int addNum = 0;
                if (StringUtils.isNotEmpty(numInput.getText().toString())) {
                    addNum = Integer.valueOf(numInput.getText().toString());
                }
                if (addNum < maxNum) {
                    addNum++;
                    numInput.setText("" + addNum);
                } else {
                    numInput.setText("" + maxNum);
                }
                break;
            case R.id.atd_wind_up_btn:
                numInput.setText("" + maxNum);
                break;
            case R.id.atd_wishing_btn:
                if( showType == 1){
                    jumpToNext();
                }
                if (showType == 0 && !checkingWish) {
                    // An empty field sends a count of "0"; the count travels with the handler so a
                    // successful reply can pass it to jump.
                    int wishNum = 0;
                    if (StringUtils.isNotEmpty(numInput.getText().toString()) && !numInput.getText().toString().equals("")) {
                        wishNum = Integer.valueOf(numInput.getText().toString());
                    }
                    treasureProcessor.joinFight(new CheckWishNumHandler(this,wishNum), AccountHandler.getInstance().getAccessToken(), goodsFightId,""+wishNum);
                }
                break;
            case R.id.atd_layout_buy:
                // Uses the detailInfo last passed to setGoodsInfo.
                GoodsBuyDialog buyDialog = new GoodsBuyDialog(this,detailInfo);
                buyDialog.showBottom();
                break;
        }
    }

    private void jump(int num , int selectedCoin) {
        // Acts only when the container holds a TreasureDetailFragment; instanceof is false for
        // null, so an empty container does nothing.
        if(getSupportFragmentManager().findFragmentById(R.id.atd_content) instanceof TreasureDetailFragment){
            ((TreasureDetailFragment)getSupportFragmentManager().findFragmentById(R.id.atd_content)).jumpToTreasurePayActivity(num,selectedCoin);
        }
    }

    private void jumpToNext() {
        if(getSupportFragmentManager().findFragmentById(R.id.atd_content) instanceof TreasureDetailFragment){
            ((TreasureDetailFragment)getSupportFragmentManager().findFragmentById(R.id.atd_content)).jumpToNext();
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A down touch outside the field and the four stepper and wish buttons hides the keyboard;
        // a touch on those buttons keeps it open so the count can be changed while typing.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (Tools.isTouchOutsideEditText(this.numInput, ev) &&
                    Tools.isTouchOutsideView(this.addBtn, ev) &&
                    Tools.isTouchOutsideView(this.reduceBtn, ev) &&
                    Tools.isTouchOutsideView(this.wishingBtn, ev) &&
                    Tools.isTouchOutsideView(this.windUpBtn, ev)) {


                InputMethodManager manager = ((InputMethodManager) this
                        .getSystemService(INPUT_METHOD_SERVICE));
                if (manager != null)
                    manager.hideSoftInputFromWindow(
                            numInput.getWindowToken(), 0);
            }
            return super.dispatchTouchEvent(ev);
        }else{
            // Non-down events take the same path that Activity.dispatchTouchEvent gives them: the
            // window first, then onTouchEvent if nothing consumed the event.
            return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }
    }


    class AmmountTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Clamps typed values above maxNum, e.g. typing 12 with maxNum 10 leaves 10. setText
            // fires this watcher again, but the new value is not above maxNum, so it stops there.
            if (StringUtils.isNotEmpty(editable.toString())) {
                if (Integer.valueOf(editable.toString()) > maxNum) {
                    numInput.setText("" + maxNum);
                }
                // Keeps the cursor at the end after the text is replaced.
                numInput.setSelection(numInput.getText().length());
            }
        }
    }

    class CheckWishNumHandler extends NativeJsonHttpResponseHandler {
        public int wishNum;

        public CheckWishNumHandler(Context context, int wishNum) {
            super(context);
            this.wishNum = wishNum;
        }


        @Override
        public void onStart() {
            super.onStart();
            checkingWish = true;
            progressDialog.show();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            checkingWish = false;
            progressDialog.dismiss();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                if (response.getInt("ret") == 0) {
                    JSONObject recordObj = response.optJSONObject("result");
                    AccountInfo user = AccountHandler.getInstance().getLoginUser();
                    // Each balance is updated only when its key is in the result, so a missing key
                    // keeps the stored value.
                    if (recordObj.has("balance_coin")) {
                        user.setAiaiCoins(recordObj.optInt("balance_coin"));
                    }
                    if(recordObj.has("balance_game_coin")){
                        user.setGameCoinNum(recordObj.optInt("balance_game_coin"));
                    }
                    // Saves the updated user before moving on to payment.
                    AccountDao.resetAccount(TreasureDetailActivity.this);

                    // balance_wish_coin defaults to 0 when missing and goes to the payment step
                    // together with the wished count.
                    int selectedCoin = recordObj.has("balance_wish_coin")?recordObj.optInt("balance_wish_coin"):0;
                    jump(wishNum,selectedCoin);
                } else {
                    // A ret other than 0 shows the server message; an exception while reading the
                    // result ends handling with no message and no navigation.
                    onShowErrorMsg(ErrorProcessor.getErrorMessage(TreasureDetailActivity.this, response));

                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            String errorStr = ErrorProcessor.getErrorMessage(TreasureDetailActivity.this, errorResponse);
            onShowErrorMsg(errorStr);

        }
    }


    protected void onShowErrorMsg( String message ){
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides the bottom bar only for state 2 with shareStatus 0; any other pair shows it.
     */
    public void judgmentIsShowBottomLayout(int state,int shareStatus){
        if(state == 2 && shareStatus==0){
            findViewById(R.id.atd_bottom_layout).setVisibility(View.GONE);
        }else {
            findViewById(R.id.atd_bottom_layout).setVisibility(View.VISIBLE);
        }
    }

    public void setGoodsGightId(String goodsGightId) {
        // Fills goodsFightId only when it is empty, so an id from the launching intent is never
        // replaced.
        if( !StringUtils.isNotEmpty(this.goodsFightId)){
            this.goodsFightId = goodsGightId;
        }
    }

    @Subscribe
    public void navigateToFragmentEven(NavigateMainEvent bean){
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onGoodsSingleBuyEvent(final GoodsSingleBuyEvent event) {
        // Success shows the split line and price text prefixed with ¥ but leaves buyLayout's
        // visibility as it was; failure hides both.
        if( event.success ){
            splitLine.setVisibility(View.VISIBLE);
            buyPriceText.setText("¥ " + event.goodsId);
        }else {
            buyLayout.setVisibility(View.GONE);
            splitLine.setVisibility(View.GONE);
        }
    }

    public void showSingleBuyInfo(boolean show , String buyPrice ){
        // Example: show true with "29.9" displays ¥ 29.9; show false hides the buy area and its
        // divider.
        if( show ){
            splitLine.setVisibility(View.VISIBLE);
            buyPriceText.setText("¥ " + buyPrice);
        }else {
            buyLayout.setVisibility(View.GONE);
            splitLine.setVisibility(View.GONE);
        }
    }

    public void setGoodsInfo( TreasureDetailInfo detailInfo ){
        this.detailInfo = detailInfo;
    }
}
