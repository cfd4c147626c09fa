/*
 * Builds and sends account requests to the server: registration by username or phone, password
 * reset by captcha or email, account info, global config, captcha sending, feedback, crash logs,
 * the incognito setting, phone binding, permissions, remark names and a DiDi config. Each request
 * method fills a TreeMap and turns it into RequestParams with ParamsUtils.buildSignedParams. It
 * then posts to a URL constant from Define only when that result is not null; otherwise no request
 * goes out and the handler receives no callback. Posting is asynchronous, so each request method
 * returns at once and results reach the caller's JsonHttpResponseHandler. Some methods take the
 * token as an argument, while others read it from AccountHandler.getInstance().
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;
import android.util.Log;

import com.garvatix.lib.SysTools;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.processor.IAccountProcessor;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.net.ParamsUtils;
import com.lanririo.guimi.vo.Result;

import java.util.TreeMap;

public class AccountProcessor implements IAccountProcessor {
	/**
	 * Taken from the runtime class, so a subclass would log under its own simple name.
	 */
	private String logTag = getClass().getSimpleName();
	/**
	 * Client from XAAHttpClient.getInstance(), set in the constructor and used for every post in
	 * this class.
	 */
	private AsyncHttpClient httpClient;
	/**
	 * Passed to buildSignedParams on each request and to cancelRequests.
	 */
	private Context context;

	public AccountProcessor(Context context) {
		this.context = context;
		httpClient = XAAHttpClient.getInstance();
	}

	/**
	 * Asks the client to cancel requests it associates with this context; mayInterruptIfRunning is
	 * forwarded unchanged and decides whether requests already running are interrupted.
	 */
	public void cancelAllRequests(boolean mayInterruptIfRunning) {
		httpClient.cancelRequests(context, mayInterruptIfRunning);
	}

	@Override
	public void register(JsonHttpResponseHandler handler, String username, String password) {
		// A TreeMap keeps its keys in sorted order, so the signing helper sees the same key order
		// however the puts below are arranged.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("username", username);
		// The map carries the result of genPwdJni, not the password argument itself;
		// registerByPhone, resetPasswordByCode and updateBindPhone do the same.
		String pswstr = SysTools.genPwdJni(password);
		treeMap.put("password", pswstr);
		Log.d(logTag, "register username=" + treeMap.get("username"));
		RequestParams params = ParamsUtils.buildSignedParams(treeMap, context);
		// A null result means no request is made and the handler is never called, so a caller
		// waiting on it gets no failure callback.
		if (params != null) {
			Log.d(logTag, "register start ");
			httpClient.post(Define.registerUrl, params, handler);
		}
	}

	@Override
	public void registerByPhone(JsonHttpResponseHandler handler, String phone_num, String code,
										   String password, int smType) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("phone_num", phone_num);
		treeMap.put("captcha", code);
		String pswstr = SysTools.genPwdJni(password);
		treeMap.put("password", pswstr);
		// The int is sent as its decimal string, e.g. smType 2 becomes "2".
		treeMap.put("smType", String.valueOf(smType));
		Log.d(logTag, "register username=" + treeMap.get("username"));
		RequestParams params = ParamsUtils.buildSignedParams(treeMap, context);
		if (params != null) {
			Log.d(logTag, "register start ");
			httpClient.post(Define.registerByPhoneUrl, params, handler);
		}
	}

	@Override
	public void resetPasswordByCode(JsonHttpResponseHandler handler, String phone_num, String code, String password) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("phone_num", phone_num);
		String pswstr = SysTools.genPwdJni(password);
		treeMap.put("password", pswstr);
		// The code argument is sent under the key captcha, the same key that registerByPhone and
		// bindEmailPhone use.
		treeMap.put("captcha", code);
		RequestParams params = ParamsUtils.buildSignedParams(treeMap, context);
		if (params != null) {
			Log.d(logTag, "updatePwd start ");
			httpClient.post(Define.findPwdByMsgUrl, params, handler);
		}
	}

	@Override
	public void loadAccountInfo(JsonHttpResponseHandler handler, String token) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("token", token);
		RequestParams params = ParamsUtils.buildSignedParams(treeMap, context);
		if (params != null) {
			Log.d(logTag, "getLoginUser start ");
			httpClient.post(Define.getAccountInfoUrl, params, handler);
		}
	}

	@Override
	public void findPasswordByEmail(JsonHttpResponseHandler handler, String email) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("email", email);
		RequestParams params = ParamsUtils.buildSignedParams(treeMap, context);
		if (params != null) {
			Log.d(logTag, "changeState start ");
			httpClient.post(Define.findBackPwdUrl, params, handler);
		}
	}

	/**
	 * Reports the client's device brand, model, OS version and resolution together with the token;
	 * here the local TreeMap is named params and the built result requestParams.
	 */
	public void getGlobalConfig(JsonHttpResponseHandler handler, String token, String device, String deviceVersion, String osVersion, String screenWH) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("client_device_brand", device);
		params.put("client_device_model", deviceVersion);
		params.put("client_os_version", osVersion);
		params.put("client_resolution", screenWH);
		params.put("token", token);
		RequestParams requestParams = ParamsUtils.buildSignedParams(params, context);
		if (requestParams != null) {
			Log.d(logTag, "changeState start ");
			httpClient.post(Define.configUrl, requestParams, handler);
		}
	}

	public void checkHxUser(JsonHttpResponseHandler handler, String url) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		// The token comes from the AccountHandler singleton rather than from an argument, so it is
		// whatever access token is current when the call runs.
		params.put("token", AccountHandler.getInstance().getAccessToken());
		RequestParams requestParams = ParamsUtils.buildSignedParams(params, context);
		// The built params also pass through Result.sign before posting; getConnAddress,
		// sendCaptcha, submitFeedback, uploadCatchLog and setIncognitoVisit repeat this two-step
		// sequence.
		Result.sign(context, requestParams);
		if (requestParams != null) {
			httpClient.post(Define.checkHxUserUrl, requestParams, handler);
		}
	}

	public void getConnAddress(JsonHttpResponseHandler handler, String url) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		// Same pattern as checkHxUser; the url argument is not used here either.
		params.put("token", AccountHandler.getInstance().getAccessToken());
		RequestParams requestParams = ParamsUtils.buildSignedParams(params, context);
		Result.sign(context, requestParams);
		if (requestParams != null) {
			httpClient.post(Define.getConnAddrUrl, requestParams, handler);
		}
	}

	@Override
	public void sendCaptcha(JsonHttpResponseHandler handler, String phone_num, int type) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("phone_num", phone_num);
		params.put("token", AccountHandler.getInstance().getAccessToken());
		// type + "" gives the decimal string, e.g. type 1 becomes "1".
		params.put("type", type + "");
		RequestParams requestParams = ParamsUtils.buildSignedParams(params, context);
		Result.sign(context, requestParams);
		if (requestParams != null) {
			httpClient.post(Define.captchaSendUrl, requestParams, handler);
		}
	}

	@Override
	public void submitFeedback(JsonHttpResponseHandler handler, String token, String text, String sys_version, String device) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("token", token);
		params.put("text", text);
		params.put("sys_version", sys_version);
		params.put("device", device);
		RequestParams requestParams = ParamsUtils.buildSignedParams(params, context);
		Result.sign(context, requestParams);
		if (requestParams != null) {
			httpClient.post(Define.feedbackUrl, requestParams, handler);
		}
	}

	@Override
	public void uploadCatchLog(JsonHttpResponseHandler handler, String token, String catchLog, String sys_version, String device) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("token", token);
		params.put("catch_log", catchLog);
		params.put("sys_version", sys_version);
		params.put("device", device);
		RequestParams requestParams = ParamsUtils.buildSignedParams(params, context);
		Result.sign(context, requestParams);
		if (requestParams != null) {
			httpClient.post(Define.catchLogUrl, requestParams, handler);
		}
	}

	public void setIncognitoVisit(JsonHttpResponseHandler handler, String token, boolean isIncognitoVisit) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("token", token);
		// The flag is sent as "1" for true and "0" for false to the general account update URL.
		params.put("incognito_visit", isIncognitoVisit ? "1" : "0");
		RequestParams requestParams = ParamsUtils.buildSignedParams(params, context);
		Result.sign(context, requestParams);
		if (requestParams != null) {
			httpClient.post(Define.updateAccountInfoUrl, requestParams, handler);
		}
	}

	/**
	 * Sends token, phone_num and captcha to Define.emailBindPhoneUrl, and logs through
	 * LogUtils.info rather than Log.d.
	 */
	public void bindEmailPhone(JsonHttpResponseHandler handler, String token, String phoneNum, String verificationCode) {
		TreeMap<String, String> params = new TreeMap<>();
		params.put("token", token);
		params.put("phone_num", phoneNum);
		params.put("captcha", verificationCode);
		RequestParams requestParams = ParamsUtils.buildSignedParams(params, context);
		if (requestParams != null) {
			LogUtils.info(logTag, "emailUserBindPhone start ");
			httpClient.post(Define.emailBindPhoneUrl, requestParams, handler);
		}
	}

	/**
	 * Combines a genPwdJni-transformed password with the phone number and captcha in one signed
	 * request to changePhoneNumUrl.
	 */
	public void updateBindPhone(JsonHttpResponseHandler handler, String accessToken, String phoneNumber, String pwd, String code) {
		TreeMap<String, String> params = new TreeMap<>();
		params.put("token", accessToken);
		String pswstr = SysTools.genPwdJni(pwd);
		params.put("password", pswstr);
		params.put("phone_num", phoneNumber);
		params.put("captcha", code);
		RequestParams requestParams = ParamsUtils.buildSignedParams(params, context);
		if (requestParams != null) {
			Log.d(logTag, "updateBindPhone start ");
			httpClient.post(Define.changePhoneNumUrl, requestParams, handler);
		}
	}

	public void getUserPermission(JsonHttpResponseHandler handler, String token) {
		TreeMap<String, String> params = new TreeMap<>();
		params.put("token", token);
		RequestParams requestParams = ParamsUtils.buildSignedParams(params, context);
		if (requestParams != null) {
			Log.d(logTag, "getUserPermission start ");
			httpClient.post(Define.getUserPermissionUrl, requestParams, handler);
		}
	}

	public void getRemarkList(JsonHttpResponseHandler handler, String accessToken) {
		TreeMap<String, String> params = new TreeMap<>();
		params.put("token", accessToken);
		// Always asks for page "0" with limit "500"; there is no argument for fetching a later
		// page.
		params.put("page", "0");
		params.put("limit", "500");
		RequestParams requestParams = ParamsUtils.buildSignedParams(params, context);
		if (requestParams != null) {
			this.httpClient.post(Define.userRemarkListUrl, requestParams, handler);
		}
	}

	public void setRemarkName(JsonHttpResponseHandler handler, String token, String uid, String inputName) {
		TreeMap<String, String> params = new TreeMap<>();
		params.put("token", token);
		// from_uid is the current login user's getAiaiNum() from AccountHandler, so a login user
		// must be set before calling; the uid argument becomes the target to_uid.
		params.put("from_uid", AccountHandler.getInstance().getLoginUser().getAiaiNum());
		params.put("to_uid", uid);
		params.put("remark_name", inputName);
		RequestParams requestParams = ParamsUtils.buildSignedParams(params, context);
		if (requestParams != null) {
			this.httpClient.post(Define.userUpdateRemarkUrl, requestParams, handler);
		}
	}

	public void getDiDiConfig(JsonHttpResponseHandler handler, String token) {
		TreeMap<String, String> params = new TreeMap<>();
		params.put("token", token);
		RequestParams requestParams = ParamsUtils.buildSignedParams(params, context);
		if (requestParams != null) {
			this.httpClient.post(Define.didiConfigUrl, requestParams, handler);
		}
	}
}
