/*
 * Handles message revoking on both sides through the chat SDK. revokeMessage checks that the
 * message was sent and is at most two minutes old, then sends a CMD message carrying the
 * original's id. Once that send succeeds, it swaps the local original for a notice with the same
 * id. handleRevokedMessage does the receiving side: for a message carrying that id, it replaces
 * the stored original with a peer notice and posts EventBus events. The two create helpers build
 * these notices by copying the original's id, sender, receiver, time and chat type.
 */
package com.lanririo.guimi.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.lanririo.guimi.event.RefreshMessageAdapterEvent;
import com.lanririo.guimi.event.RevokeImageVideoEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 环信通用类
 * IM 工具类
 *
 */
public class EaseCommonUtils {
    /**
     * check if network available
     */
    public static boolean isNetworkAvailable(Context context){
        // A null context gives false. Otherwise the active network must be both available and
        // connected, and having no active network gives false.
        if(context != null){
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable() && info.isConnected();
            }
            
        }
        return false;
    }

    /**
     * 有时间限制，超过2分钟的消息不能撤回
     * 消息一定是成功了才能撤回
     * 该方法支持群聊，单聊！
     */
    public static void revokeMessage(Context context, final EMMessage message, final EMCallBack callback) {

        // Any status other than SUCCESS, such as in progress or failed, reports error code 0 and
        // sends nothing.
        if (message.status() != EMMessage.Status.SUCCESS) {
            callback.onError(0,"sending");
        } else {
            long currentTime = System.currentTimeMillis();
            long timeSend = message.getMsgTime();
            // A send time ahead of the local clock also fails. Example: a message sent at t can be
            // revoked at t+90 s, but at t+121 s it gives error 1, since 121000 > 120000.
            if (currentTime < timeSend || currentTime - timeSend > 2 * 60 * 1000) {//时间超过2分钟不能撤回
                callback.onError(1,"maxtime");
            } else {
                final String revoke_messageId = message.getMsgId();
                final EMMessage finalMsg = message;
                final EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
                // Any other chat type keeps the CMD message's default chat type and uses the group
                // conversation below.
                if (message.getChatType() == EMMessage.ChatType.GroupChat) {//如果是群聊
                    cmdMsg.setChatType(EMMessage.ChatType.GroupChat);
                } else if (message.getChatType() == EMMessage.ChatType.Chat) {//如果是单聊
                    cmdMsg.setChatType(EMMessage.ChatType.Chat);
                }
                cmdMsg.setTo(message.getTo());
                EMCmdMessageBody cmdBody = new EMCmdMessageBody("revoke");
                final EMMessage object = createTextMessageLike("撤回了一条消息", message);
                final EMConversation targetConversation;
                if (message.getChatType() == EMMessage.ChatType.Chat) {
                    targetConversation = EMClient.getInstance().chatManager().getConversation(message.getTo(), EMConversation.EMConversationType.Chat, true);
                }else{
                    targetConversation = EMClient.getInstance().chatManager().getConversation(message.getTo(), EMConversation.EMConversationType.GroupChat, true);
                }
                cmdMsg.addBody(cmdBody);

                // The receiving side finds the message to revoke through this attribute.
                cmdMsg.setAttribute("revoke_messageId", revoke_messageId);
                cmdMsg.setMessageStatusCallback(new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        // The local swap happens only after the CMD send succeeds; on failure the
                        // original stays and the error is passed on unchanged.
                        targetConversation.removeMessage(finalMsg.getMsgId());//删除原消息
                        targetConversation.insertMessage(object);//插入撤回消息的提示
                        finalMsg.setAttribute("type", 89);//设置撤回标志位
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(int code, String error) {
                        callback.onError(code,error);
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }
                });
                EMClient.getInstance().chatManager().sendMessage(cmdMsg);
            }
        }
    }

    public static boolean handleRevokedMessage(Context context, EMMessage message){
        if(message != null){
            EMConversation conversation = null;
            if (message.getChatType() == EMMessage.ChatType.Chat) {//单聊
                // Single chats look up the conversation by sender, and group chats by the group id
                // in getTo; any other chat type leaves conversation null.
                conversation = EMClient.getInstance().chatManager().getConversation(message.getFrom(),EMConversation.EMConversationType.Chat,true);
            } else if (message.getChatType() == EMMessage.ChatType.GroupChat) {//群聊
                conversation = EMClient.getInstance().chatManager().getConversation(message.getTo(), EMConversation.EMConversationType.GroupChat,true);
            }
            String revokeMessageId = message.getStringAttribute("revoke_messageId", null);
            if (revokeMessageId != null) {
                EMMessage revoked_msg = EMClient.getInstance().chatManager().getMessage(revokeMessageId);
                // Acts only when the original is stored locally, the revoke comes from the
                // original's sender, and the original is not already the sender-side revoke
                // notice.
                if(revoked_msg != null && message.getFrom() != null && message.getFrom().equals(revoked_msg.getFrom())
                        && !revoked_msg.getBody().toString().equals("txt:\"撤回了一条消息\"")){
                    if (revoked_msg == null) {
                        revoked_msg = conversation.getMessage(revokeMessageId, false);
                    }
                    final EMMessage object = createRevokedByPeerMessage("对方撤回了一条消息", revoked_msg);
                    // The notice shares the original's id, so the original is removed first; then
                    // the notice is inserted and saved under that id.
                    conversation.removeMessage(revoked_msg.getMsgId());
                    EMClient.getInstance().chatManager().updateMessage(revoked_msg);
                    conversation.insertMessage(object);
                    EMClient.getInstance().chatManager().saveMessage(object);
                    EMClient.getInstance().chatManager().updateMessage(object);
                    // Posted sticky, so a subscriber that registers later still receives it. Image
                    // and video revokes also post RevokeImageVideoEvent.
                    EventBus.getDefault().postSticky(new RefreshMessageAdapterEvent(object,object.getMsgId()));
                    if (revoked_msg.getType() == EMMessage.Type.IMAGE || revoked_msg.getType() == EMMessage.Type.VIDEO) {//撤回仅当撤回图片视频时
                        EventBus.getDefault().post(new RevokeImageVideoEvent(revoked_msg));
                    }
                }
            }
        }
        // Returns false in every case, whatever was handled.
        return false;
    }

    private static EMMessage createTextMessageLike(String content, EMMessage emMessage){
        // Copying the id, sender, receiver, time and chat type lets the notice take the original's
        // place. Type 89 is the same attribute that revokeMessage sets on the original.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        EMTextMessageBody body = new EMTextMessageBody(content);
        message.addBody(body);
        message.setAttribute("type", 89);
        message.setChatType(emMessage.getChatType());
        message.setMsgId(emMessage.getMsgId());
        message.setFrom(emMessage.getFrom());
        message.setTo(emMessage.getTo());
        message.setMsgTime(emMessage.getMsgTime());
        return message;
    }

    private static EMMessage createRevokedByPeerMessage(String content, EMMessage emMessage){
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        try {
            // The body names the sender from the send_nickname attribute. If reading it throws,
            // the catch adds no body and the finally block falls back to the plain content text.
            EMTextMessageBody body = new EMTextMessageBody(String.format("此条消息已被 %1$s 撤回",emMessage.getStringAttribute("send_nickname")));
            message.addBody(body);
        }catch(Exception e){

        }finally{
            if(message.getBody() == null){
                EMTextMessageBody body = new EMTextMessageBody(content);
                message.addBody(body);
            }
        }
        message.setAttribute("type", 89);
        message.setChatType(emMessage.getChatType());
        message.setMsgId(emMessage.getMsgId());
        message.setFrom(emMessage.getFrom());
        message.setTo(emMessage.getTo());
        message.setMsgTime(emMessage.getMsgTime());
        return message;
    }

}
