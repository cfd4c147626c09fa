package com.zego.audioroom.unity3dproxy.impl;

import org.json.JSONObject;

/**
 * Contract for forwarding a JSON payload to a Unity game object.
 */
public interface UnityMessageSender {
    String TAG = "SendMessage";

    public void sendMessage(JSONObject data, String methodName);
}
