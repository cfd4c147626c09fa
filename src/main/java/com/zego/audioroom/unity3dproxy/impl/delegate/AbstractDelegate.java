/*
 * Base for long-lived SDK event listeners. Unlike AbstractCallback it holds no request id, so
 * sendMessage only wraps the payload as {methodId, data} and posts the text to the given Unity
 * object and method via UnityPlayer.UnitySendMessage.
 */
package com.zego.audioroom.unity3dproxy.impl.delegate;

import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.zego.audioroom.unity3dproxy.MethodIds;
import com.zego.audioroom.unity3dproxy.impl.UnityMessageSender;

import org.json.JSONObject;

public abstract class AbstractDelegate implements UnityMessageSender {
	protected String gameObject;
	protected String callbackMethodName;

	public AbstractDelegate(String gameObject, String callbackMethodName) {
		this.gameObject = gameObject;
		this.callbackMethodName = callbackMethodName;
	}

	@Override
	public void sendMessage(JSONObject data, String methodName) {
		JSONObject messageToUnity = new JSONObject();

        // The payload is not modified here; if a put fails, the exception is logged and a partial
        // wrapper is still sent.
        try {
            messageToUnity.put("methodId", MethodIds.get(methodName));
            messageToUnity.put("data", data);
        } catch (Exception e) {
            Log.w(TAG, methodName + " Error: ", e);
        }

        UnityPlayer.UnitySendMessage(gameObject, callbackMethodName, messageToUnity.toString());
	}
}
