/*
 * Translates room-level SDK events into JSON payloads: kick-out, disconnect, stream and user
 * changes, and incoming room, conversation and custom-command messages. Each payload is forwarded
 * through AbstractDelegate.sendMessage with a method name that selects the methodId. Each handler
 * builds its payload in a try block, logs a failure under this class's own tag, and still sends
 * what was built.
 */
package com.zego.audioroom.unity3dproxy.impl.delegate;

import android.util.Log;

import com.zego.zegoaudioroom.ZegoAudioRoomDelegate;
import com.zego.zegoaudioroom.ZegoAudioStream;
import com.zego.zegoaudioroom.ZegoAudioStreamType;
import com.zego.zegoliveroom.entity.ZegoConversationMessage;
import com.zego.zegoliveroom.entity.ZegoRoomMessage;
import com.zego.zegoliveroom.entity.ZegoUserState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ZegoAudioRoomDelegate的实现
 *
 */

public final class ZegoAudioRoomDelegateImpl extends AbstractDelegate implements ZegoAudioRoomDelegate {
    /**
     * This field hides UnityMessageSender.TAG, so the Log calls in this class use this tag instead
     * of "SendMessage".
     */
    final static String TAG      = "ZegoRoomDelegateImpl";

    public ZegoAudioRoomDelegateImpl(String gameObject, String callbackMethodName) {
        super(gameObject, callbackMethodName);
    }

	@Override
	public void onKickOut(int reason, String roomId) {
		JSONObject info = new JSONObject();

		try {
			// Both events carry the room id under "roomID", though the parameter is spelled
			// roomId.
			info.put("reason", reason);
			info.put("roomID", roomId);
		} catch (JSONException e) {
			Log.w(TAG, "onKickOut Error: ", e);
		}

		sendMessage(info, "onKickOut");
	}

	@Override
	public void onDisconnect(int errorCode, String roomId) {
		JSONObject info = new JSONObject();

		try {
			info.put("errorCode", errorCode);
			info.put("roomID", roomId);
		} catch (JSONException e) {
			Log.w(TAG, "onDisconnect Error: ", e);
		}

		sendMessage(info, "onDisconnect");
	}

	@Override
	public void onStreamUpdate(ZegoAudioStreamType type, ZegoAudioStream audioStream) {
		JSONObject streamInfo = new JSONObject();

		// Only JSONException is caught here, so a null type or audioStream escapes this method and
		// nothing is sent.
		try {
			// ordinal() is the constant's declaration position, so reordering
			// ZegoAudioStreamType's constants would change the number Unity receives.
			streamInfo.put("streamType", type.ordinal());
			JSONObject streamObj = new JSONObject();
			streamObj.put("streamID", audioStream.getStreamId());
			streamObj.put("userId", audioStream.getUserId());
			streamObj.put("userName", audioStream.getUserName());
			streamInfo.put("audioStream", streamObj);
		} catch (JSONException e) {
			Log.w(TAG, "onStreamUpdate Error: ", e);
		}

		sendMessage(streamInfo, "onStreamUpdate");
	}

	@Override
	public void onUserUpdate(ZegoUserState[] userList, int updateType) {
		JSONObject userInfo = new JSONObject();

		try {
			userInfo.put("updateType", updateType);
			JSONArray array = new JSONArray();

			// Each user becomes {userId, userName, role, updateFlag} in array order; a null
			// userList throws inside the try, so Unity gets only updateType.
			for (int i = 0; i < userList.length; i++) {
				JSONObject subsidiaryInfo = new JSONObject();
				ZegoUserState userState = userList[i];
				subsidiaryInfo.put("userId", userState.userID);
				subsidiaryInfo.put("userName", userState.userName);
				subsidiaryInfo.put("role", userState.roomRole);
				subsidiaryInfo.put("updateFlag", userState.updateFlag);
				array.put(subsidiaryInfo);
			}
			userInfo.put("userState", array);
		} catch (Exception e) {
			Log.w(TAG, "onUserUpdate Error: ", e);
		}

		sendMessage(userInfo, "onUserUpdate");
	}

	@Override
	public void onRecvRoomMessage(String roomID, ZegoRoomMessage[] messageList) {
		JSONObject roomMsg = new JSONObject();

		try {
			// roomID 用来表示消息发送的房间
			roomMsg.put("roomID", roomID);
			JSONArray array = new JSONArray();

			// Each message keeps its fields, with the sender exposed as userId and userName; an
			// empty messageList sends an empty "messageList" array.
			for (int i = 0; i < messageList.length; i++) {
				JSONObject subsidiaryInfo = new JSONObject();
				ZegoRoomMessage roomInfo = messageList[i];
				subsidiaryInfo.put("userId", roomInfo.fromUserID);
				subsidiaryInfo.put("userName", roomInfo.fromUserName);
				subsidiaryInfo.put("messageId", roomInfo.messageID);
				subsidiaryInfo.put("content", roomInfo.content);
				subsidiaryInfo.put("messageType", roomInfo.messageType);
				subsidiaryInfo.put("messageCategory", roomInfo.messageCategory);
				subsidiaryInfo.put("messagePriority", roomInfo.messagePriority);
				array.put(subsidiaryInfo);
			}

			roomMsg.put("messageList", array);
		} catch (Exception e) {
			Log.w(TAG, "onRecvRoomMessage Error: ", e);
		}

		// The method name used here is "onRecvAudioRoomMessage", which differs from this method's
		// name; Unity's MethodIds mapping relies on that string.
		sendMessage(roomMsg, "onRecvAudioRoomMessage");
	}

	@Override
	public void onRecvConversationMessage(String roomID, String conversationId, ZegoConversationMessage message) {
		JSONObject msgInfo = new JSONObject();

		try {
			// roomID 用来表示消息发送的房间
			msgInfo.put("roomID", roomID);
			msgInfo.put("conversationId", conversationId);

			// A null message throws here; the catch logs it, and Unity gets roomID and
			// conversationId without "conversationMessage".
			JSONObject messageObj = new JSONObject();
			messageObj.put("userId", message.fromUserID);
			messageObj.put("userName", message.fromUserName);
			messageObj.put("messageId", message.messageID);
			messageObj.put("content", message.content);
			messageObj.put("messageType", message.messageType);
			// sendTime is copied as the SDK gives it; no unit conversion happens here.
			messageObj.put("sendTime", message.sendTime);

			msgInfo.put("conversationMessage", messageObj);
		} catch (Exception e) {
			Log.w(TAG, "onRecvConversationMessage Error: ", e);
		}

		sendMessage(msgInfo, "onRecvConversationMessage");
	}

	@Override
	public void onRecvCustomCommand(String userID, String userName, String content, String roomID) {
		JSONObject commandInfo = new JSONObject();

		try {
			// Fields here are flat rather than nested; a null argument makes put drop that key
			// instead of storing null.
			commandInfo.put("userId", userID);
			commandInfo.put("userName", userName);
			commandInfo.put("content", content);
			commandInfo.put("roomID", roomID);
		} catch (Exception e) {
			Log.w(TAG, "onRecvCustomCommand Error: ", e);
		}

		sendMessage(commandInfo, "onRecvCustomCommand");
	}
}
