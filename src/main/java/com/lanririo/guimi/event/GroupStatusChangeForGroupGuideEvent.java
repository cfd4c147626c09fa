/*
 * Its own type, though it holds the same single GroupInfo as GroupStatusChangeEvent.
 */
package com.lanririo.guimi.event;

import com.lanririo.guimi.vo.GroupInfo;

/**
 * 这个专门给群聊设定向导用
 */
public class GroupStatusChangeForGroupGuideEvent {

    public final GroupInfo group;

    public GroupStatusChangeForGroupGuideEvent(GroupInfo group){
        this.group = group;
    }

}
