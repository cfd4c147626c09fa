/*
 * Immutable event payload carrying the id of one group.
 */
package com.lanririo.guimi.event.sm;

public class LyGroupDestroyEvent {
    public final String groupId;

    public LyGroupDestroyEvent(String groupId) {
        this.groupId = groupId;
    }
}
