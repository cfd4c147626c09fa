/*
 * Voice call counterpart of VideoCallFloatWindowEvent: one final show flag.
 */
package com.lanririo.guimi.event;

/**
 * 语音通话小窗发出的事件
 */
public class VoiceCallFloatWindowEvent {

    public final boolean show;//true表示显示小窗，false表示隐藏小窗

    public VoiceCallFloatWindowEvent(boolean show){
        this.show = show;
    }
}
