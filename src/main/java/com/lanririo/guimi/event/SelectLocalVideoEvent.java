/*
 * Carries a local video path String in a public mutable field.
 */
package com.lanririo.guimi.event;

public class SelectLocalVideoEvent {

    public String videoPath;   //视频地址

    public SelectLocalVideoEvent(String videoPath) {
        this.videoPath = videoPath;
    }
}
