/*
 * Shows a wishing-payment screen. It reads the item, its prices, a per-order limit and a wish-coin
 * balance from the launching Intent, lets the user pick a quantity and one of up to three
 * currencies, and places an order through TreasureProcessor. The quantity EditText drives
 * everything: every stepper click, currency switch and onResume re-sets its text, so that
 * AmmountTextWatcher recomputes the total, the balance line and the insufficient-funds tip.
 * createOrder reads that tip's visibility to choose between warning and ordering.
 * CreateOrderHandler uses orderPending to block duplicate submissions, lowers the cached balance
 * on success and closes the screen.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.dao.AccountDao;
import com.lanririo.guimi.event.TreasureStatusChangeEvent;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.TreasureProcessor;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.XAAProgressDialog;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 支付界面
 * 
 */
public class TreasurePayActivity extends BaseActionBarActivity implements
        View.OnClickListener {

    private XAADraweeView treasureImage;//宝物图片
    private TextView descriptionText;//宝物描述
    private TextView addButton;//+按钮
    private TextView reduceButton;//-按钮
    private EditText numEdit;//数字输入框
    private TextView payNumText;//需支付
    private TextView gameCoinRestText;//游戏币数

    /** 支付类型：1游戏币、2爱爱豆、3许愿币 **/
    private int payType = 1;
    /**
     * Created at the end of onCreate and used only by createOrder to send the order request.
     */
    private TreasureProcessor treasureProcessor;

    
    private String imageUrl;
    private String description;
    
    private int gameCoinPrice;
    private int beansPrice;

    /** 许愿币价格 */
    private int wishCoinPrice;
    
    /** 当前支付方式下单价 */
    private int unitPrice = 0;
    
    /**
     * Upper bound for the quantity, enforced both by the + button and by the text watcher.
     */
    private int maxNum;
    private String goodsFightId;
    /**
     * Its visibility doubles as the insufficient-funds flag: the watcher shows or hides it and
     * createOrder checks it before ordering.
     */
    private TextView restTipsText;
    private LinearLayout coinPayLayout;
    private LinearLayout beansPayLayout;
    /** 显示许愿币的布局 */
    private LinearLayout wishCoinPayLayout;
    private Button rechargeButton;
    private ImageView coinPayImage;//游戏币
    private ImageView beansPayImage;//爱爱豆
    /** 许愿币 */
    private ImageView wishCoinPayImage;
    /**
     * Shown when an order request starts and dismissed when it finishes, whatever the outcome.
     */
    private XAAProgressDialog progressDialog;
    /**
     * True from the start of an order request until a failure resets it; it stays true after
     * success, so the screen cannot send a second order before it closes.
     */
    private boolean orderPending = false;

    /** 当前在本页面的许愿数量 */
    private int wishingNum;

    /** 许愿币余额 */
    private int wishCoinBalance;

    /** 爱豆支付是否开启 */
    boolean beansPayEnabled;

    /** 许愿币支付是否开启 */
    boolean wishCoinPayEnabled;

    /** 许愿币 **/
    private static final int PAY_TYPE_WISHCOIN = 3;

    /** 游戏币 */
    private static final int PAY_TYPE_GAMECOIN = 1;

    /** 爱爱豆 */
    private static final int PAY_TYPE_BEANS = 2;

    /**
     * The order of steps matters. Intent data must be read before initView uses imageUrl,
     * description and wishingNum, and views must exist before initEvent attaches listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_treasure_pay);
        initTitle();
        initDataForIntent();
        initView();
        initEvent();
        treasureProcessor = new TreasureProcessor(this);
    }

    private void initTitle() {
        getTitleBar().display(2);
        getTitleBar().getTitleText().setText("许愿支付");
    }
    
    /**
     * Re-setting the parsed quantity fires the text watcher, so the total and balance are redrawn
     * whenever the screen returns to the front, for example after the recharge screen. Text that
     * does not parse, including empty text, is shown as 0.
     */
    @Override
    protected void onResume() {
        super.onResume();
        int num = 0;
        try {
        	num = Integer.valueOf(numEdit.getText().toString());
		} catch (Exception e) {
			
		}
        numEdit.setText(num + "");
    }

    /**
     * Missing extras fall back to 0 for the prices, the starting quantity and the wish-coin
     * balance, and to 2 for the maximum. unitPrice starts at the game-coin price so that it
     * matches the default payType of 1.
     */
    private void initDataForIntent() {
        imageUrl = getIntent().getStringExtra("treasure_img_url");
        description = getIntent().getStringExtra("treasure_description");
        gameCoinPrice = getIntent().getIntExtra("game_coin_price", 0);
        beansPrice = getIntent().getIntExtra("aiai_beans_price", 0);
        wishCoinPrice = getIntent().getIntExtra("wish_coin_price", 0);
		unitPrice = gameCoinPrice;
		wishingNum = getIntent().getIntExtra("wishing_num", 0);
        maxNum = 2;
        goodsFightId = getIntent().getStringExtra("goods_fight_id");
        maxNum = getIntent().getIntExtra("treasure_max_num", 2);
        wishCoinBalance = getIntent().getIntExtra("balance_wish_coin", 0);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // 从首选项中查看，爱爱豆支付是否打开
        this.beansPayEnabled = (PrefUtils.getInt("wishing_aiai_bean", 0) == 1);

        // 许愿币支付是否打开
        this.wishCoinPayEnabled = (PrefUtils.getInt("wish_coin_key", 0) == 1);

        //宝物图片
        treasureImage = ((XAADraweeView) findViewById(R.id.atp_img));
        treasureImage.setImageURI(Uri.parse(imageUrl));
        //宝物描述
        descriptionText = ((TextView) findViewById(R.id.atp_treasure_description));
        descriptionText.setText(description);

        //+按钮
        addButton = ((TextView) findViewById(R.id.atp_treasure_add_btn));
        //num
        numEdit = ((EditText) findViewById(R.id.atp_treasure_num_btn));
        
        // The watcher is attached before the initial quantity text is set further down, so that
        // call already computes the first total. Every view the watcher touches is looked up
        // before that call.
        numEdit.addTextChangedListener(new AmmountTextWatcher());
 
        //-按钮
        reduceButton = ((TextView) findViewById(R.id.atp_treasure_reduce_btn));

        //需支付
        payNumText = ((TextView) findViewById(R.id.atp_pay_num));
        //游戏币数
        gameCoinRestText = ((TextView) findViewById(R.id.atp_game_coin_rest));
        //支付类型：游戏币\爱爱豆
        coinPayLayout = ((LinearLayout) findViewById(R.id.arc_layout_coinpay));
        beansPayLayout = ((LinearLayout) findViewById(R.id.arc_layout_beanspay));
        // 许愿币
        wishCoinPayLayout = ((LinearLayout) findViewById(R.id.arc_layout_wishcoinspay));

        //游戏币不足tips
        restTipsText = ((TextView) findViewById(R.id.atp_rest_tips));
        //充值btn
        rechargeButton = ((Button) findViewById(R.id.atp_button_recharge));
        //支付类型图片
        //游戏币
        coinPayImage = ((ImageView) findViewById(R.id.atp_img_coin_pay));
        //爱爱豆
        beansPayImage = ((ImageView) findViewById(R.id.atp_img_beans_pay));
        // 许愿币
        wishCoinPayImage = ((ImageView) findViewById(R.id.atp_img_wish_coin_pay));

        // Shared with CreateOrderHandler, which shows and dismisses it around each request.
        progressDialog = new XAAProgressDialog(this);

        //设置默认支付类型为游戏币
        setPayType();

        // 初始化购买数量
        numEdit.setText(String.valueOf(wishingNum));
        // Puts the cursor after the last digit of the starting quantity. For example, for "3" the
        // selection index is 1.
        numEdit.clearFocus();
        numEdit.setSelection(String.valueOf(wishingNum).length());
        // The bean and wish-coin options appear only when their preference value equals 1. The
        // game-coin option is never hidden here.
        beansPayLayout.setVisibility(beansPayEnabled ? View.VISIBLE : View.GONE);
        wishCoinPayLayout.setVisibility(wishCoinPayEnabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Every clickable view routes to this activity's onClick, which branches on the view id.
     */
    private void initEvent() {
        getTitleBar().getLeftButton().setOnClickListener(this);
        addButton.setOnClickListener(this);
        reduceButton.setOnClickListener(this);
        //支付类型选择
        coinPayLayout.setOnClickListener(this);
        beansPayLayout.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        wishCoinPayLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
            // Decrements only while the value is above 0, so this button never makes it negative.
            // Unparseable text counts as 0 and is left as it is.
            case R.id.atp_treasure_reduce_btn:
                int reduceNum = 0;
                try {
					reduceNum = Integer.valueOf(numEdit.getText().toString());
				} catch (Exception e) {
					
				}
                if (reduceNum > 0) {
                	reduceNum--;
                    numEdit.setText(reduceNum + "");
                }
                break;
            case R.id.atp_treasure_add_btn:
                int addNum = 0;
                try {
                	addNum = Integer.valueOf(numEdit.getText().toString());
				} catch (Exception e) {
					
				}
                // Increments only below maxNum. With maxNum 2, a value of 1 becomes 2 and a
                // further click does nothing. Unparseable text counts as 0 and becomes 1.
                if (addNum < maxNum) {
                	addNum++;
                    numEdit.setText(addNum + "");
                }
                break;
            // Each currency case sets payType and unitPrice together, because the watcher and
            // createOrder both rely on them matching. Re-setting the same quantity text then makes
            // the watcher recompute under the new price, and setPayType moves the selection icon.
            case R.id.arc_layout_coinpay:
            	/** 选择游戏币支付 */
                payType = PAY_TYPE_GAMECOIN;
                unitPrice = gameCoinPrice;
                int mnun = 0;
                try {
                	mnun = Integer.valueOf(numEdit.getText().toString());
				} catch (Exception e) {
					
				}
                numEdit.setText(mnun + "");
                setPayType();
                break;
            case R.id.arc_layout_beanspay:
            	/** 选择爱爱豆支付 */
                payType = PAY_TYPE_BEANS;
                unitPrice = beansPrice;
                int beanum = 0;
                try {
                	beanum = Integer.valueOf(numEdit.getText().toString());
				} catch (Exception e) {
					
				}
                numEdit.setText(beanum + "");
                setPayType();
                break;
            case R.id.arc_layout_wishcoinspay:
            	//选择许愿币支付
                payType = PAY_TYPE_WISHCOIN;
                // The wish-coin total is later checked against the balance passed in the Intent,
                // not against the login account.
                unitPrice = wishCoinPrice;
                int wishcoin = 0;
                try {
                	wishcoin = Integer.valueOf(numEdit.getText().toString());
				} catch (Exception e) {
					
				}
                numEdit.setText(wishcoin + "");
                setPayType();
                break;
            case R.id.atp_button_recharge:
                //创建订单
                if (!orderPending) {
                    createOrder();
                }
                break;
        }
    }
    
    /**
     * Only afterTextChanged does any work. It runs on every edit and on every setText call made by
     * this activity.
     */
    class AmmountTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
            // Unparseable input, such as empty text, is treated as 0.
            int amount = 0;
            try {
				amount = Integer.valueOf(s.toString());
			} catch (Exception e) {
			}
            
            
            /* 过滤超过最大购买限制 */
            if (StringUtils.isNotEmpty(s.toString()) && amount > maxNum) {
                // Setting the text here re-enters this watcher with the capped value. For example,
                // typing 5 with maxNum 2 shows 2, and the total uses 2.
                numEdit.setText(maxNum + "");
                amount = maxNum;
            }

            // Keeps the cursor at the end after any rewrite of the text.
            numEdit.setSelection(numEdit.getText().length());
            
            // Total equals quantity times the current unit price. For example, 2 × 30 gives 60.
            int payNum = amount * unitPrice;
            SpannableString spannableString = null;
            SpannableString spannableStringCoin = null;
            // Game-coin and bean balances come from the logged-in account, while the wish-coin
            // balance comes from the value passed in the Intent.
            if (payType == PAY_TYPE_GAMECOIN) {
                spannableString = new SpannableString(String.format("%d游戏币", payNum));
                spannableStringCoin = new SpannableString(String.format("游戏币余额：%d",
                        AccountHandler.getInstance().getLoginUser()
                        .getGameCoinNum()));
            }  else if (payType == PAY_TYPE_BEANS) {
                spannableString = new SpannableString(String.format("%d爱爱豆", payNum));
                spannableStringCoin = new SpannableString(String.format("爱爱豆余额：%d",
                        AccountHandler.getInstance().getLoginUser()
                        .getAiaiCoins()));
            } else {
                spannableString = new SpannableString(String.format("%d许愿币", payNum));
                spannableStringCoin = new SpannableString(String.format("许愿币余额：%d",
                        wishCoinBalance));
            }

            int ownCoin = 0;

            switch (payType) {
                case PAY_TYPE_GAMECOIN:
                    ownCoin = AccountHandler.getInstance().getLoginUser()
                            .getGameCoinNum();
                    break;
                case PAY_TYPE_BEANS:
                    ownCoin = AccountHandler.getInstance().getLoginUser()
                            .getAiaiCoins();
                    break;
                case PAY_TYPE_WISHCOIN:
                    ownCoin = wishCoinBalance;
                    break;
                default:
                    break;
            }
            
            /* 价格大于持有货币 */
            if (payNum > ownCoin) {
                restTipsText.setVisibility(View.VISIBLE);
                switch (payType) {
                    case PAY_TYPE_GAMECOIN:
                        restTipsText.setText("游戏币余额不足");
                        break;
                    case PAY_TYPE_BEANS:
                        restTipsText.setText("爱爱豆余额不足");
                        break;
                    case PAY_TYPE_WISHCOIN:
                        restTipsText.setText("许愿币余额不足");
                        break;
                    default:
                        break;
                }
            } else {
                restTipsText.setVisibility(View.GONE);
                rechargeButton.setEnabled(true);
            }

            // The last three characters are the currency name, so the pink span covers only the
            // number. For "60游戏币" (length 5), characters 0 to 2 are coloured.
            spannableString.setSpan(
                    new ForegroundColorSpan(getResources().getColor(
                            R.color.treasure_pink)), 0, spannableString
                            .length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The first six characters are the balance label and stay uncoloured; the balance
            // digits from index 6 onward are pink.
            spannableStringCoin.setSpan(
                    new ForegroundColorSpan(getResources().getColor(
                            R.color.treasure_pink)), 6, spannableStringCoin
                            .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            payNumText.setText(spannableString);

            gameCoinRestText.setText(spannableStringCoin);
		}
    	
    }

    /**
     * Keeps the order total it was built with, so a success can subtract exactly that amount from
     * the cached balance.
     */
    class CreateOrderHandler extends NativeJsonHttpResponseHandler {
        /** 订单价格，需要减去 */
        int orderAmount;
        public CreateOrderHandler(Context context, int orderAmount) {
            super(context);
            this.orderAmount = orderAmount;
        }

        @Override
        public void onStart() {
            super.onStart();
            // Set when the request starts. Only the failure, rejection and exception paths clear
            // it again.
            orderPending = true;
            progressDialog.show();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            progressDialog.dismiss();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                JSONObject response) {
            // The message shown comes from ErrorProcessor reading the error response. Clearing
            // orderPending afterwards lets the user try again.
            super.onFailure(statusCode, headers, throwable, response);
            String msg = ErrorProcessor.getErrorMessage(
                    TreasurePayActivity.this, response);
            Toast.makeText(TreasurePayActivity.this, msg, Toast.LENGTH_SHORT)
                    .show();
            orderPending = false;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                // A ret of 0 takes the success path. Any other value shows the server's error
                // message and re-enables ordering.
                int ret = response.getInt("ret");
                if (ret == 0) {
                    // The same event is also posted on rejection, so listeners are told about this
                    // goodsFightId after either server answer.
                    EventBus.getDefault().post(new TreasureStatusChangeEvent(goodsFightId));
                    AccountInfo accountInfo = AccountHandler.getInstance()
                            .getLoginUser();
                    SpannableString spannableStringCoin = null;
                    // Only the game-coin and bean balances are lowered here. For wish coins the
                    // default branch leaves the cached values unchanged.
                    switch (payType) {
                        case PAY_TYPE_GAMECOIN:
                            accountInfo.setGameCoinNum(accountInfo.getGameCoinNum()
                                    - orderAmount);
                            // After the subtraction, the account is passed to
                            // AccountDao.resetAccount, and the balance line is redrawn from the
                            // updated login user.
                            AccountDao.resetAccount(TreasurePayActivity.this);
                            spannableStringCoin = new SpannableString(String.format("游戏币余额：%d",
                                    AccountHandler.getInstance().getLoginUser()
                                    .getGameCoinNum()));
                            spannableStringCoin.setSpan(new ForegroundColorSpan(getResources().getColor(
                                            R.color.treasure_pink)), 6, spannableStringCoin
                                            .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            gameCoinRestText.setText(spannableStringCoin);
                            break;
                        case PAY_TYPE_BEANS:
                            accountInfo.setAiaiCoins(accountInfo.getAiaiCoins()
                                    - orderAmount);
                            AccountDao.resetAccount(TreasurePayActivity.this);
                            spannableStringCoin = new SpannableString(String.format("爱爱豆余额：%d",
                                    AccountHandler.getInstance().getLoginUser()
                                    .getAiaiCoins()));
                            spannableStringCoin.setSpan(new ForegroundColorSpan(
                                            getResources().getColor(R.color.treasure_pink)), 6,
                                    spannableStringCoin.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            gameCoinRestText.setText(spannableStringCoin);
                            break;
                        default:
                            break;
                    }
                    Toast.makeText(TreasurePayActivity.this, "许愿成功",
                            Toast.LENGTH_SHORT).show();

                    // orderPending stays true, so no new order can start during the 2.5-second
                    // delay before the screen closes.
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 2500);
                } else {
                    EventBus.getDefault().post(new TreasureStatusChangeEvent(goodsFightId));
                    String msg = ErrorProcessor.getErrorMessage(
                            TreasurePayActivity.this, response);
                    Toast.makeText(TreasurePayActivity.this, msg,
                            Toast.LENGTH_SHORT).show();
                    orderPending = false;
                }

            } catch (Exception e) {
                // A missing or non-integer ret, or any other exception while handling the
                // response, re-enables ordering and shows a generic failure toast.
                orderPending = false;
                Toast.makeText(TreasurePayActivity.this, "操作失败",
                        Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * 下单
     */
    private void createOrder() {
        // Re-reads the quantity and recomputes the total with the current unitPrice, so the amount
        // sent matches what the watcher displayed.
        int amount = Integer.valueOf(numEdit.getText().toString());
        int payNum = unitPrice * amount;
        switch (payType) {
            case PAY_TYPE_GAMECOIN:
                // Tip visibility, set by the watcher, decides between the warning dialog and
                // placing the order.
                if (restTipsText.getVisibility() == View.VISIBLE) {
                    final ComDialog dialog = new ComDialog(this, "余额不足",
                            "您的游戏币余额不足，请更换爱爱豆支付", 0, "取消", "我知道啦", false);
                    // Confirm only dismisses this dialog; cancel does nothing.
                    dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {

                        @Override
                        public void onConfirmClick() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    });
                    dialog.show();
                } else if (restTipsText.getVisibility() == View.GONE) {
                    // Sends the access token and goodsFightId, then the quantity, pay type and
                    // total as strings. The handler receives the same total for the later
                    // deduction.
                    treasureProcessor.placeOrder(new CreateOrderHandler(this,payNum),
                            AccountHandler.getInstance().getAccessToken(),
                            goodsFightId, amount+"",
                            payType + "",payNum+"");
                }
                break;
            case PAY_TYPE_BEANS:
                if (restTipsText.getVisibility() == View.VISIBLE) {
                    final ComDialog dialog = new ComDialog(this, "余额不足",
                            "您的爱爱豆余额不足，是否充值？", 0, "我知道了", "充值", true);
                    // Confirm opens the recharge screen with a "source" extra and does not dismiss
                    // the dialog; cancel dismisses it.
                    dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {

                        @Override
                        public void onConfirmClick() {
                            Intent intent = new Intent(
                                    TreasurePayActivity.this,
                                    RechargeCenterActivity.class);
                            intent.putExtra("source",
                                    "许愿支付");
                            startActivity(intent);

                        }

                        @Override
                        public void onCancelClick() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else if (restTipsText.getVisibility() == View.GONE) {
                    treasureProcessor.placeOrder(new CreateOrderHandler(this,payNum),
                            AccountHandler.getInstance().getAccessToken(),
                            goodsFightId, amount+"", payType + "",payNum+"");
                }
                break;
            case PAY_TYPE_WISHCOIN:
                if (restTipsText.getVisibility() == View.VISIBLE) {
                    // For wish coins a short toast is the only response, and no recharge path is
                    // offered.
                    ToastUtil.showToast(TreasurePayActivity.this, "许愿币余额不足");
                } else {
                    // Unlike the other two cases, any visibility other than VISIBLE proceeds to
                    // the order here.
                    treasureProcessor.placeOrder(new CreateOrderHandler(this, payNum),
                            AccountHandler.getInstance().getAccessToken(),
                            goodsFightId, amount + "",
                            payType + "", payNum + "");
                }
                break;
            default:
                break;
        }
    }

    /**
     * On ACTION_DOWN outside the quantity box and both stepper buttons, the soft keyboard is
     * hidden before normal dispatch, so taps on + and − keep it open. Other actions go straight to
     * the window and fall back to onTouchEvent when no view consumes them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean res = false;
        // 获取event的动作编号
        int eventAction = ev.getAction();
        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:// EditText失去焦点
                if (Tools.isTouchOutsideEditText(numEdit, ev)
                        && Tools.isTouchOutsideTextView(addButton,ev)
                        && Tools.isTouchOutsideTextView(reduceButton,ev)) {
                    InputMethodManager inputMethodManager = (InputMethodManager) this
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null)
                        inputMethodManager.hideSoftInputFromWindow(numEdit.getWindowToken(),0);
                }
                res = super.dispatchTouchEvent(ev);
                break;
            default:
                if (getWindow().superDispatchTouchEvent(ev))
                    res = true;
                else
                    res = onTouchEvent(ev);
                break;
        }
        return res;
    }

    /**
     * 设置支付方式显示
     */
    private void setPayType() {
        // Marks exactly one of the three currency icons as selected to match payType. An unknown
        // value leaves all icons as they are.
        switch (payType) {
            case PAY_TYPE_GAMECOIN:
                coinPayImage.setImageResource(R.drawable.icon_btn_pay_selected);
                beansPayImage.setImageResource(R.drawable.icon_btn_pay_normal);
                wishCoinPayImage.setImageResource(R.drawable.icon_btn_pay_normal);
                break;
            case PAY_TYPE_BEANS:
                beansPayImage.setImageResource(R.drawable.icon_btn_pay_selected);
                coinPayImage.setImageResource(R.drawable.icon_btn_pay_normal);
                wishCoinPayImage.setImageResource(R.drawable.icon_btn_pay_normal);
                break;
            case PAY_TYPE_WISHCOIN:
                coinPayImage.setImageResource(R.drawable.icon_btn_pay_normal);
                beansPayImage.setImageResource(R.drawable.icon_btn_pay_normal);
                wishCoinPayImage.setImageResource(R.drawable.icon_btn_pay_selected);
                break;
            default:
                break;
        }
    }
}
