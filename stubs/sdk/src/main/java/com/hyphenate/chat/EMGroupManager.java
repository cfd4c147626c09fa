// Stand-in for Hyphenate's IM client (com.hyphenate): the groups known in this process; whoever sends to a group is one of its members.
package com.hyphenate.chat;

import com.hyphenate.EMGroupChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {
    private final EMClient client;
    private final Map<String, EMGroup> groups = new HashMap<>();
    private final List<EMGroupChangeListener> listeners = new CopyOnWriteArrayList<>();

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        listeners.add(listener);
    }

    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    /** The members a message from sender to the group reaches; a sender new to the group joins it. */
    List<String> membersOf(final String groupId, final String sender) {
        boolean joined = false;
        List<String> members;
        synchronized (this) {
            EMGroup group = groups.get(groupId);
            if (group == null) {
                group = new EMGroup(groupId);
                groups.put(groupId, group);
            }
            if (!group.members.contains(sender)) {
                group.members.add(sender);
                joined = true;
            }
            members = new ArrayList<>(group.members);
        }
        if (joined) {
            client.handler.post(new Runnable() {
                @Override
                public void run() {
                    for (EMGroupChangeListener listener : listeners) {
                        listener.onMemberJoined(groupId, sender);
                    }
                }
            });
        }
        return members;
    }
}
