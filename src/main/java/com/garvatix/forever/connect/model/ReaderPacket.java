/*
 * A server packet that adds result, message and send time to Packet and shows the inherited action
 * field as its code.
 */
package com.garvatix.forever.connect.model;

/**
 * 服务器推送过来的包，code 为它的 action
 */
public class ReaderPacket extends Packet {
    private String sendTime;
    private String result;
    private String message;

    public String getCode() {
        return action;
    }

    public void setCode(String code) {
        this.action = code;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        // Only the exact lowercase string "ok" counts as success; null, "OK" or any other result
        // does not.
        return "ok".equals(result);
    }

    @Override
    public String toString() {
        // For example, action "login", result "ok", message null and sendTime "123" give "login
        // status:ok msg:null tk:123".
        return action + " status:" + result + " msg:" + message + " tk:" + sendTime;
    }
}
