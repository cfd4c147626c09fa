// Stand-in for Hyphenate's IM client (com.hyphenate): listener of changes to the groups.
package com.hyphenate;

public interface EMGroupChangeListener {
    void onUserRemoved(String groupId, String groupName);

    void onRequestToJoinAccepted(String groupId, String groupName, String accepter);

    void onMemberJoined(String groupId, String member);

    void onMemberExited(String groupId, String member);

    void onGroupDestroyed(String groupId, String groupName);
}
