/*
 * Same pairing as VideoCallStatusEvent: a call state and a call error from
 * EMCallStateChangeListener, both fixed at construction.
 */
package com.lanririo.guimi.event;

import com.hyphenate.chat.EMCallStateChangeListener;

/**
 * 语音通话状态通知
 */
public class VoiceCallStatusEvent {

    public final EMCallStateChangeListener.CallState state;
    public final EMCallStateChangeListener.CallError error;

    public VoiceCallStatusEvent(EMCallStateChangeListener.CallState state, EMCallStateChangeListener.CallError error){
        this.state = state;
        this.error = error;
    }
}
