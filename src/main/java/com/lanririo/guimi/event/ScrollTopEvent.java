/*
 * Carries only the name of a tab, as a mutable String.
 */
package com.lanririo.guimi.event;

public class ScrollTopEvent {

    public String tabName;

    public ScrollTopEvent(String tabName) {
        this.tabName = tabName;
    }
}
