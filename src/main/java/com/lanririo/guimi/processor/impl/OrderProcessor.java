/*
 * Requests exchange orders from the server: a paged list and the detail of one order. Each comes
 * in a plain form and in a form that can add order_type for small orders. Every method signs a
 * TreeMap with ParamsUtils.buildSignedParams using the constructor's context and posts it through
 * the shared XAAHttpClient instance. The typed and plain variants of each request post to the same
 * URL.
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.processor.IOrderProcessor;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.net.ParamsUtils;

import java.util.TreeMap;

public class OrderProcessor implements IOrderProcessor {

	private String tag = getClass().getSimpleName();

	private AsyncHttpClient client;
	private Context mContext;

	public OrderProcessor(Context appContext) {
		client = XAAHttpClient.getInstance();
        mContext = appContext;
	}

    public void getExchangeList(JsonHttpResponseHandler handler, String token, int page, int limit) {
        TreeMap<String,String> map = new TreeMap<String, String>();
        map.put("token",token);
        // page and limit are sent as decimal text, so page 2 with limit 20 gives "2" and "20"; no
        // range check is made here.
        map.put("page",page+"");
        map.put("limit",limit+"");
        RequestParams params = ParamsUtils.buildSignedParams(map,mContext);
        if (params != null) {
            LogUtils.info(tag,"getExchangeList url:" + Define.exchangeListUrl);
            client.post(Define.exchangeListUrl,params,handler);
        }
    }

    public void getExchangeListByOrderType(JsonHttpResponseHandler handler, String token, int page, int limit,boolean isSmallOrder) {
        TreeMap<String,String> map = new TreeMap<String, String>();
        map.put("token",token);
        map.put("page",page+"");
        map.put("limit",limit+"");
        // When isSmallOrder is false the key is left out entirely rather than sent with another
        // value, so the request then matches getExchangeList.
        if(isSmallOrder){
            map.put("order_type","1");
        }
        RequestParams params = ParamsUtils.buildSignedParams(map,mContext);
        if (params != null) {
            LogUtils.info(tag,"getExchangeList url:" + Define.exchangeListUrl);
            client.post(Define.exchangeListUrl,params,handler);
        }
    }

    public void getExchangeOrderDetail(JsonHttpResponseHandler handler, String token, String orderNo) {
        TreeMap<String,String> map = new TreeMap<String, String>();
        map.put("token",token);
        // The orderNo argument is sent under the key order_id.
        map.put("order_id",orderNo);
        RequestParams params = ParamsUtils.buildSignedParams(map,mContext);
        if (params != null) {
            LogUtils.info(tag,"getExchangeOrderDetail url:" + Define.exchangeOrderDetailUrl);
            client.post(Define.exchangeOrderDetailUrl,params,handler);
        }
    }

    public void getExchangeOrderDetailByType(JsonHttpResponseHandler handler, String token, String orderNo,boolean isSmallOrder) {
        TreeMap<String,String> map = new TreeMap<String, String>();
        map.put("token",token);
        map.put("order_id",orderNo);
        // order_type is sent only for small orders, as in getExchangeListByOrderType.
        if(isSmallOrder){
            map.put("order_type","1");
        }
        // A TreeMap keeps its keys sorted, so order_type, when present, falls between order_id and
        // token in the map handed to the signer.
        RequestParams params = ParamsUtils.buildSignedParams(map,mContext);
        if (params != null) {
            LogUtils.info(tag,"getExchangeOrderDetail url:" + Define.exchangeOrderDetailUrl);
            client.post(Define.exchangeOrderDetailUrl,params,handler);
        }
    }
}
