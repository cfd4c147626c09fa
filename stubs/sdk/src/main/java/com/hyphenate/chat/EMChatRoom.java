// Stand-in for Hyphenate's IM client (com.hyphenate): a chat room and the users in it, kept in this process.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMChatRoom {
    final String roomId;
    final List<String> members = new ArrayList<>();

    EMChatRoom(String roomId) {
        this.roomId = roomId;
    }

    /** Rooms are opened by id; the id is also their name. */
    public String getName() {
        return roomId;
    }

    public synchronized List<String> getMemberList() {
        return new ArrayList<>(members);
    }
}
