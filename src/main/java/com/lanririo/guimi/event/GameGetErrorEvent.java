/*
 * Carries an int error code and its message text, both fixed once constructed.
 */
package com.lanririo.guimi.event;

public class GameGetErrorEvent {

    public final int errorCode;
    public final String errorMessage;

    public GameGetErrorEvent(int errorCode, String errorMessage){
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
