/*
 * Forwards WeChat payment results to the shared PayProcessor. Every intent, whether it arrives on
 * create or when the activity is reused, goes to handleIntent with PayProcessor as the event
 * handler, and the activity then finishes.
 */
package com.lanririo.guimi.sm.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lanririo.guimi.processor.impl.PayProcessor;

public class WXPayEntryActivity extends Activity {
	
	private IWXAPI api;
    	
	@Override
    public void onCreate(Bundle savedInstanceState) {        
		super.onCreate(savedInstanceState);
		              
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");        
        api.handleIntent(getIntent(), PayProcessor.getInstance());
        // No layout is set, so the screen closes as soon as the intent has been handed off.
        finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, PayProcessor.getInstance());
        finish();
	}
}
