/*
 * Receives WeChat callbacks for sharing and login, which the library delivers by starting this
 * activity; handleIntent sends each one to onReq or onResp. A successful login response is stored
 * on the application, a failed one is counted, and the activity closes after any share or login
 * reply.
 */
package com.lanririo.guimi.aiai.wxapi;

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

/**
 * 处理微信分享与授权的回调
 * */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxentry);
		wxApi = WXAPIFactory.createWXAPI(this,
				Define.wxAppId, false);
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the newest delivery instead of the launch
		// intent.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		// Any share result, success or failure, only closes the activity.
		if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
			finish();
		}
		
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				SendAuth.Resp authResp = (SendAuth.Resp) resp;
				// The login result is kept on GuimiApplication through setResp, where code outside
				// this activity can read it.
				GuimiApplication.getInstance().setResp(authResp);
				break;
			default:
				// Every code other than ERR_OK, including a user cancel, is counted as a failed
				// weixin register.
				MTACountUtil.trackRegister(this, "weixin", "fail");
				break;
			}
			finish();
		} 
	}
}
