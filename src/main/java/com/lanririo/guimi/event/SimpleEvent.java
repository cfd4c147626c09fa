/*
 * Generic pair of an int code and a String message, both reassignable.
 */
package com.lanririo.guimi.event;

/**
 * 自定义简单事件
 */
public class SimpleEvent {

    public int code;
    public String message;

    public SimpleEvent(int code, String message){
        this.code = code;
        this.message = message;
    }

}
