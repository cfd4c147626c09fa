/*
 * Immutable event payload carrying a single group tag string.
 */
package com.lanririo.guimi.event.sm;

public class GetGroupTagInfoEvent {
    public final String groupTag;

    public GetGroupTagInfoEvent(String groupTag) {
        this.groupTag = groupTag;
    }
}
