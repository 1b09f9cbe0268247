/*
 * Events that a BleWrapper reports back to the screen that created it: scan results, connection
 * changes, discovered services and characteristics, values read or notified, write outcomes and
 * RSSI readings. An implementer passes itself to the BleWrapper constructor and leaves empty any
 * events it has no use for.
 */
package com.welteza.wwbike.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.List;

/**
 * BleWrapper 回调给界面的事件
 */
public interface BleWrapperUiCallbacks {
    /**
     * record holds the raw advertisement bytes and rssi the signal strength;
     * DialogCustomLockWaitingActivity matches on the device name alone.
     */
    void uiDeviceFound(BluetoothDevice device, int rssi, byte[] record);

    void uiDeviceConnected(BluetoothGatt gatt, BluetoothDevice device);

    void uiDeviceDisconnected(BluetoothGatt gatt, BluetoothDevice device);

    void uiAvailableServices(BluetoothGatt gatt, BluetoothDevice device, List<BluetoothGattService> services);

    void uiCharacteristicForService(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                                    List<BluetoothGattCharacteristic> chars);

    void uiCharacteristicsDetails(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                                  BluetoothGattCharacteristic characteristic);

    /**
     * Carries one value in several forms at once (text, integer, raw bytes and a timestamp
     * string). DialogCustomLockWaitingActivity reads only the text form, by character position.
     */
    void uiNewValueForCharacteristic(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                                     BluetoothGattCharacteristic ch, String strValue, int intValue,
                                     byte[] rawValue, String timestamp);

    void uiGotNotification(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                           BluetoothGattCharacteristic characteristic);

    void uiSuccessfulWrite(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                           BluetoothGattCharacteristic ch, String description);

    void uiFailedWrite(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                       BluetoothGattCharacteristic ch, String description);

    void uiNewRssiAvailable(BluetoothGatt gatt, BluetoothDevice device, int rssi);
}
