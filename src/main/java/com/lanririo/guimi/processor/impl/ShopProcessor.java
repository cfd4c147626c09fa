/*
 * Requests shop data: getShopData signs the token with ParamsUtils.buildSignedParams and posts it
 * to Define.loginShopUrl on the shared XAAHttpClient client.
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.processor.IShopProcessor;
import com.lanririo.guimi.util.net.ParamsUtils;

import java.util.TreeMap;

public class ShopProcessor implements IShopProcessor {

	public static final String TAG = ShopProcessor.class.getSimpleName();

	private AsyncHttpClient client;
	private Context mContext;

	public ShopProcessor(Context appContext) {
		mContext = appContext;
		client = XAAHttpClient.getInstance();
	}

	public void getShopData(JsonHttpResponseHandler handler, String token) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("token", token);
		RequestParams params = ParamsUtils.buildSignedParams(map, mContext);// 请求参数
		// When signing returns null, no request is made and the handler is not called.
		if (params != null) {
			Log.d(TAG, "getCode start ");
			client.post(Define.loginShopUrl, params, handler);
		}
	}
}
