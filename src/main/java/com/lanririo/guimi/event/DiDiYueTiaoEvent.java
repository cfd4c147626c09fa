/*
 * Wraps one DiDiOrder in a public field that receivers may reassign.
 */
package com.lanririo.guimi.event;

import com.lanririo.guimi.vo.gson.DiDiOrder;

public class DiDiYueTiaoEvent {

    public DiDiOrder order;

    public DiDiYueTiaoEvent(DiDiOrder diDiOrder){
        this.order = diDiOrder;
    }
}
