/*
 * Receives the callbacks that the WeChat SDK routes back into the app. The activity builds an
 * IWXAPI with the app id and passes each launching or relaunching intent to handleIntent, and the
 * SDK then calls onResp with the result. A share result just closes the screen. A successful login
 * authorization stores its SendAuth.Resp on the application object for other code to read, while
 * any other auth error code is counted as a failed registration before closing.
 */
package com.lanririo.guimi.sm.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxentry);
		api = WXAPIFactory.createWXAPI(this, Define.wxAppId, false);
		// Passing this as the handler makes the SDK call onReq or onResp for the intent that
		// started the activity.
		api.handleIntent(getIntent(), this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// setIntent keeps getIntent() in step with the newest intent when this activity instance
		// is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}
	@Override
	public void onReq(BaseReq req) {
	}

	@Override 
	public void onResp(BaseResp resp) {
		switch (resp.getType()) {
		// result of a message sent to WeChat
		case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX: {
			finish();
			break;
		}
		}
		
		// The two switches are independent: a send-message result matches only the first one and
		// an auth result only the second.
		switch (resp.getType()) {
		// result of a WeChat login authorization
		case ConstantsAPI.COMMAND_SENDAUTH:
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				SendAuth.Resp authResp = (SendAuth.Resp) resp;
				GuimiApplication.getInstance().setResp(authResp);
			
				break;
			default:
				MTACountUtil.trackRegister(this, "weixin","fail");
				break;
			}

			finish();
			break;
		}
	}
}
