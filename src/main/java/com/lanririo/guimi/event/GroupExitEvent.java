/*
 * Carries one GroupInfo in a final field set by the constructor.
 */
package com.lanririo.guimi.event;

import com.lanririo.guimi.vo.GroupInfo;

public class GroupExitEvent {

    public final GroupInfo group;

    public GroupExitEvent(GroupInfo group){
        this.group = group;
    }

}
