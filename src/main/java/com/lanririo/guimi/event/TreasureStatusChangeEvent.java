/*
 * Status is a free String, unchecked against the values listed in the class comment.
 */
package com.lanririo.guimi.event;

/**
 * gift=礼物
 * card=坐驾
 * voice=声音
 */
public class TreasureStatusChangeEvent {

    public final String status;

    public TreasureStatusChangeEvent(String status){
        this.status = status;
    }
}
