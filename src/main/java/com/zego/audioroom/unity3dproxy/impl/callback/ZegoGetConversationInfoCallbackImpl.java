/*
 * Converts a fetched conversation's details into JSON for Unity. onGetConversationInfo collects
 * the error code, room and conversation id, then asks convertZegoConversationInfo for the name,
 * creator, creation time and member list. It passes the result to AbstractCallback.sendMessage,
 * which adds the request id.
 */
package com.zego.audioroom.unity3dproxy.impl.callback;

import android.util.Log;

import com.zego.zegoaudioroom.callback.ZegoGetConversationInfoDelegate;
import com.zego.zegoliveroom.entity.ZegoConversationInfo;
import com.zego.zegoliveroom.entity.ZegoUser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 拉取对话信息回调实现
 */

public final class ZegoGetConversationInfoCallbackImpl extends AbstractCallback implements
		ZegoGetConversationInfoDelegate {

	public ZegoGetConversationInfoCallbackImpl(String gameObject, String callbackMethodName, int requestId) {
		super(gameObject, callbackMethodName, requestId);
	}

	@Override
	public void onGetConversationInfo(int errorCode, String roomID, String conversationId,
			ZegoConversationInfo conversationInfo) {
		JSONObject result = new JSONObject();

		try {
			result.put("errorCode", errorCode);
			result.put("roomID", roomID);
			result.put("conversationId", conversationId);
			// conversationInfo is stored as JSON text, not as a nested object, so Unity has to
			// parse this field a second time.
			result.put("conversationInfo", convertZegoConversationInfo(conversationInfo));
		} catch (Exception e) {
			Log.w(TAG, "onGetConversationInfo Error: ", e);
		}

		sendMessage(result, "onGetConversationInfo");
	}

	/**
	 * If conversationInfo or its member array is null, the exception is logged and the fields
	 * built so far are returned. For example, a null listMember yields name, creator and time with
	 * no "members" key, and a null conversationInfo yields "{}".
	 */
	private String convertZegoConversationInfo(ZegoConversationInfo conversationInfo) {
		JSONObject json = new JSONObject();

		try {
			json.put("conversationName", conversationInfo.conversationName);
			json.put("creatorId", conversationInfo.creatorID);
			json.put("createTime", conversationInfo.createTime);

			JSONArray array = new JSONArray();
			for (int i = 0; i < conversationInfo.listMember.length; i++) {
				JSONObject j = new JSONObject();
				ZegoUser user = conversationInfo.listMember[i];

				j.put("userId", user.userID);
				j.put("userName", user.userName);
				array.put(j);
			}

			json.put("members", array);
		} catch (Exception e) {
			Log.w(TAG, "convertZegoConversationInfo failed", e);
		}

		return json.toString();
	}
}
