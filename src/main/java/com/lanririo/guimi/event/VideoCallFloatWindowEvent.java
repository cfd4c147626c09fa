/*
 * Carries one final boolean set by the constructor, and nothing else.
 */
package com.lanririo.guimi.event;

/**
 * 视频通话小窗发出的事件
 */
public class VideoCallFloatWindowEvent {

    public final boolean show;//true表示显示小窗，false表示隐藏小窗

    public VideoCallFloatWindowEvent(boolean show){
        this.show = show;
    }
}
