/*
 * Sends the combo requests: listing combos, buying one, and listing bought ones. Each method fills
 * a TreeMap, signs it with ParamsUtils.buildSignedParams, and posts to a fixed Define URL with the
 * caller's handler; on a null result nothing is posted. None of these posts pass the Context.
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.processor.IUserServiceProcessor;
import com.lanririo.guimi.util.net.ParamsUtils;

import java.util.TreeMap;

public class UserServiceProcessor implements IUserServiceProcessor {

	private Context context;
	private AsyncHttpClient httpClient;
	public static final String TAG = UserServiceProcessor.class.getSimpleName();

	public UserServiceProcessor(Context c) {
		this.context = c;
		this.httpClient=XAAHttpClient.getInstance();
	}
	
	public void loadComboList(JsonHttpResponseHandler uiCallbackHandler, String token, int limit, int page) {
		// token，limit，page
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		originalParams.put("page", page + "");
		// A limit of zero or less falls back to "20", so limit 0 sends "20" while limit 15 sends
		// "15". page is sent as given, even if it is zero or negative.
		originalParams.put("limit", limit <= 0 ? "20" : (limit + ""));
		RequestParams params = ParamsUtils.buildSignedParams(originalParams, context);

		if (params != null) {
			Log.d(TAG, "getComboList start ");
			httpClient.post(Define.comboListUrl, params, uiCallbackHandler);
		}
	}

	public void buyCombo(JsonHttpResponseHandler uiCallbackHandler, String token, int combo_id) {
		// token，combo_id
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		// combo_id is sent as decimal text, so 12 becomes "12".
		originalParams.put("combo_id", combo_id + "");
		RequestParams params = ParamsUtils.buildSignedParams(originalParams, context);

		if (params != null) {
			Log.d(TAG, "buyCombo start ");
			httpClient.post(Define.comboBuyUrl, params, uiCallbackHandler);
		}
	}

	public void loadComboRecords(JsonHttpResponseHandler uiCallbackHandler, String token, int limit, int page) {
		// token，limit，page
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		originalParams.put("page", page + "");
		// Uses the same fallback as loadComboList: any non-positive limit becomes 20.
		originalParams.put("limit", limit <= 0 ? "20" : (limit + ""));
		RequestParams params = ParamsUtils.buildSignedParams(originalParams, context);

		if (params != null) {
			Log.d(TAG, "getComboRecord start ");
			httpClient.post(Define.comboBoughtUrl, params, uiCallbackHandler);
		}
	}
}
