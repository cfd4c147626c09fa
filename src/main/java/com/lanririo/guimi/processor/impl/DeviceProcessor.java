/*
 * Sends device requests: listing the account's devices, binding a device and unbinding one. Each
 * method puts the token and device fields into a TreeMap, signs it with
 * ParamsUtils.buildSignedParams and posts only when the result is not null. Otherwise nothing is
 * sent and the handler gets no callback.
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.processor.IDeviceProcessor;
import com.lanririo.guimi.util.net.ParamsUtils;

import java.util.TreeMap;

public class DeviceProcessor implements IDeviceProcessor {
    private String logTag = getClass().getSimpleName();
    private AsyncHttpClient httpClient;
    private Context context;

    public DeviceProcessor(Context context) {
        this.context = context;
        httpClient = XAAHttpClient.getInstance();
    }

    public void getDeviceList(JsonHttpResponseHandler handler, String token) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("token", token);
        RequestParams params = ParamsUtils.buildSignedParams(treeMap, context);
        if (params != null) {
            Log.d(logTag, "getDeviceList start ");
            httpClient.post(Define.getDevListUrl, params, handler);
        }
    }

    @Override
    public void bindDevice(JsonHttpResponseHandler handler, String token, String mac, String model, String devicename) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("token", token);
        treeMap.put("mac", mac);
        // model is sent under devtype, and devicename under devname.
        treeMap.put("devtype", model);
        treeMap.put("devname", devicename);
        // Reads mac and devtype back from the map, so the log shows exactly the values being
        // signed.
        Log.d(logTag, "BindingDevice mac=" + treeMap.get("mac") + ", type=" + treeMap.get("devtype"));
        RequestParams params = ParamsUtils.buildSignedParams(treeMap, context);
        if (params != null) {
            Log.d(logTag, "BindingDevice start ");
            httpClient.post(Define.bindDevicesUrl, params, handler);
        }
    }

    /**
     * Sends token, mac and model to Define.unbindUrl; no device name is included.
     */
    public void unbindDevice(JsonHttpResponseHandler handler, String token, String mac, String model) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("token", token);
        treeMap.put("mac", mac);
        // This key is devType with a capital T, while bindDevice uses devtype; TreeMap keys are
        // case-sensitive, so the two are different names.
        treeMap.put("devType", model);
        Log.d(logTag, "UnBindingDevice mac=" + treeMap.get("mac") + ", type=" + treeMap.get("type"));

        RequestParams params = ParamsUtils.buildSignedParams(treeMap, context);
        if (params != null) {
            Log.d(logTag, "UnBindingDevice start ");
            httpClient.post(Define.unbindUrl, params, handler);
        }
    }
}
