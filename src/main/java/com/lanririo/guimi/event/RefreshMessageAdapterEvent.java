/*
 * Pairs an EMMessage with a String refresh type; both fields are public and can be reassigned
 * after construction.
 */
package com.lanririo.guimi.event;

import com.hyphenate.chat.EMMessage;

public class RefreshMessageAdapterEvent {

    public EMMessage message;

    public String refreshType;

    public RefreshMessageAdapterEvent(EMMessage emMessage, String type){
        this.message = emMessage;
        this.refreshType = type;
    }
}
