/*
 * Manages one Bluetooth LE link through a GATT connection. Scan results are posted to a
 * main-thread handler, which keeps a list without duplicates and tells the scan listener; a
 * timeout ends each scan after ten seconds. connect opens GATT to the address stored in
 * DeviceInfo. The GATT callback discovers services once connected and only then records the
 * connected state and broadcasts it. On failure or disconnection it closes the link, broadcasts,
 * and reconnects if DeviceInfo asks for that. init must come before anything else.
 */
package com.lanririo.guimi.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanririo.guimi.remote.model.CrlPacket;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.vo.DeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The toy near the phone, over Bluetooth LE: scans for devices, connects to the chosen one,
 * writes the control packets to it, and announces the link state ("BLE_CONNECT",
 * "BLE_DISCONNECT", "BLE_GATT_FAILURE").
 */
public class LocalBluetoothController implements IBluetoothController {
    private static final String TAG = "LocalBluetoothController";
    /**
     * Scan length in milliseconds.
     */
    private static final long SCAN_PERIOD = 10000;
    /**
     * Service and characteristic that sendPacket looks up; a write only happens on a device that
     * exposes both.
     */
    private static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");

    public interface BluetoothScanListener {
        void result(BluetoothDevice device);

        void prepare();

        void finish();

        void adapterOff();
    }

    /**
     * Non-null while a connection is open or opening; closeGatt sets it back to null.
     */
    public BluetoothGatt bluetoothGatt;

    private Context context;
    private BluetoothAdapter adapter;
    /**
     * Bound to the main looper, so device list updates, the scan timeout and reconnects all run on
     * the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DeviceInfo deviceInfo = new DeviceInfo();
    /**
     * Devices seen since the last clearDevices; getDevices returns this live list.
     */
    private final List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
    private BluetoothScanListener scanListener;
    private boolean scanning;
    /**
     * Becomes true when the first scan starts and is never reset.
     */
    private boolean scanned;
    private int deviceType;

    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Scan results arrive off the main thread; posting keeps the list and the listener on
            // the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A device that keeps advertising is reported only the first time until the
                    // list is cleared.
                    if (!devices.contains(device)) {
                        devices.add(device);
                        if (scanListener != null) {
                            scanListener.result(device);
                        }
                    }
                }
            });
        }
    };

    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Any non-success status closes GATT and reports failure, whatever newState says.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                LogUtils.info(TAG, "gatt failure " + status);
                closeGatt();
                setState(4, "com.lanririo.guimi.action.BLE_GATT_FAILURE");
            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                // The link is not counted as connected yet; onServicesDiscovered does that.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                closeGatt();
                setState(4, "com.lanririo.guimi.action.BLE_DISCONNECT");
                // The reconnect is posted to the main thread; reconnect skips it if the state is
                // already 1.
                if (deviceInfo.isReconnected()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            reconnect();
                        }
                    });
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            PrefUtils.putString("last_connect_device_name", deviceInfo.getName());
            // The only place that sets state 1, which isConnected requires.
            setState(1, "com.lanririo.guimi.action.BLE_CONNECT");
        }
    };

    public void init(Context context) {
        this.context = context.getApplicationContext();
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Without Bluetooth hardware adapter stays null, and isBluetoothEnabled then returns
        // false.
        adapter = manager == null ? null : manager.getAdapter();
    }

    public boolean isBluetoothEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    public void setScanListener(BluetoothScanListener scanListener) {
        this.scanListener = scanListener;
    }

    public List<BluetoothDevice> getDevices() {
        return devices;
    }

    public void clearDevices() {
        devices.clear();
    }

    public boolean hasScanned() {
        return scanned;
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * Scans for SCAN_PERIOD; the listener hears of each new device and of the end.
     */
    public void startScan() {
        // With Bluetooth off or missing, the listener's adapterOff is the only reply.
        if (!isBluetoothEnabled()) {
            if (scanListener != null) {
                scanListener.adapterOff();
            }
            return;
        }
        // A second call during a scan is ignored, so no second timeout is posted.
        if (scanning) {
            return;
        }
        scanning = true;
        scanned = true;
        if (scanListener != null) {
            scanListener.prepare();
        }
        adapter.startLeScan(scanCallback);
        // After 10 s scanTimeout calls stopScan, which also calls the listener's finish.
        handler.postDelayed(scanTimeout, SCAN_PERIOD);
    }

    public void stopScan() {
        if (!scanning) {
            return;
        }
        scanning = false;
        // Removing the pending timeout keeps it from cutting short a scan started later.
        handler.removeCallbacks(scanTimeout);
        adapter.stopLeScan(scanCallback);
        if (scanListener != null) {
            scanListener.finish();
        }
    }

    public void restartScan() {
        stopScan();
        // Clearing between stop and start makes devices already seen report again.
        clearDevices();
        startScan();
    }

    /**
     * Connects to the device that DeviceInfo names.
     */
    public void connect() {
        if (!isBluetoothEnabled() || TextUtils.isEmpty(deviceInfo.getMacAddress())) {
            return;
        }
        // Any earlier GATT is closed first, so only one connection exists at a time.
        closeGatt();
        // State 2 marks the attempt as under way; reconnect tries again for any state other than
        // 1.
        deviceInfo.setConnectState(2);
        BluetoothDevice device = adapter.getRemoteDevice(deviceInfo.getMacAddress());
        // autoConnect false makes a direct attempt now rather than waiting in the background.
        bluetoothGatt = device.connectGatt(context, false, gattCallback);
    }

    public void reconnect() {
        if (deviceInfo.getConnectState() != 1) {
            connect();
        }
    }

    public void disconnect() {
        // Clearing the flag first keeps the disconnected callback from calling reconnect.
        deviceInfo.setReconnected(false);
        closeGatt();
        setState(4, "com.lanririo.guimi.action.BLE_DISCONNECT");
    }

    public boolean isConnected() {
        // Requires both the state that service discovery sets and an open GATT.
        return deviceInfo.getConnectState() == 1 && bluetoothGatt != null;
    }

    /**
     * Writes the packet's model (one byte) to the toy.
     */
    public void sendPacket(CrlPacket packet) {
        if (!isConnected()) {
            return;
        }
        BluetoothGattCharacteristic characteristic = Utils.findCharacteristic(bluetoothGatt, SERVICE_UUID, WRITE_UUID);
        if (characteristic == null) {
            LogUtils.info(TAG, "no write characteristic");
            return;
        }
        // Only the low 8 bits of the model value are sent; 200 becomes the byte 0xC8.
        characteristic.setValue(new byte[]{(byte) packet.getModel().getValue()});
        Utils.writeCharacteristicLogged(bluetoothGatt, characteristic);
    }

    /**
     * The name the user gives the connected device, shown instead of the advertised one.
     */
    public void renameDevice(String name) {
        PrefUtils.putString("device_name_" + deviceInfo.getMacAddress(), name);
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    private void closeGatt() {
        if (bluetoothGatt != null) {
            // The GATT object cannot be reused after close, so the field is cleared.
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }

    private void setState(int state, String action) {
        deviceInfo.setConnectState(state);
        // Before init there is no context: the state still changes, but nothing is broadcast.
        if (context != null) {
            context.sendBroadcast(new Intent(action));
        }
    }
}
