/*
 * Pairs a tab name with an int position; note that the constructor takes the name first.
 */
package com.lanririo.guimi.event;

public class ScrollTopBarState {

    public int position;

    public String tabName;

    public ScrollTopBarState(String tabName, int position) {
        this.position = position;
        this.tabName = tabName;
    }
}
