/*
 * An immutable event for a chosen mood label: all three fields are final and set only in the
 * constructor.
 */
package com.lanririo.guimi.event;

/**
 * 心情标签选中: the mood's code, the picture that shows it and its place in the list.
 */
public class MoodLabelChangeEvent {

    public final String code;
    public final int resShow;
    public final int position;

    public MoodLabelChangeEvent(String code, int resShow, int position) {
        this.code = code;
        this.resShow = resShow;
        this.position = position;
    }
}
