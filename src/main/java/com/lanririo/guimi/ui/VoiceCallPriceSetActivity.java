/*
 * Lets the logged-in user set a per-minute voice call price and save it to the server. The title
 * bar's right button calls savePrice, which validates the input and posts it through
 * VoiceCallProcessor, with VoiceCallPriceSetHandler as the callback. The handler holds the
 * submitting flag while the request runs. On success it writes the new price into the cached login
 * account, persists it with AccountDao and closes the screen two seconds later. A tip with inline
 * images explains who pays, and a touch outside the price field hides the keyboard.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.dao.AccountDao;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.VoiceCallProcessor;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.fresco.DraweeSpan;
import com.lanririo.guimi.util.fresco.DraweeTextView;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class VoiceCallPriceSetActivity extends BaseActionBarActivity implements View.OnClickListener{

    private VoiceCallProcessor processor;
    private DraweeTextView tipsText;
    private EditText priceInput;
    private TextView loadingTitle;
    private ImageView errorIcon;
    private ProgressBar loadingProgressBar;
    private RelativeLayout loadingLayout;
    /**
     * The text is captured when saving, and the response handler parses this same value, so edits
     * made while the request is in flight do not change what gets stored.
     */
    private String priceText;

    /**
     * True between the handler's onStart and onFinish; savePrice skips posting while it is set, so
     * repeated taps during a request send nothing more.
     */
    private boolean submitting = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_call_price_set);

        processor = new VoiceCallProcessor(this);

        initView();
        initTitlbar();
        initEvent();
    }

    /**
     * [绑定监听事件]
     */
    private void initEvent() {

        getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getTitleBar().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                savePrice();
            }
        });

    }

    private void initTitlbar() {
        getTitleBar().display(5);
        getTitleBar().getRightText().setText(getString(R.string.save));
        getTitleBar().getTitleText().setText(getString(R.string.dialog_voice_call_will_end));
    }

    private void initView() {

        tipsText = (DraweeTextView)findViewById(R.id.avcps_tips_2);
        tipsText.setText(setTextWithImageTips());

        priceInput = (EditText)findViewById(R.id.avcps_price);
        // The hint shows the currently cached price, so an empty field still shows the existing
        // value.
        priceInput.setHint(AccountHandler.getInstance().getLoginUser().getVoicePrice() + "爱爱豆/每分钟");

        // 页面容器相关属性
        loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading_tip);
        loadingTitle = (TextView)loadingLayout.findViewById(R.id.title);
        errorIcon = (ImageView)loadingLayout.findViewById(R.id.iv_net_error);
        loadingProgressBar = (ProgressBar)loadingLayout.findViewById(R.id.dialog_progressbar);


    }

    @Override
    public void onClick(View view) {

    }

    /**
     * On a finger-down outside the price field the soft keyboard is hidden, then the event is
     * dispatched normally. Other actions go to the window's views first and fall back to
     * onTouchEvent only if none consumed them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (Tools.isTouchOutsideEditText(priceInput, ev)) {
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (im != null) {
                    im.hideSoftInputFromWindow(priceInput.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * [保存语音通话价格]
     */
    private void savePrice() {

        priceText = priceInput.getText().toString();
        // Accepts only non-empty, digit-only text; a rejected value shows a throttled toast and
        // sends nothing.
        if (!StringUtils.isNotEmpty(priceText) || !Tools.isDigits(priceText)) {
            ToastUtil.showThrottledToast(this, "非法输入", Toast.LENGTH_SHORT);
            return;
        }

        if (!submitting) {
            processor.postPrice(new VoiceCallPriceSetHandler(), AccountHandler.getInstance().getAccessToken(), priceText);
        }
    }

    /**
     * Builds the tip as spannable text. Each "[img]" placeholder is covered exactly by a 52 by 52
     * DraweeSpan with a white placeholder drawable, so the image takes the place of those five
     * characters. Exclusive-exclusive spans keep text appended later out of the image span, and
     * only the first image is animated.
     */
    private CharSequence setTextWithImageTips() {

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("小爱爱语音通话，仅收取发起方费用，收费价格由接听方用户自定义。扣除发起方的所有费用将以礼物 ");

        int start = builder.length();
        builder.append("[img]");
        //占位图片
        ColorDrawable cm = new ColorDrawable(Color.WHITE);
        DraweeSpan img1 = new DraweeSpan.Builder("res://com.lanririo.guimi/2130838546").setSize(52, 52).setPlaceholder(cm)
                .setAnimated(true).build();

        builder.setSpan(img1, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.append(" 赠送给接听方，单个礼物 ");
        start = builder.length();

        builder.append("[img]");
        DraweeSpan img2 = new DraweeSpan.Builder("res://com.lanririo.guimi/2130838546").setSize(52, 52).setPlaceholder(cm)
                .build();

        builder.setSpan(img2, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(" 价值1爱爱豆");

        return builder;
    }

    /**
     * 显示加载失败
     * @param error
     */
    private void showFail(String error) {
        loadingLayout.setVisibility(View.GONE);
        new ComDialog(VoiceCallPriceSetActivity.this, getString(R.string.group_notice_edit_upload_failure), error,
                0, "", getString(R.string.known), false).show();
    }

    class VoiceCallPriceSetHandler extends JsonHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
            submitting = true;
        }

        @Override
        public void onFinish() {
            super.onFinish();
            submitting = false;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject object) {
            super.onSuccess(statusCode, headers, object);

            try {
                if(object.getInt("ret")== 0){
                    // A digit string too large for an int makes parseInt throw; the catch below
                    // then shows the parse-error toast, and the cached price stays unchanged.
                    AccountHandler.getInstance().getLoginUser().setVoicePrice(Integer.parseInt(priceText));
                    AccountDao.resetAccount(VoiceCallPriceSetActivity.this);

                    String text = getString(R.string.success);
                    Toast.makeText(VoiceCallPriceSetActivity.this, text, Toast.LENGTH_SHORT).show();

                    //倒计时结束显示跳转
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            finish();
                        }
                    }, 2000);

                }else{
                    String text = ErrorProcessor.getErrorMessage(VoiceCallPriceSetActivity.this, object);
                    Toast.makeText(VoiceCallPriceSetActivity.this, text, Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                String text = getString(R.string.parse_error);
                Toast.makeText(VoiceCallPriceSetActivity.this, text, Toast.LENGTH_SHORT).show();
            }

            // Runs after every outcome of the JSON handling, including the caught exception.
            loadingLayout.setVisibility(View.GONE);

        }
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject object) {
            super.onFailure(statusCode, headers, e, object);

            // Failure leaves the cached price alone; the message is built from the status code,
            // the exception and any error body.
            LogUtils.info("BaseActivity", "onFailure");
            String error = ErrorProcessor.getErrorMessage(VoiceCallPriceSetActivity.this, statusCode, e, object);
            showFail(error);
        }
    }
}
