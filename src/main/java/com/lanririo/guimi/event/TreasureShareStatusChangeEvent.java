/*
 * Carries a share status as a plain String in a final field.
 */
package com.lanririo.guimi.event;

public class TreasureShareStatusChangeEvent {

    public final String shareStatus;

    public TreasureShareStatusChangeEvent(String shareStatus){
        this.shareStatus = shareStatus;
    }
}
