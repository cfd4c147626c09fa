// Stand-in for Hyphenate's IM client (com.hyphenate): joins and leaves chat rooms kept in this process and tells the room listeners.
package com.hyphenate.chat;

import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMError;
import com.hyphenate.EMValueCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatRoomManager {
    private final EMClient client;
    private final Map<String, EMChatRoom> rooms = new HashMap<>();
    private final List<EMChatRoomChangeListener> listeners = new CopyOnWriteArrayList<>();

    EMChatRoomManager(EMClient client) {
        this.client = client;
    }

    public void addChatRoomChangeListener(EMChatRoomChangeListener listener) {
        listeners.add(listener);
    }

    public void removeChatRoomListener(EMChatRoomChangeListener listener) {
        listeners.remove(listener);
    }

    public synchronized EMChatRoom getChatRoom(String roomId) {
        return rooms.get(roomId);
    }

    /**
     * Any non-null id opens a room, creating it when it is new, whereas Hyphenate's server lets a
     * user join only rooms that already exist.
     */
    public void joinChatRoom(final String roomId, final EMValueCallBack<EMChatRoom> callback) {
        final String user = client.getCurrentUser();
        final EMChatRoom room;
        if (user != null && roomId != null) {
            synchronized (this) {
                EMChatRoom found = rooms.get(roomId);
                if (found == null) {
                    found = new EMChatRoom(roomId);
                    rooms.put(roomId, found);
                }
                room = found;
            }
            synchronized (room) {
                if (!room.members.contains(user)) {
                    room.members.add(user);
                }
            }
        } else {
            room = null;
        }
        client.handler.post(new Runnable() {
            @Override
            public void run() {
                if (room == null) {
                    callback.onError(user == null ? EMError.USER_NOT_LOGIN : EMError.CHATROOM_INVALID_ID, user == null ? "not logged in" : "no such chat room");
                    return;
                }
                for (EMChatRoomChangeListener listener : listeners) {
                    listener.onMemberJoined(roomId, user);
                }
                callback.onSuccess(room);
            }
        });
    }

    public void leaveChatRoom(final String roomId) {
        final String user = client.getCurrentUser();
        final EMChatRoom room = getChatRoom(roomId);
        if (room == null || user == null) {
            return;
        }
        synchronized (room) {
            room.members.remove(user);
        }
        client.handler.post(new Runnable() {
            @Override
            public void run() {
                for (EMChatRoomChangeListener listener : listeners) {
                    listener.onMemberExited(roomId, room.getName(), user);
                }
            }
        });
    }
}
