package com.garvatix.database.local;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_garvatix_database_local_CallStatuLocalInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm model for one call record, keyed by callId. Public getters and setters go through the
 * proxy-interface methods below, so a managed proxy can override them.
 */
public class CallStatuLocalInfo extends RealmObject implements com_garvatix_database_local_CallStatuLocalInfoRealmProxyInterface {
    @PrimaryKey
    private String callId;
    private String phone;
    private String name;
    private long startTime;
    private long endTime;
    private int status;
    private int type;
    private int duration;
    private String oderId;
    private String fromUid;
    private String toUid;
    private String ownerAiaiNum;
    private int startStatus;
    private int endStatus;

    /**
     * Duration uses p() and f(int). f(String) sets name instead, so the argument type decides
     * which field is written.
     */
    public int getDuration() {
        return p();
    }

    public void setDuration(int duration) {
        f(duration);
    }


    public String getOrderNo() {
        return oderId;
    }

    public void setOrderNo(String orderNo) {
        this.oderId = orderNo;
    }

    public String getFromUid() {
        return fromUid;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public String getToUid() {
        return toUid;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public String getOwnerAiaiNum() {
        return ownerAiaiNum;
    }

    public void setOwnerAiaiNum(String ownerAiaiNum) {
        this.ownerAiaiNum = ownerAiaiNum;
    }

    public int getStartStatus() {
        return startStatus;
    }

    public void setStartStatus(int startStatus) {
        this.startStatus = startStatus;
    }

    public int getEndStatus() {
        return endStatus;
    }

    public void setEndStatus(int endStatus) {
        this.endStatus = endStatus;
    }

    public CallStatuLocalInfo() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).d_();
        }
    }

    public String getCallId() {
        return i();
    }

    public void setCallId(String callId) {
        d(callId);
    }

    public String getPhone() {
        return j();
    }

    public void setPhone(String phone) {
        e(phone);
    }

    public String getName() {
        return k();
    }

    public void setName(String name) {
        f(name);
    }

    public long getStartTime() {
        return l();
    }

    public void setStartTime(long startTime) {
        c(startTime);
    }

    public long getEndTime() {
        return m();
    }

    public void setEndTime(long endTime) {
        d(endTime);
    }

    public int getStatus() {
        return n();
    }

    public void setStatus(int status) {
        d(status);
    }

    public int getType() {
        return o();
    }

    public void setType(int type) {
        e(type);
    }

    /**
     * Overloads share letters: d(int) sets status, d(long) sets endTime and d(String) sets callId.
     * Passing a value of the wrong type silently writes a different field.
     */
    @Override
    public void c(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void d(int status) {
        this.status = status;
    }

    @Override
    public void d(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public void d(String callId) {
        this.callId = callId;
    }

    @Override
    public void e(int type) {
        this.type = type;
    }

    @Override
    public void e(String phone) {
        this.phone = phone;
    }

    @Override
    public void f(int duration) {
        this.duration = duration;
    }

    @Override
    public void f(String name) {
        this.name = name;
    }

    @Override
    public String i() {
        return callId;
    }

    @Override
    public String j() {
        return phone;
    }

    @Override
    public String k() {
        return name;
    }

    @Override
    public long l() {
        return startTime;
    }

    @Override
    public long m() {
        return endTime;
    }

    @Override
    public int n() {
        return status;
    }

    @Override
    public int o() {
        return type;
    }

    @Override
    public int p() {
        return duration;
    }
}
