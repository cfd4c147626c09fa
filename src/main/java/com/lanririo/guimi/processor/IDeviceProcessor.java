package com.lanririo.guimi.processor;

import com.loopj.android.http.JsonHttpResponseHandler;

/**
 * Reports this device's id, push token, channel and platform.
 */
public interface IDeviceProcessor {
    void reportDevice(JsonHttpResponseHandler handler, String deviceId, String pushToken, String channel, String platform);
}
