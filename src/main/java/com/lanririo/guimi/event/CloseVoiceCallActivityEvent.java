/*
 * Carries a single final finishActivity flag that the constructor sets.
 */
package com.lanririo.guimi.event;

public class CloseVoiceCallActivityEvent {

    public final boolean finishActivity;

    public CloseVoiceCallActivityEvent(boolean finishActivity){
        this.finishActivity = finishActivity;
    }
}
