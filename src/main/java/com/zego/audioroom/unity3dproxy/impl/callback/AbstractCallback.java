/*
 * Base for one-shot SDK result callbacks. Each instance remembers the Unity object, its receiving
 * method and the request id of the call it answers. sendMessage stamps that id into the payload,
 * wraps it as {methodId, data} and posts the text to Unity with UnityPlayer.UnitySendMessage.
 */
package com.zego.audioroom.unity3dproxy.impl.callback;

import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.zego.audioroom.unity3dproxy.MethodIds;
import com.zego.audioroom.unity3dproxy.impl.UnityMessageSender;

import org.json.JSONObject;

/**
 * 抽象类
 */

public abstract class AbstractCallback implements UnityMessageSender {
	protected String gameObject;
	protected String callbackMethodName;
	protected int requestId;

	public AbstractCallback(String gameObject, String callbackMethodName, int requestId) {
		this.gameObject = gameObject;
		this.callbackMethodName = callbackMethodName;
		this.requestId = requestId;
	}

	@Override
	public void sendMessage(JSONObject data, String methodName) {
		JSONObject messageToUnity = new JSONObject();

        // The caller's data object gains a requestId field in place. If data is null the first put
        // throws, nothing is added, and Unity still receives the empty object "{}".
        try {
			// requestId 用来唯一标识一个请求
            data.put("requestId", requestId);
            messageToUnity.put("methodId", MethodIds.get(methodName));
            messageToUnity.put("data", data);
        } catch (Exception e) {
            Log.w(TAG, methodName + " Error: ", e);
        }

        UnityPlayer.UnitySendMessage(gameObject, callbackMethodName, messageToUnity.toString());
	}

}
