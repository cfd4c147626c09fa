/*
 * Carries one fixed int position, stored without any range check.
 */
package com.lanririo.guimi.event;

/**
 * 点评标签选中状态发生变化
 */
public class DIDIlabelCommentItemSelectedChangeEvent {

    public final int position;

    public DIDIlabelCommentItemSelectedChangeEvent(int position){
        this.position = position;
    }
}
