/*
 * Requests pages of global notices. getGlobalMessages forwards to getGlobalMessagesByType with
 * type 0, which builds the fields and gets params from ParamsUtils.buildSignedParams. Unless those
 * params are null, it posts them to the notice list URL, and the handler receives the result.
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.processor.IGlobalMsgProcessor;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.net.ParamsUtils;

import java.util.TreeMap;

public class GlobalMsgProcessor implements IGlobalMsgProcessor {

	private String logTag = this.getClass().getSimpleName();
	private Context context;
	private AsyncHttpClient httpClient = XAAHttpClient.getInstance();

	public GlobalMsgProcessor(Context inContext) {
		this.context = inContext;
	}

	@Override
	public void getGlobalMessages(JsonHttpResponseHandler responseHandler, String token,
									int page, int limit, String lastNoticeId) {
		// Callers with no type get type 0, sent as "0".
		getGlobalMessagesByType(responseHandler, token, page, limit, lastNoticeId, 0);
	}

	@Override
	public void getGlobalMessagesByType(JsonHttpResponseHandler responseHandler, String token, int page, int limit,
										String lastNoticeId, int type) {
		TreeMap<String, String> fieldMap = new TreeMap<String, String>();
		fieldMap.put("token", token);
		fieldMap.put("page", "" + page);
		fieldMap.put("limit", "" + limit);
		// lastNoticeId is passed through unchanged; a null stays a null map value.
		fieldMap.put("last_notice_id", lastNoticeId);
		fieldMap.put("type", "" + type);
		RequestParams params = ParamsUtils.buildSignedParams(fieldMap, this.context);
		// Null params end the call with no post and no handler callback.
		if (params == null) {
			return;
		}
		LogUtils.info(logTag, "getGlobalMsg url:" + Define.noticeListUrl);
		this.httpClient.post(Define.noticeListUrl, params, responseHandler);

	}
}
