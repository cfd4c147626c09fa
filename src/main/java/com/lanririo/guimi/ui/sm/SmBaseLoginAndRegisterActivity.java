/*
 * Base screen for the login and registration pages. It provides a shared frame with a back button,
 * tip text and a policy notice, and subclass layouts are inflated into its content area. onCreate
 * installs the frame and turns part of the policy text into a link to the protocol-clause screen.
 * It also registers a receiver that finishes the page when an account-modification broadcast
 * arrives, and onDestroy unregisters that receiver.
 */
package com.lanririo.guimi.ui.sm;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.Group;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.BaseActivity;
import com.lanririo.guimi.ui.MainActivity;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.net.ParamsUtils;

/**
 * 登录和注册页面的父类
 */

@SuppressLint("Registered")
public class SmBaseLoginAndRegisterActivity extends BaseActivity {
    ImageView backImg;
    TextView tipTxt;
    FrameLayout contentLayout;
    TextView policyTipTxt;
    Group topLayoutGroup;
    private AccountDataModifyReceiver accountDataModifyReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls below. The overridden setContentView passes this
        // one layout to the real window.
        setContentView(R.layout.sm_activity_base_login_register);
        Tools.setTransparentStatusBar(this);
        backImg = findViewById(R.id.back_img);
        tipTxt = findViewById(R.id.tip_txt);
        contentLayout = findViewById(R.id.content_layout);
        policyTipTxt = findViewById(R.id.policy_tip_txt);
        backImg.setOnClickListener(v -> finish());
        topLayoutGroup = findViewById(R.id.top_layout_group);


        // Characters 10 through 13 of the layout's policy text become a link with no underline;
        // flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
        SpannableString spannableString = new SpannableString(policyTipTxt.getText().toString());
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent("com.lanririo.guimi.sm.action.PROTOCOL_CLAUSE"));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#FFF9D132"));
            }
        }, 10, 14, 33);
        policyTipTxt.setText(spannableString);

        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        policyTipTxt.setMovementMethod(LinkMovementMethod.getInstance());

        initBoardcast();
        // The policy notice is hidden unless the app id is "1" or "3".
        if (!"1".equals(ParamsUtils.getAppId()) && !"3".equals(ParamsUtils.getAppId())) {
            policyTipTxt.setVisibility(View.GONE);
        }

    }

    protected void setTip(String tipStr) {
        tipTxt.setText(tipStr);
    }

    protected void toMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Only the base layout goes to the window; any other id is inflated into contentLayout.
     * Subclasses must therefore call setContentView after super.onCreate, once contentLayout has
     * been found.
     */
    @Override
    public void setContentView(int layoutResID) {
        if (layoutResID == R.layout.sm_activity_base_login_register) {
            super.setContentView(layoutResID);
        } else {
            LayoutInflater.from(this).inflate(layoutResID, contentLayout, true);
        }
    }

    private void initBoardcast() {
        accountDataModifyReceiver = new AccountDataModifyReceiver();
        registerReceiver(accountDataModifyReceiver, new IntentFilter("com.lanririo.guimi.sm.quanquanaccount_modify"));
    }

    private void destroyBoardcast() {
        // The null check covers a destroy that comes before the receiver was registered.
        if (accountDataModifyReceiver != null)
            unregisterReceiver(accountDataModifyReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyBoardcast();
    }

    private class AccountDataModifyReceiver extends BroadcastReceiver {

        /**
         * Any matching broadcast closes the page.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

}
