/*
 * Sends the id photo requests: submitting a photo URL, reading its status and deleting it, plus a
 * paged recommendation list. Each method puts the token and its fields into a TreeMap, signs it
 * through ParamsUtils.buildSignedParams with the constructor's context, and posts it to its own
 * Define URL on the shared XAAHttpClient instance.
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.processor.IdPhotoProcessor;
import com.lanririo.guimi.util.net.ParamsUtils;

import java.util.Map;
import java.util.TreeMap;

public class PhotoProcessor implements IdPhotoProcessor {

	private Context mContext;
	private XAAHttpClient client;

	public PhotoProcessor(Context appcontext) {
		mContext = appcontext;
		this.client = XAAHttpClient.getInstance();
	}

	@Override
	public void uploadIdPhoto(JsonHttpResponseHandler handler, String token, String img_url) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("token", token);
		// img_url is sent under the key photo_src.
		treeMap.put("photo_src", img_url);
		RequestParams params = ParamsUtils.buildSignedParams(treeMap, mContext);
		if (params != null) {
			client.post(Define.idPhotoSubmitUrl, params, handler);
		}
	}

	@Override
	public void loadIdPhotoStatus(JsonHttpResponseHandler handler, String token) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("token", token);
		RequestParams params = ParamsUtils.buildSignedParams(treeMap, mContext);
		if (params != null) {
			client.post(Define.idPhotoStatusUrl, params, handler);
		}
	}

	@Override
	public void cancelIdPhoto(JsonHttpResponseHandler handler, String token) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("token", token);
		RequestParams params = ParamsUtils.buildSignedParams(treeMap, mContext);
		if (params != null) {
			client.post(Define.idPhotoDeleteUrl, params, handler);
		}
	}

	@Override
	public void getAccostedRecommendList(JsonHttpResponseHandler handler, String token, int page, String limit, Map<String, String> params) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("token", token);
		treeMap.put("page", page + "");
		treeMap.put("limit", limit);
		if(params != null) {
			// Extra entries are copied in after the fixed fields, so a key such as page or token
			// in params replaces the value set above. A null map adds nothing.
			for(Map.Entry<String, String> entry : params.entrySet()) {
				treeMap.put(entry.getKey(), entry.getValue());
			}
		}
		RequestParams requestParams = ParamsUtils.buildSignedParams(treeMap, mContext);
		if(requestParams != null) {
			client.post(Define.accostedRecommendListUrl, requestParams, handler);
		}
	}
}
