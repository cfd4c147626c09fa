/*
 * UP means the offset grew between touch down and release, DOWN that it shrank, STOP that it
 * stayed.
 */
package com.lanririo.guimi.ui.widget.ObservableScrollView;

/**
 * Direction of the last drag, handed to onUpOrCancelMotionEvent.
 */
public enum ScrollState {
    STOP,
    UP,
    DOWN
}
