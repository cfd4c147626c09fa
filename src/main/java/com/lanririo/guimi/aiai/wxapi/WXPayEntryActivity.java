/*
 * Passes WeChat pay result intents to the PayProcessor singleton, which acts as the event handler,
 * and then finishes at once, so no layout is ever shown.
 */
package com.lanririo.guimi.aiai.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.processor.impl.PayProcessor;

/**
 * 将微信支付的回调交给 PayProcessor 处理
 * */
public class WXPayEntryActivity extends Activity {
	
    private IWXAPI wxApi;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        wxApi = WXAPIFactory.createWXAPI(this, Define.wxAppId);
        wxApi.handleIntent(getIntent(), PayProcessor.getInstance());
        finish();
    }

	@Override
    protected void onNewIntent(Intent intent) {
        // setIntent keeps getIntent in step with the new delivery before it is forwarded.
        super.onNewIntent(intent);setIntent(intent);
        wxApi.handleIntent(intent, PayProcessor.getInstance());
        finish();
    }

}
