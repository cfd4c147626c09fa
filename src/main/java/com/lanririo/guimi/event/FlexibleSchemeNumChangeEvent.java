/*
 * Carries one scheme number, kept as a String in a final field.
 */
package com.lanririo.guimi.event;

public class FlexibleSchemeNumChangeEvent {

    public final String schemeNum;

    public FlexibleSchemeNumChangeEvent(String schemeNum){
        this.schemeNum = schemeNum;
    }
}
