/*
 * Base of every connection packet, sent or received. Outgoing subclasses pass an action and add
 * their own fields in fill. encode turns the packet into one JSON line, and toString and
 * toByteBuffer return that cached line. equals and hashCode pair a request with its reply, so the
 * two match in collections.
 */
package com.garvatix.forever.connect.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * 长连接数据包：一行 JSON，以换行结束；没有 action 的空包就是心跳包
 */
public class Packet {
    /**
     * 包类型，回包为服务器给的 action
     */
    protected String action;
    /**
     * 订单号
     */
    protected String orderNo;
    /**
     * 通话类型 1 语音 2 视频
     */
    protected int callType;
    private String text;
    /**
     * 发送前等待的毫秒数，重发时设置
     */
    private long sendDelay;

    public Packet() {
    }

    protected Packet(String action) {
        this.action = action;
    }

    /**
     * 生成要发送的文本，带上发送时间 tk
     */
    public void encode() {
        if (action == null) {
            text = "\n";
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("action", action);
            // tk is fixed when encode runs, so a packet sent again keeps its first timestamp
            // unless encode is called again.
            json.put("tk", String.valueOf(System.currentTimeMillis()));
            // order_no and call_type are written only when set; a call type of zero means none.
            if (orderNo != null) {
                json.put("order_no", orderNo);
            }
            if (callType != 0) {
                json.put("call_type", callType);
            }
            fill(json);
            text = json.toString() + "\n";
        } catch (JSONException e) {
            // If the JSON cannot be built, the method falls back to the heartbeat text instead of
            // throwing.
            text = "\n";
        }
    }

    /**
     * 子类写入自己的字段
     */
    protected void fill(JSONObject json) throws JSONException {
    }

    public ByteBuffer toByteBuffer() {
        return ByteBuffer.wrap(toString().getBytes(Charset.forName("UTF-8")));
    }

    public String describe() {
        return getClass().getSimpleName() + (action == null ? "(心跳)" : "(" + action + ")");
    }

    public long getSendDelay() {
        return sendDelay;
    }

    public void setSendDelay(long sendDelay) {
        this.sendDelay = sendDelay;
    }

    public String getAction() {
        return action;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    /**
     * 回包与它所回复的请求包相等：回包的 action 是请求包的 action 加 "_status"
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Two packets with the same action are not equal unless they are the same object. For
        // example, call_invite equals call_invite_status in either direction, and a packet with a
        // null action equals only itself.
        if (!(o instanceof Packet) || action == null || ((Packet) o).action == null) {
            return false;
        }
        String other = ((Packet) o).action;
        return (action + "_status").equals(other) || action.equals(other + "_status");
    }

    @Override
    public int hashCode() {
        // Stripping _status gives a request and its reply the same hash, as equals requires.
        return action == null ? 0 : action.replace("_status", "").hashCode();
    }

    @Override
    public String toString() {
        // Encodes lazily, only once; later field changes do not appear until encode is called
        // again.
        if (text == null) {
            encode();
        }
        return text;
    }
}
