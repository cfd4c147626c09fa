/*
 * Realm model for one call record, keyed by callId. Eight fields (callId, phone, name, startTime,
 * endTime, status, type and duration) are read and written through the realmGet$/realmSet$
 * accessors of the generated proxy interface. The other six (oderId, fromUid, toUid, ownerAiaiNum,
 * startStatus and endStatus) are read and written directly by their getters and setters. The
 * constructor hooks the object into Realm's context only when the instance is a Realm proxy, so a
 * plain `new` gives a detached object.
 */
package com.garvatix.database.local;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_garvatix_database_local_CallStatuLocalInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class CallStatuLocalInfo extends RealmObject implements com_garvatix_database_local_CallStatuLocalInfoRealmProxyInterface {
    /**
     * callId is the primary key, so two records in one Realm cannot share an id, and queries or
     * deletes by callId match at most one row.
     */
    @PrimaryKey
    private String callId;
    private String phone;
    private String name;
    private long startTime;
    private long endTime;
    private int status;
    private int type;
    private int duration;
    /**
     * Exposed to callers as "orderNo" through getOrderNo and setOrderNo; the field keeps its own
     * spelling.
     */
    private String oderId;
    private String fromUid;
    private String toUid;
    private String ownerAiaiNum;
    private int startStatus;
    private int endStatus;

    /**
     * Delegates to realmGet$duration rather than the field, so a proxy subclass that overrides the
     * accessor supplies the value.
     */
    public int getDuration() {
        return realmGet$duration();
    }

    public void setDuration(int duration) {
        realmSet$duration(duration);
    }


    /**
     * Unlike the accessor-backed getters, this one returns the Java field directly.
     */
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

    /**
     * A proxy subclass must have its object context injected before any accessor runs; a plain
     * instance skips this step and keeps its values in the fields.
     */
    public CallStatuLocalInfo() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getCallId() {
        return realmGet$callId();
    }

    public void setCallId(String callId) {
        realmSet$callId(callId);
    }

    public String getPhone() {
        return realmGet$phone();
    }

    public void setPhone(String phone) {
        realmSet$phone(phone);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public long getStartTime() {
        return realmGet$startTime();
    }

    public void setStartTime(long startTime) {
        realmSet$startTime(startTime);
    }

    public long getEndTime() {
        return realmGet$endTime();
    }

    public void setEndTime(long endTime) {
        realmSet$endTime(endTime);
    }

    public int getStatus() {
        return realmGet$status();
    }

    public void setStatus(int status) {
        realmSet$status(status);
    }

    public int getType() {
        return realmGet$type();
    }

    public void setType(int type) {
        realmSet$type(type);
    }

    /**
     * The realmSet$/realmGet$ pairs below implement the proxy interface with plain field access; a
     * subclass implementing RealmObjectProxy can override them to route values elsewhere.
     */
    @Override
    public void realmSet$startTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void realmSet$status(int status) {
        this.status = status;
    }

    @Override
    public void realmSet$endTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public void realmSet$callId(String callId) {
        this.callId = callId;
    }

    @Override
    public void realmSet$type(int type) {
        this.type = type;
    }

    @Override
    public void realmSet$phone(String phone) {
        this.phone = phone;
    }

    @Override
    public void realmSet$duration(int duration) {
        this.duration = duration;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public String realmGet$callId() {
        return callId;
    }

    @Override
    public String realmGet$phone() {
        return phone;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public long realmGet$startTime() {
        return startTime;
    }

    @Override
    public long realmGet$endTime() {
        return endTime;
    }

    @Override
    public int realmGet$status() {
        return status;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public int realmGet$duration() {
        return duration;
    }
}
