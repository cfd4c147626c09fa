/*
 * Sends a gift notice as a chat text message through the EMClient chat manager. sendGiftMessage
 * copies gift details from a CallEndReadPacket into message attributes. sendMessageWithCallback
 * then adds the sender's VIP, gender and bubble flag from the logged-in account, attaches a status
 * callback and sends the message. Success and failure both post the same NewVoiceCallEvent on the
 * default EventBus.
 */
package com.lanririo.guimi.util;

import com.garvatix.forever.connect.model.CallEndReadPacket;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.event.NewVoiceCallEvent;
import com.lanririo.guimi.huanxin.HXHelper;

import org.greenrobot.eventbus.EventBus;

public class HxUtils {

    /**
     * 发送礼物消息给IM用户
     */
    public static void sendGiftMessage(String imUserNum, CallEndReadPacket callEndReadPacket) {

        EMMessage emMessage = EMMessage.createSendMessage(EMMessage.Type.TXT);
        try {
            String from = callEndReadPacket.getFromNickname();//from
            String to = callEndReadPacket.getOrderNo();//to
            // The count is stored as a string; for example, 3 becomes "3".
            String desc = "" + callEndReadPacket.getGiftCount();//count
            // The placeholders {from}, {to}, {obj} and {count} match the attribute keys set below.
            String template = "{from}给{to}赠送了 {obj}×{count}";
            // The packet's order number holds the receiver.
            String giftCount = callEndReadPacket.getGiftName();

            // The body is fallback text asking the user to upgrade, and the gift data travels only
            // in the attributes.
            String content = "[礼物]您的版本暂不支持查看礼物消息，请升级到最新版本后查看。";
            emMessage.addBody(new EMTextMessageBody(content));
            emMessage.setAttribute("type", 2);//礼物消息
            emMessage.setAttribute("from", from); //赠送者用户Id
            emMessage.setAttribute("to", to); //接收者用户Id
            emMessage.setAttribute("count", desc);//赠送礼物数量
            emMessage.setAttribute("template", template);//模板
            emMessage.setAttribute("obj", giftCount);
            emMessage.setAttribute("gift_id", callEndReadPacket.getGiftId());//赠送礼物ID
            emMessage.setAttribute("gift_pic", callEndReadPacket.getGiftPic());//赠送礼物的图片

            emMessage.setTo(imUserNum);
            //发送消息
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(imUserNum);

            sendMessageWithCallback(conversation, emMessage, imUserNum);

        } catch (Exception e) {
            // Any exception while reading the packet or building or sending the message is printed
            // and swallowed, so the caller gets no failure signal.
            e.printStackTrace();
        }

    }

    private static void addUserAttributes(EMMessage emMessage) {
        emMessage.setAttribute("send_user_vip", AccountHandler.getInstance().getLoginUser().getIsVip());
        emMessage.setAttribute("send_user_gender", AccountHandler.getInstance().getLoginUser().getGender());
        // bubble_color is 1 when PermissionUtil reports flag 0x2000 in the user's VIP permission,
        // otherwise 0.
        int hasFlag = PermissionUtil.hasFlag(0x2000,AccountHandler.getInstance().getLoginUser().getVipPermission()) ? 1 : 0;
        emMessage.setAttribute("bubble_color", hasFlag);
    }

    private static void sendMessageWithCallback(EMConversation conversation, EMMessage emMessage, final String imUserNum) {
        // A null message is skipped without sending.
        if (emMessage != null) {
            addUserAttributes(emMessage);
            // The callback is attached before sendMessage is called; onProgress does nothing.
            emMessage.setMessageStatusCallback(new EMCallBack() {
                @Override
                public void onSuccess() {
                    // Success and error both post the event with the converted user name, so
                    // listeners are notified whatever the delivery result.
                    EventBus.getDefault().post(new NewVoiceCallEvent("", HXHelper.convertUserName(imUserNum)));
                }

                @Override
                public void onError(int i, String s) {
                    EventBus.getDefault().post(new NewVoiceCallEvent("", HXHelper.convertUserName(imUserNum)));
                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
            EMClient.getInstance().chatManager().sendMessage(emMessage);
        }
    }


}
