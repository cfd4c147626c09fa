/*
 * Issues the radar requests: opening and closing the radar for a device, the paged mood list,
 * posting a mood and a paged doyen list. Every call signs a TreeMap with
 * ParamsUtils.buildSignedParams using mContext and posts it through the shared XAAHttpClient
 * instance. The post is skipped when signing returns null.
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.processor.IRadarProcessor;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.net.ParamsUtils;

import java.util.TreeMap;

public class RadarProcessor implements IRadarProcessor {

	private String tag = getClass().getSimpleName();

	private AsyncHttpClient client;
	private Context mContext;

	public RadarProcessor(Context appContext) {
		client = XAAHttpClient.getInstance();
		mContext = appContext;
	}

	public void cancelAll(boolean mayInterruptIfRunning) {
		// Only cancels requests posted with mContext: postMood and getDoyenListByPage. The others
		// pass no context.
		client.cancelRequests(mContext, mayInterruptIfRunning);
	}

	/**
	 * 开雷达
	 * 
	 * @param handler
	 * @param token
	 * @param mac
	 * @param devType
	 * @param byName
	 * @param devName
	 */
	public void openRadar(JsonHttpResponseHandler handler, final String token, final String mac, final int devType,
			final String byName, final String devName) {

		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("token", token);
		map.put("mac", mac);
		// devType is sent as decimal text, so 2 becomes "2".
		map.put("devtype", devType + "");
		// byname is left out when empty, while devname is always put, whatever its value.
		if(StringUtils.isNotEmpty(byName)) {
		map.put("byname", byName);}
		map.put("devname", devName);
		RequestParams params = ParamsUtils.buildSignedParams(map, mContext);
		if (params != null) {
			LogUtils.info(tag, "openRadar start ");
			client.post(Define.radarOpenUrl, params, handler);
		}
	}

	/**
	 * 关闭雷达
	 * 
	 * @param handler
	 * @param token
	 */
	public void closeRadar(JsonHttpResponseHandler handler, final String token) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		// closeRadar sends only the token, with no device fields.
		map.put("token", token);
		RequestParams params = ParamsUtils.buildSignedParams(map, mContext);
		if (params != null) {
			LogUtils.info(tag, "closeRadar start ");
			client.post(Define.radarCloseUrl, params, handler);
		}
	}

	/**
	 * 获取动态列表
	 * 
	 * @param handler
	 * @param token
	 * @param page
	 * @param moodLimit
	 * @param gender
	 */
	@Override
	public void fetchRadarList(JsonHttpResponseHandler handler, String token, int page, int moodLimit, int gender, String tag) {

		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("token", token);
		// The tag parameter hides the field of the same name: the map gets the argument, while the
		// log call below uses this.tag.
		map.put("tag", tag);
		// moodLimit is sent under the key limit.
		map.put("limit", moodLimit + "");
		map.put("gender", gender + "");
		map.put("page", page + "");
		RequestParams params = ParamsUtils.buildSignedParams(map, mContext);
		if (params != null) {
			LogUtils.info(this.tag, "getMoodList start");
			client.post(Define.radarMoodsListUrl, params, handler);
		}
	}

	public void postMood(JsonHttpResponseHandler handler, String token, String content) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("token", token);
		// content is sent as given, with no length or emptiness check here.
		map.put("content", content);
		RequestParams params = ParamsUtils.buildSignedParams(map, mContext);
		if (params != null) {
			client.post(mContext, Define.radarUpdateMoodsUrl, params, handler);
		}
	}

    /**
     * mReqNextPage is sent as the page number.
     */
    public void getDoyenListByPage(JsonHttpResponseHandler handler, String token, int limit,int mReqNextPage) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("token", token);
        // limit and page are sent as decimal text, with no range check here.
        map.put("limit", limit + "");
        map.put("page", mReqNextPage + "");
        RequestParams params = ParamsUtils.buildSignedParams(map, mContext);
        if (params != null) {
            client.post(mContext, Define.atjDoyenListUrl, params, handler);
        }
    }
}
