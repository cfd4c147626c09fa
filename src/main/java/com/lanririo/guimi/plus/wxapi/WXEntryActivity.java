/*
 * Receives callbacks from the WeChat SDK: the activity hands its launching or new intent to an
 * IWXAPI built with the app id, and the SDK calls back onResp. Share responses only close the
 * screen. A successful login response is stored on the application object and a failed one is
 * tracked; the screen closes after either.
 */
package com.lanririo.guimi.plus.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.util.MTACountUtil;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final int RETURN_MSG_TYPE_LOGIN = 1;

	private static final int RETURN_MSG_TYPE_SHARE = 2;

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wxentry);

		api = WXAPIFactory.createWXAPI(this, Define.wxAppId, false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls return this one, then routes it
		// through the same SDK handler.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

		if (resp.getType() == RETURN_MSG_TYPE_SHARE) {
			switch (resp.errCode) {
			default:
				finish();
				break;
			}
		}

		// The auth response is stored only on ERR_OK; any other code records a failed weixin
		// registration, and the activity finishes in both cases.
		if (resp.getType() == RETURN_MSG_TYPE_LOGIN) {
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				SendAuth.Resp resp2 = (SendAuth.Resp) resp;
				GuimiApplication.getInstance().setResp(resp2);
				break;
			default:
				MTACountUtil.trackRegister(this, "weixin", "fail");
				break;
			}
			finish();
		}
	}
}
