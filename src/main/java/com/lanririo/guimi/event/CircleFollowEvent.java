/*
 * Wraps one Circle in a public, non-final field that receivers may reassign.
 */
package com.lanririo.guimi.event;

import com.lanririo.guimi.vo.Circle;

/**
 * Circle有新的关注时的事件
 */
public class CircleFollowEvent {
    public Circle circle;

    public CircleFollowEvent(Circle circle){
        this.circle = circle;
    }
}
