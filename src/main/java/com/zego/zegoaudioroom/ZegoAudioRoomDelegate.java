package com.zego.zegoaudioroom;

import com.zego.zegoliveroom.entity.ZegoConversationMessage;
import com.zego.zegoliveroom.entity.ZegoRoomMessage;
import com.zego.zegoliveroom.entity.ZegoUserState;

/***
 * 连麦服务事件回调
 */
public interface ZegoAudioRoomDelegate {


    /***
     * 流更新
     *
     * @param type  流类型
     */
    void onStreamUpdate(ZegoAudioStreamType type, ZegoAudioStream stream);


    /**
     * @param errCode
     * @param roomId
     */
    void onDisconnect(int errCode, String roomId);


    /**
     *
     * @param reason
     * @param roomId
     */
    void onKickOut(int reason, String roomId);

    /**
     *用户更改
     * @param userStateList
     * @param updateType 更新类型
     */
    void onUserUpdate(ZegoUserState[] userStateList, int updateType);

    /**
     * 用户自定义信息接收回调
     * @param userId
     * @param userName
     * @param content
     * @param roomId
     */
    void onRecvCustomCommand(String userId, String userName, String content, String roomId);


    /**
     *
     * @param roomId
     * @param roomMessageList
     */
    void onRecvRoomMessage(String roomId, ZegoRoomMessage[] roomMessageList); //收到往 room 发的消息的回调

    /**
     * Unlike onRecvRoomMessage, which receives an array per room, this delivers a single message
     * with its room id and conversation id.
     */
    void onRecvConversationMessage(String roomId, String conversationId, ZegoConversationMessage message); // 收会话消息回调
}
