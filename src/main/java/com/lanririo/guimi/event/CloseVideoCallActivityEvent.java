/*
 * Carries one fixed flag, finishActivity, which is set at construction and read by receivers.
 */
package com.lanririo.guimi.event;

public class CloseVideoCallActivityEvent {

    public final boolean finishActivity;

    public CloseVideoCallActivityEvent(boolean finishActivity){
        this.finishActivity = finishActivity;
    }
}
