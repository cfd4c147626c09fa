package com.lanririo.guimi.processor;

import com.loopj.android.http.JsonHttpResponseHandler;

/**
 * Binds a device to the account by its mac, model and name.
 */
public interface IDeviceProcessor {
    void bindDevice(JsonHttpResponseHandler handler, String token, String mac, String model, String devicename);
}
