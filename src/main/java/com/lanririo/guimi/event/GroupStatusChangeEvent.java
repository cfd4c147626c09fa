/*
 * Same single GroupInfo payload as GroupStatusChangeForGroupGuideEvent, but a distinct type.
 */
package com.lanririo.guimi.event;

import com.lanririo.guimi.vo.GroupInfo;

public class GroupStatusChangeEvent {

    public final GroupInfo group;

    public GroupStatusChangeEvent(GroupInfo group){
        this.group = group;
    }

}
