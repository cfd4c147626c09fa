/*
 * Reads the device type from the local controller of the shared BluetoothContext instance, so
 * callers need not reach through it themselves.
 */
package com.lanririo.guimi.util;

import com.lanririo.guimi.bluetooth.BluetoothContext;

/**
 * 蓝牙工具: the type of the toy connected here (1 to 4, 0 when none is known).
 */
public class BluetoothUtils {

    public static int getDeviceType() {
        return BluetoothContext.getInstance().getLocalController().getDeviceType();
    }
}
