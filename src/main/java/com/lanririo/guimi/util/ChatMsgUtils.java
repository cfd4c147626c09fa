/*
 * Tracks, per group, whether a message mentioning the logged-in user has arrived.
 * onGroupMessageReceived sets a preference flag, isDesignationEnabled reads it, and
 * disableDesignation or onGroupChatOpened removes it. The flag lives in PrefUtils under a key
 * built from the group id, so it survives restarts.
 */
package com.lanririo.guimi.util;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.lanririo.guimi.AccountHandler;

/**
 * "有人@我" of the groups: set when a group message names the user ("@" and the nickname), cleared
 * when the user opens that group or reads its messages there. Kept per group in the preferences.
 */
public class ChatMsgUtils {
    private static final ChatMsgUtils instance = new ChatMsgUtils();

    public static ChatMsgUtils getInstance() {
        return instance;
    }

    /**
     * The key for one group: group id 123 gives group_designation_123.
     */
    private static String key(String groupId) {
        return "group_designation_" + groupId;
    }

    /**
     * Looks at a group message that has come in for a mention of the user.
     */
    public void onGroupMessageReceived(EMMessage message) {
        // Only text messages in group chats are checked, and only while logged in, because the
        // nickname to look for comes from the logged-in user.
        if (message.getChatType() != EMMessage.ChatType.GroupChat || message.getType() != EMMessage.Type.TXT
                || !AccountHandler.getInstance().isLogin()) {
            return;
        }
        String nickName = AccountHandler.getInstance().getLoginUser().getNickName();
        String text = ((EMTextMessageBody) message.getBody()).getMessage();
        // A plain substring test: with nickname Amy, any text containing "@Amy", such as "hi
        // @Amy!", sets the flag. An empty nickname never matches.
        if (StringUtils.isNotEmpty(nickName) && text != null && text.contains("@" + nickName)) {
            // The message's recipient is used as the group id, so the flag lands under the same
            // key that isDesignationEnabled later reads.
            PrefUtils.putBoolean(key(message.getTo()), true);
        }
    }

    public boolean isDesignationEnabled(String groupId) {
        return PrefUtils.getBoolean(key(groupId), false);
    }

    public void disableDesignation(String groupId) {
        PrefUtils.remove(key(groupId));
    }

    public void onGroupChatOpened(String groupId) {
        disableDesignation(groupId);
    }
}
