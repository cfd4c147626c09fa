/*
 * A mutable holder of the current toy's link details, changed in place through its setters as the
 * link state moves.
 */
package com.lanririo.guimi.vo;

/**
 * The local Bluetooth toy of LocalBluetoothController: its address and name, the connect state
 * (1 connected, 2 connecting, 4 not connected), its type, and whether a dropped link is to be
 * made again.
 */
public class DeviceInfo {
    /**
     * Starts as an empty string rather than null, so string methods can be called before any toy
     * is known.
     */
    private String macAddress = "";
    private String name;
    /**
     * A new instance reads as not connected until a setter reports otherwise.
     */
    private int connectState = 4;
    private int currentDeviceType;
    /**
     * False by default: a fresh record does not ask for a dropped link to be made again.
     */
    private boolean reconnected;

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getConnectState() {
        return connectState;
    }

    public void setConnectState(int connectState) {
        this.connectState = connectState;
    }

    public int getCurrentDeviceType() {
        return currentDeviceType;
    }

    public void setCurrentDeviceType(int currentDeviceType) {
        this.currentDeviceType = currentDeviceType;
    }

    public boolean isReconnected() {
        return reconnected;
    }

    public void setReconnected(boolean reconnected) {
        this.reconnected = reconnected;
    }
}
