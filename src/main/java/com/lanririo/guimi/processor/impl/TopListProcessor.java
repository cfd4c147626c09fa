/*
 * Requests ranking data: the rankings for a gender and the users on one ranking. Both are signed
 * with ParamsUtils.buildSignedParams using mContext and posted through the shared XAAHttpClient
 * instance.
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.processor.ITopListProcessor;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.net.ParamsUtils;

import java.util.TreeMap;

public class TopListProcessor implements ITopListProcessor {

	private String tag = getClass().getSimpleName();

	private AsyncHttpClient client;
	private Context mContext;

	public TopListProcessor(Context appContext) {
		client = XAAHttpClient.getInstance();
		mContext = appContext;
	}

	/**
	 * 根据性别获得用户排行榜单
	 * @param handler
	 * @param token
	 * @param topGender
	 */
	public void getTopListByGender(JsonHttpResponseHandler handler, String token, String topGender) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("token", token);
		// topGender is passed through as text, without checking or converting it.
		map.put("gender", topGender);
		RequestParams params = ParamsUtils.buildSignedParams(map, mContext);// 请求参数
		if (params != null) {
			LogUtils.info(tag, "getPeopleTopListTableByGender url:" + Define.userTopInfoUrl);
			client.post(Define.userTopInfoUrl, params, handler);
		}
	}

	/**
	 * 获得对应榜单的用户信息列表
	 */
	public void getTopListByTopId(JsonHttpResponseHandler handler, String token, String topListId, int page) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("token", token);
		map.put("page", page + "");
		// The page size is fixed at 30 here, so the caller chooses only the page number.
		map.put("limit", "30");
		// topListId is sent under the key top_id.
		map.put("top_id", topListId);
		RequestParams params = ParamsUtils.buildSignedParams(map, mContext);// 请求参数
		// A null signed result skips the post.
		if(params != null) {
			LogUtils.info(tag, "getPeopleTopListTableByTopId url:" + Define.userTopListUrl);
			client.post(Define.userTopListUrl, params, handler);
		}
	}
}
