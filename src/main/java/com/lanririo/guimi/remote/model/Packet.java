/*
 * Base message model for the remote channel: a set of header fields covering action, routing,
 * ticket, status, payload and paging. toBuffer serializes it through PacketParserUtils into one
 * newline-terminated text line. The no-argument constructor adds the current login's access token
 * when logged in and sets the channel. Subclasses add their own fields and may override toBuffer.
 * The Action and Status enums define the packet types and outcomes.
 */
package com.lanririo.guimi.remote.model;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.remote.PacketParserUtils;
import com.lanririo.guimi.util.LogUtils;

import java.io.Serializable;
import java.nio.ByteBuffer;

import org.json.JSONObject;

public class Packet implements Serializable {
    /**
     * 类型
     */
    protected Action action = Action.invalid;
    /**
     * 标示
     */
    protected int sequence;
    /**
     * 平台
     */
    protected String platform = "android";
    /**
     * 设备ID
     */
    protected String deviceId = "";
    /**
     * 房间id
     */
    protected String roomId;
    /**
     * 发送人
     */
    protected String from;
    /**
     * 接收人
     */
    protected String to;
    /**
     * tk
     */
    protected String ticket;


    protected String extra;
    /**
     * 状态码
     */
    protected int code;
    /**
     * 结果
     */
    protected Status status = Status.error;

    protected String content;
    /**
     * 临时结果
     */
    private String tempData = "";
    /**
     * 返回的数据
     */
    protected JSONObject data;

    protected String sessionId;
    /**
     * 备注
     */
    protected String remark;

    protected String accessToken;

    protected int level;

    protected String payload;

    protected int priority;

    protected String channel;

    protected int index; // 索引
    protected int count; // 数量


    /**
     * Reads the access token only while an account is logged in; otherwise it stays null. The
     * channel is set to "2" on every packet built here.
     */
    public Packet() {
        if (AccountHandler.getInstance().isLogin()) {
            accessToken = AccountHandler.getInstance().getAccessToken();
        }
        channel = "2";
    }

    /**
     * Does not chain to the no-argument constructor. Packets built this way keep a null access
     * token and a null channel until they are set.
     */
    public Packet(Action action) {
        setAction(action);
    }

    @Override
    public String toString() {
        return "action:" + action.name()
                + " status:" + status.toString()
                + " access_token:" + accessToken
                + " from:" + from
                + " to:" + to
                + " tk:" + ticket;
    }

    public ByteBuffer toBuffer() {
        try {
            // A newline is appended after the serialized text, the same single byte a HeartBeat
            // sends on its own.
            String text = PacketParserUtils.serializePacket(this) + "\n";
            LogUtils.info("Origin Packet write", text);
            // getBytes uses the platform default charset. The buffer is sized to the exact byte
            // count and flipped, so it can be read from position zero.
            byte[] bytes = text.getBytes();
            ByteBuffer bb = ByteBuffer.allocate(bytes.length);
            bb.put(bytes);
            bb.flip();
            return bb;
        } catch (Exception e) {
            e.printStackTrace();
            ByteBuffer buffer = ByteBuffer.wrap("\n".getBytes());
            buffer.flip();
            return buffer;
        }
    }

    public Action getAction() {
        return action;
    }

    /**
     * Throws NullPointerException on null, so a value set here is never null.
     */
    public void setAction(Action type) {
        if (type == null) {
            throw new NullPointerException("Type cannot be null");
        }
        this.action = type;
    }

    public void setSequence(int seq) {
        sequence = seq;
    }

    /**
     * 设备ID
     */
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * The room this session's packet was last in.
     */
    public String getLastRoomId() {
        // Returns the same roomId field as getRoomId; no separate room history is kept.
        return roomId;
    }


    /**
     * The only accessor in this class for the access token, which toString also prints.
     */
    public String getAccessToken2() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }


    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * 执行结果
     */
    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * 返回的数据
     */
    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    /**
     * 消息级别
     */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }


    /**
     * 消息体
     */
    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    /**
     * 优先级
     */
    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Packet types. Most come in request and _status pairs, such as apply and apply_status.
     */
    public enum Action {
        apply,
        apply_status,
        invite,
        check,
        check_status,
        accept,
        accept_status,
        conn_status,
        refuse,
        refuse_status,
        result,
        control,
        control_status,
        close,
        close_status,
        error,
        disconnect,
        alive,
        invalid,
        cancel,
        cancel_status,
        auth,
        auth_status,
        reset,
        reset_status,
        msg,//消息类型
        didi;//滴滴消息
    }

    /**
     * Outcome of a packet. New packets hold error until a status is set.
     */
    public enum Status {
        ok,
        error
    }
}
