/*
 * Receives callbacks from the WeChat app: onCreate and onNewIntent pass the delivering intent to
 * handleIntent, which reports back through onResp here. A share result just closes the screen. A
 * successful login authorization leaves its SendAuth.Resp on the GuimiApplication singleton for
 * other code. Every other login result is tracked through MTACountUtil as a failed weixin
 * registration, and the screen closes in both cases.
 */
package com.lanririo.guimi.shipin.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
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

public class WXEntryActivity extends Activity implements
		IWXAPIEventHandler {
	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxentry);
		wxApi = WXAPIFactory.createWXAPI(this, Define.wxAppId, false);
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent makes later getIntent calls return this callback rather than the
		// first one.
		this.setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only share and login responses are handled, and any other type leaves the activity open.
		switch (resp.getType()) {
			case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:// 分享
				finish();
				break;
			
			case ConstantsAPI.COMMAND_SENDAUTH:// 授权登录返回码
				switch (resp.errCode) {
					case BaseResp.ErrCode.ERR_OK:// 确认
						// This cast is valid only because the outer case has already matched
						// COMMAND_SENDAUTH.
						SendAuth.Resp sendResp = (SendAuth.Resp) resp;
						GuimiApplication.getInstance().setResp(sendResp);
						break;
					default:
						MTACountUtil.trackRegister(this, "weixin", "fail");
						break;
				}
				finish();
				break;
		}
	}
}
