/*
 * Carries an int media type; values outside the two listed are not rejected.
 */
package com.lanririo.guimi.event;

/**
 * xaa等多媒体邀请
 */
public class XaaMediaComeEvent {

    public int mediaType;//1:xaa; 2:外围通话

    public XaaMediaComeEvent(int mediaType) {
        this.mediaType = mediaType;
    }
}
