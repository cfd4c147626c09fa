// Stand-in for Hyphenate's IM client (com.hyphenate): the groups known in this process; their members are those the app's server sets through the IM service's side (setMembers).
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

    /** The members a message from sender to the group reaches; none when the sender is not one of them. */
    synchronized List<String> membersOf(String groupId, String sender) {
        EMGroup group = groups.get(groupId);
        return group == null || !group.members.contains(sender) ? new ArrayList<String>() : new ArrayList<>(group.members);
    }

    /**
     * The IM service's side, which the app's server calls as a group changes (the IM's REST API): the group's
     * members become the given IM users; those new to it are announced to the listeners.
     */
    public void setMembers(final String groupId, List<String> members) {
        final List<String> joined = new ArrayList<>();
        synchronized (this) {
            EMGroup group = groups.get(groupId);
            if (group == null) {
                group = new EMGroup(groupId);
                groups.put(groupId, group);
            }
            for (String member : members) {
                if (!group.members.contains(member)) {
                    joined.add(member);
                }
            }
            group.members.clear();
            group.members.addAll(members);
        }
        if (!joined.isEmpty()) {
            client.handler.post(new Runnable() {
                @Override
                public void run() {
                    for (String member : joined) {
                        for (EMGroupChangeListener listener : listeners) {
                            listener.onMemberJoined(groupId, member);
                        }
                    }
                }
            });
        }
    }
}
