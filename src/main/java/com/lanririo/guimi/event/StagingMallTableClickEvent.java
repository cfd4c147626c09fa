/*
 * Carries one int position in a public mutable field.
 */
package com.lanririo.guimi.event;

public class StagingMallTableClickEvent {


    public int position;
    public StagingMallTableClickEvent(int position) {
        this.position = position;
    }
}
