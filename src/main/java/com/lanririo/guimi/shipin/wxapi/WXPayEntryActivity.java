/*
 * Relays WeChat payment results: both the first intent and any later one are given to
 * handleIntent, with PayProcessor's singleton receiving the events. The activity finishes right
 * after, without showing a layout.
 */
package com.lanririo.guimi.shipin.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lanririo.guimi.processor.impl.PayProcessor;

public class WXPayEntryActivity extends Activity {

	// 微信Api
	private IWXAPI wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 通过WXAPIFactory工厂生成IWXAPI对象
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		// 将回调交给支付处理器
		wxApi.handleIntent(getIntent(), PayProcessor.getInstance());
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);

		wxApi.handleIntent(intent, PayProcessor.getInstance());
		finish();
	}
}
