/*
 * Carries one GroupMemberInfo in a final field, stored as passed to the constructor.
 */
package com.lanririo.guimi.event;

import com.lanririo.guimi.vo.GroupMemberInfo;

/**
 * 长按某个人指定头像的时候需要用
 */
public class LongClickDesignationEvent {

    public final GroupMemberInfo member;

    public LongClickDesignationEvent(GroupMemberInfo member){
        this.member = member;
    }

}
