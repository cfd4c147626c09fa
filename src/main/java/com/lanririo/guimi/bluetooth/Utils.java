/*
 * Static helpers for Android BLE GATT work: looking up a service or characteristic by UUID on a
 * connected BluetoothGatt, and writing a characteristic after logging its bytes. The lookups
 * chain, since findCharacteristic goes through findService and returns null when either step finds
 * nothing. Static initializers fill four lookup tables that map GATT service-type, permission and
 * property constants to label strings.
 */
package com.lanririo.guimi.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.lanririo.guimi.util.LogUtils;

import java.util.HashMap;
import java.util.UUID;

public class Utils {

    /**
     * Keys are BluetoothGattService type constants; values are their printable labels.
     */
    private static HashMap<Integer, String> serviceTypeNames = new HashMap<Integer, String>();

    static {
        serviceTypeNames.put(BluetoothGattService.SERVICE_TYPE_PRIMARY, "PRIMARY");
        serviceTypeNames.put(BluetoothGattService.SERVICE_TYPE_SECONDARY, "SECONDARY");
    }

    private static HashMap<Integer, String> permissionNames = new HashMap<Integer, String>();

    static {
        permissionNames.put(BluetoothGattCharacteristic.PERMISSION_READ, "READ");
        permissionNames.put(BluetoothGattCharacteristic.PERMISSION_WRITE, "WRITE");
        permissionNames.put(BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED, "READ_ENCRYPTED");
        permissionNames.put(BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED_MITM, "READ_ENCRYPTED_MITM");
        permissionNames.put(BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED, "WRITE_ENCRYPTED");
        permissionNames.put(BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED_MITM, "WRITE_ENCRYPTED_MITM");
        permissionNames.put(BluetoothGattCharacteristic.PERMISSION_WRITE_SIGNED, "WRITE_SIGNED");
        permissionNames.put(BluetoothGattCharacteristic.PERMISSION_WRITE_SIGNED_MITM, "WRITE_SIGNED_MITM");
        // A permission value of 0 maps to the label "UNKNOW", spelled as it stands.
        permissionNames.put(0, "UNKNOW");
    }

    /**
     * Keys are single BluetoothGattCharacteristic property bits, so a combined property mask is
     * not itself a key.
     */
    private static HashMap<Integer, String> propertyNames = new HashMap<Integer, String>();

    static {
        propertyNames.put(BluetoothGattCharacteristic.PROPERTY_BROADCAST, "BROADCAST");
        propertyNames.put(BluetoothGattCharacteristic.PROPERTY_EXTENDED_PROPS, "EXTENDED_PROPS");
        propertyNames.put(BluetoothGattCharacteristic.PROPERTY_INDICATE, "INDICATE");
        propertyNames.put(BluetoothGattCharacteristic.PROPERTY_NOTIFY, "NOTIFY");
        propertyNames.put(BluetoothGattCharacteristic.PROPERTY_READ, "READ");
        propertyNames.put(BluetoothGattCharacteristic.PROPERTY_SIGNED_WRITE, "SIGNED_WRITE");
        propertyNames.put(BluetoothGattCharacteristic.PROPERTY_WRITE, "WRITE");
        propertyNames.put(BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, "WRITE_NO_RESPONSE");
    }

    /**
     * Keyed by the BluetoothGattCharacteristic permission constants, giving the same entries as
     * permissionNames, including 0 mapped to "UNKNOW".
     */
    private static HashMap<Integer, String> descriptorPermissionNames = new HashMap<Integer, String>();

    static {
        descriptorPermissionNames.put(BluetoothGattCharacteristic.PERMISSION_READ, "READ");
        descriptorPermissionNames.put(BluetoothGattCharacteristic.PERMISSION_WRITE, "WRITE");
        descriptorPermissionNames.put(BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED, "READ_ENCRYPTED");
        descriptorPermissionNames.put(BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED_MITM, "READ_ENCRYPTED_MITM");
        descriptorPermissionNames.put(BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED, "WRITE_ENCRYPTED");
        descriptorPermissionNames.put(BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED_MITM, "WRITE_ENCRYPTED_MITM");
        descriptorPermissionNames.put(BluetoothGattCharacteristic.PERMISSION_WRITE_SIGNED, "WRITE_SIGNED");
        descriptorPermissionNames.put(BluetoothGattCharacteristic.PERMISSION_WRITE_SIGNED_MITM, "WRITE_SIGNED_MITM");
        descriptorPermissionNames.put(0, "UNKNOW");
    }

    public static BluetoothGattService findService(BluetoothGatt gatt, UUID serviceUUID) {
        // BluetoothGatt.getService returns null when the device has no service with that UUID, and
        // that null is passed straight back.
        return gatt.getService(serviceUUID);
    }

    public static BluetoothGattCharacteristic findCharacteristic(BluetoothGatt gatt, UUID serviceUUID, UUID charUUID) {
        BluetoothGattService service = findService(gatt, serviceUUID);
        BluetoothGattCharacteristic characteristic = null;
        // A missing service yields null here instead of an exception, so callers test a single
        // null for both failure cases.
        if (service != null) {
            characteristic = service.getCharacteristic(charUUID);
        }
        return characteristic;
    }

    public static void writeCharacteristicLogged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // The value must already be set on the characteristic; a null array would throw here,
        // before any write is attempted.
        byte[] value = characteristic.getValue();

        StringBuffer sb = new StringBuffer();
        // Builds a comma-separated list of signed decimal bytes, so {1, -2, 3} logs as "1,-2,3"
        // and an empty array logs an empty string.
        for (int i = 0; i < value.length; i++) {
            if (i == 0) {
                sb.append(value[i]);
            } else {
                sb.append("," + value[i]);
            }
        }
        LogUtils.debug("ble", "writeCharacteristic uuid=" + characteristic.getUuid() + "\n" + "writeCharacteristic" + " value=" + sb.toString());
        // Written after the log line; the boolean result of writeCharacteristic is not returned to
        // the caller.
        gatt.writeCharacteristic(characteristic);
    }

}
