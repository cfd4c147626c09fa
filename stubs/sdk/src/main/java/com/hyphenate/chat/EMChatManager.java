// Stand-in for Hyphenate's IM client (com.hyphenate): sends messages to the recipients' conversations in this process and keeps each user's conversations.
package com.hyphenate.chat;

import android.net.Uri;

import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final EMClient client;
    /** Conversations of every user, by user name and conversation id. */
    private final Map<String, Map<String, EMConversation>> store = new HashMap<>();
    /** Messages that reached a user who was not logged in, handed to the listeners at the next log-in. */
    private final Map<String, List<EMMessage>> offline = new HashMap<>();
    final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    private static String owner() {
        String user = EMClient.getInstance().getCurrentUser();
        return user == null ? "" : user;
    }

    private EMConversation conversation(String owner, String id, EMConversation.EMConversationType type, boolean create) {
        synchronized (store) {
            Map<String, EMConversation> conversations = store.get(owner);
            if (conversations == null) {
                conversations = new LinkedHashMap<>();
                store.put(owner, conversations);
            }
            EMConversation conversation = conversations.get(id);
            if (conversation == null && create && id != null) {
                conversation = new EMConversation(id, type == null ? EMConversation.EMConversationType.Chat : type);
                conversations.put(id, conversation);
            }
            return conversation;
        }
    }

    private EMConversation conversationOf(String owner, EMMessage message) {
        return conversation(owner, message.conversationId(),
                EMConversation.EMConversationType.values()[message.chatType.ordinal()], true);
    }

    public EMConversation getConversation(String id) {
        return conversation(owner(), id, null, false);
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        return conversation(owner(), id, type, createIfNotExists);
    }

    public Map<String, EMConversation> getAllConversations() {
        synchronized (store) {
            Map<String, EMConversation> conversations = store.get(owner());
            return conversations == null ? new HashMap<String, EMConversation>() : new LinkedHashMap<>(conversations);
        }
    }

    /**
     * The deleteMessages flag is ignored and only this user's entry is dropped from memory,
     * whereas Hyphenate also deletes the conversation's stored messages from its local database
     * when the flag is true.
     */
    public boolean deleteConversation(String id, boolean deleteMessages) {
        synchronized (store) {
            Map<String, EMConversation> conversations = store.get(owner());
            return conversations != null && conversations.remove(id) != null;
        }
    }

    public EMMessage getMessage(String messageId) {
        for (EMConversation conversation : getAllConversations().values()) {
            EMMessage message = conversation.getMessage(messageId, false);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    public int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public void markAllConversationsAsRead() {
        for (EMConversation conversation : getAllConversations().values()) {
            conversation.markAllMessagesAsRead();
        }
    }

    public boolean updateMessage(EMMessage message) {
        EMConversation conversation = getConversation(message.conversationId());
        return conversation != null && conversation.updateMessage(message);
    }

    public void saveMessage(EMMessage message) {
        conversationOf(owner(), message).insertMessage(message);
    }

    public void importMessages(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            saveMessage(message);
        }
    }

    public void setMessageListened(EMMessage message) {
        message.listened = true;
        updateMessage(message);
    }

    /** Marks the message read here and, for its sender, as read by this user. */
    public void ackMessageRead(String to, String messageId) throws HyphenateException {
        // No acknowledgement leaves this process: the read mark is only set on both users'
        // in-memory copies, and the only failure is having no user logged in, while Hyphenate
        // sends the acknowledgement to its server.
        String user = client.getCurrentUser();
        if (user == null) {
            throw new HyphenateException("not logged in");
        }
        EMConversation mine = getConversation(to);
        EMMessage message = mine == null ? null : mine.getMessage(messageId, false);
        if (message != null) {
            message.acked = true;
        }
        EMConversation senders = conversation(to, user, null, false);
        EMMessage sent = senders == null ? null : senders.getMessage(messageId, false);
        if (sent != null) {
            sent.acked = true;
        }
    }

    /**
     * Stores the message in the sender's conversation, then, on the main thread, in the
     * conversation of each recipient (the peer, or the group's or room's members) and reports the
     * result through the message's callback.
     */
    public void sendMessage(final EMMessage message) {
        final String sender = client.getCurrentUser();
        if (message.from == null) {
            message.from = sender;
        }
        message.status = EMMessage.Status.INPROGRESS;
        if (sender != null && message.type != EMMessage.Type.CMD) {
            conversationOf(sender, message).appendMessage(message);
        }
        client.handler.post(new Runnable() {
            @Override
            public void run() {
                if (sender == null || message.to == null) {
                    message.status = EMMessage.Status.FAIL;
                    if (message.callback != null) {
                        message.callback.onError(sender == null ? EMError.USER_NOT_LOGIN : EMError.GENERAL_ERROR, sender == null ? "not logged in" : "no recipient");
                    }
                    return;
                }
                for (String recipient : recipients(message)) {
                    if (!recipient.equals(sender)) {
                        deliver(recipient, message.copyFor(EMMessage.Direct.RECEIVE));
                    }
                }
                message.status = EMMessage.Status.SUCCESS;
                if (message.callback != null) {
                    message.callback.onProgress(100, "");
                    message.callback.onSuccess();
                }
            }
        });
    }

    private List<String> recipients(EMMessage message) {
        switch (message.chatType) {
            case GroupChat:
                return client.groupManager().membersOf(message.to, message.from);
            case ChatRoom:
                EMChatRoom room = client.chatroomManager().getChatRoom(message.to);
                return room == null ? Collections.<String>emptyList() : room.getMemberList();
            default:
                return Collections.singletonList(message.to);
        }
    }

    private void deliver(String recipient, EMMessage message) {
        if (message.type != EMMessage.Type.CMD) {
            conversationOf(recipient, message).appendMessage(message);
        }
        if (recipient.equals(client.getCurrentUser())) {
            notifyListeners(Collections.singletonList(message));
        } else {
            synchronized (offline) {
                List<EMMessage> waiting = offline.get(recipient);
                if (waiting == null) {
                    waiting = new ArrayList<>();
                    offline.put(recipient, waiting);
                }
                waiting.add(message);
            }
        }
    }

    private void notifyListeners(List<EMMessage> messages) {
        List<EMMessage> normal = new ArrayList<>();
        List<EMMessage> cmd = new ArrayList<>();
        for (EMMessage message : messages) {
            (message.type == EMMessage.Type.CMD ? cmd : normal).add(message);
        }
        for (EMMessageListener listener : listeners) {
            if (!normal.isEmpty()) {
                listener.onMessageReceived(normal);
            }
            if (!cmd.isEmpty()) {
                listener.onCmdMessageReceived(cmd);
            }
        }
    }

    /** After a log-in: only the newest message of each conversation is in memory, and what arrived meanwhile is handed over. */
    void loggedIn(String user) {
        for (EMConversation conversation : getAllConversations().values()) {
            conversation.unload();
        }
        final List<EMMessage> waiting;
        synchronized (offline) {
            waiting = offline.remove(user);
        }
        if (waiting != null) {
            handOver(waiting, 0);
        }
    }

    /** Hands the waiting messages over one at a time in the order they came, each after what the one before set off on the main thread (a message before its later revoke). */
    private void handOver(final List<EMMessage> waiting, final int next) {
        client.handler.post(new Runnable() {
            @Override
            public void run() {
                notifyListeners(Collections.singletonList(waiting.get(next)));
                if (next + 1 < waiting.size()) {
                    handOver(waiting, next + 1);
                }
            }
        });
    }

    /** This machine serves the files itself: a missing local copy is copied from the remote location. */
    public void downloadAttachment(EMMessage message) {
        if (message.body instanceof EMFileMessageBody) {
            EMFileMessageBody body = (EMFileMessageBody) message.body;
            fetch(message, body.remoteUrl, body.localUrl);
        }
    }

    public void downloadThumbnail(EMMessage message) {
        if (message.body instanceof EMVideoMessageBody) {
            EMVideoMessageBody body = (EMVideoMessageBody) message.body;
            fetch(message, body.getThumbnailUrl(), body.getLocalThumb());
        } else if (message.body instanceof EMImageMessageBody) {
            EMImageMessageBody body = (EMImageMessageBody) message.body;
            fetch(message, body.getThumbnailUrl(), body.localUrl);
        }
    }

    private void fetch(EMMessage message, String remoteUrl, String localPath) {
        File local = localPath == null ? null : new File(localPath);
        try {
            if (local == null) {
                throw new IOException("no local path");
            }
            if (!local.exists()) {
                File parent = local.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (InputStream in = new FileInputStream(Uri.parse(remoteUrl).getPath());
                     OutputStream out = new FileOutputStream(local)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            message.status = EMMessage.Status.SUCCESS;
            message.progress = 100;
            if (message.callback != null) {
                message.callback.onProgress(100, "");
                message.callback.onSuccess();
            }
        } catch (IOException | RuntimeException e) {
            message.status = EMMessage.Status.FAIL;
            if (message.callback != null) {
                message.callback.onError(EMError.FILE_NOT_FOUND, "file not found: " + remoteUrl);
            }
        }
    }
}
