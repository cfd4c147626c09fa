// Stand-in for Hyphenate's IM client (com.hyphenate): the messages of one chat, kept in this process.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    public enum EMConversationType {Chat, GroupChat, ChatRoom}

    private final String id;
    private final EMConversationType type;
    final List<EMMessage> messages = new ArrayList<>();
    /** Index of the first message loaded into memory; older ones come through loadMoreMsgFromDB. */
    int firstLoaded;

    EMConversation(String id, EMConversationType type) {
        this.id = id;
        this.type = type;
    }

    public String conversationId() {
        return id;
    }

    public EMConversationType getType() {
        return type;
    }

    public boolean isGroup() {
        return type == EMConversationType.GroupChat;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages.subList(firstLoaded, messages.size()));
    }

    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.unread) {
                count++;
            }
        }
        return count;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : messages) {
            message.unread = false;
        }
    }

    public synchronized EMMessage getMessage(String messageId, boolean markAsRead) {
        int index = indexOf(messageId);
        if (index < 0) {
            return null;
        }
        EMMessage message = messages.get(index);
        if (markAsRead) {
            message.unread = false;
        }
        return message;
    }

    /** Loads up to pageSize messages older than startMsgId (or the newest ones when it is null). */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = startMsgId == null ? messages.size() : indexOf(startMsgId);
        if (end < 0) {
            return new ArrayList<>();
        }
        int start = Math.max(0, end - Math.max(pageSize, 0));
        firstLoaded = Math.min(firstLoaded, start);
        return new ArrayList<>(messages.subList(start, end));
    }

    public synchronized void removeMessage(String messageId) {
        int index = indexOf(messageId);
        if (index >= 0) {
            messages.remove(index);
            if (index < firstLoaded) {
                firstLoaded--;
            }
        }
    }

    /** Puts the message in time order, replacing a stored message of the same id. */
    public synchronized void insertMessage(EMMessage message) {
        int index = indexOf(message.msgId);
        if (index >= 0) {
            messages.set(index, message);
            return;
        }
        int at = messages.size();
        while (at > 0 && messages.get(at - 1).msgTime > message.msgTime) {
            at--;
        }
        messages.add(at, message);
        if (at < firstLoaded) {
            firstLoaded++;
        }
    }

    synchronized void appendMessage(EMMessage message) {
        if (indexOf(message.msgId) < 0) {
            messages.add(message);
        }
    }

    synchronized boolean updateMessage(EMMessage message) {
        int index = indexOf(message.msgId);
        if (index >= 0) {
            messages.set(index, message);
        }
        return index >= 0;
    }

    /** Empties the messages in memory; the stored ones stay. */
    public synchronized void clear() {
        firstLoaded = messages.size();
    }

    /** Leaves only the newest message in memory, as after a fresh log-in. */
    synchronized void unload() {
        firstLoaded = Math.max(0, messages.size() - 1);
    }

    private int indexOf(String messageId) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).msgId.equals(messageId)) {
                return i;
            }
        }
        return -1;
    }
}
