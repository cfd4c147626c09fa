/*
 * Wraps one EMMessage in a public field that stays reassignable after construction.
 */
package com.lanririo.guimi.event;

import com.hyphenate.chat.EMMessage;

public class RevokeImageVideoEvent {

    public EMMessage message;

    public RevokeImageVideoEvent(EMMessage emMessage){
        this.message = emMessage;
    }
}
