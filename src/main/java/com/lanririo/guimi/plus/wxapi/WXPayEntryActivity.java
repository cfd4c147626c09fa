/*
 * Passes WeChat payment result intents to the PayProcessor singleton as the SDK event handler,
 * then closes at once, with no layout of its own.
 */
package com.lanririo.guimi.plus.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.processor.impl.PayProcessor;

public class WXPayEntryActivity extends Activity {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, Define.wxAppId);
		api.handleIntent(getIntent(), PayProcessor.getInstance());
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// An intent delivered while the activity still exists arrives here and is handled the same
		// way as in onCreate.
		api.handleIntent(intent, PayProcessor.getInstance());
		finish();
	}
}
