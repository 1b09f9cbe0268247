/*
 * Wraps Android's Bluetooth Low Energy calls for one Activity and forwards every result to a
 * BleWrapperUiCallbacks. initialize has to run first, because it is what sets mBluetoothAdapter;
 * before that, scanning does nothing and connect returns false. connect opens one GATT connection
 * through mBleCallback, which reports the connection and starts service discovery. It then caches
 * the discovered services and reports writes and notifications. The write and notify methods act
 * on the stored mBluetoothGatt. Callbacks go straight to the UI callback on whatever thread the
 * system delivers them; nothing here switches to the UI thread.
 */
package com.welteza.wwbike.ble;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.welteza.wwbike.utils.BinHexOctUtil;

import java.util.List;
import java.util.UUID;

/**
 * 低功耗蓝牙的扫描、连接、读写，结果经 BleWrapperUiCallbacks 交给界面
 */
@TargetApi(18)
public class BleWrapper {
    // Client Characteristic Configuration：打开通知时写入
    private static final UUID CCC_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private Activity mParent;
    private BleWrapperUiCallbacks mUiCallback;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Holds only the latest connection; each connect call replaces it.
     */
    private BluetoothGatt mBluetoothGatt;
    /**
     * Filled in by onServicesDiscovered and cleared by close.
     */
    private List<BluetoothGattService> mBluetoothGattServices;

    public BleWrapper(Activity parent, BleWrapperUiCallbacks callback) {
        mParent = parent;
        mUiCallback = callback;
    }

    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) mParent.getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager != null) {
            mBluetoothAdapter = manager.getAdapter();
        }
        // When Bluetooth is off, the adapter is still stored but this returns false.
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    public void startScanning() {
        if (mBluetoothAdapter != null) {
            // The same callback object is used to start and to stop, so stopLeScan matches this
            // scan.
            mBluetoothAdapter.startLeScan(mDeviceFoundCallback);
        }
    }

    public void stopScanning() {
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(mDeviceFoundCallback);
        }
    }

    public boolean connect(String address) {
        if (mBluetoothAdapter == null || address == null) {
            return false;
        }
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        // With autoConnect false the system tries to connect directly once; the outcome arrives
        // later in onConnectionStateChange.
        mBluetoothGatt = device.connectGatt(mParent, false, mBleCallback);
        // A non-null result only means the attempt began; the actual connection is reported
        // through uiDeviceConnected.
        return mBluetoothGatt != null;
    }

    public void diconnect() {
        if (mBluetoothGatt != null) {
            // Disconnecting keeps the GATT object; the state change is reported through
            // uiDeviceDisconnected, and close is what releases the connection.
            mBluetoothGatt.disconnect();
        }
    }

    public void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        // Both fields are cleared, so later writes and notification calls return early and
        // getCachedServices gives null until the next discovery.
        mBluetoothGatt = null;
        mBluetoothGattServices = null;
    }

    /**
     * 连接并发现服务后才有值，之前为 null
     */
    public List<BluetoothGattService> getCachedServices() {
        return mBluetoothGattServices;
    }

    public void writeDataToCharacteristic(BluetoothGattCharacteristic ch, byte[] dataToWrite) {
        if (mBluetoothGatt == null || ch == null) {
            return;
        }
        // The value is placed on the characteristic object and then written; the result arrives in
        // onCharacteristicWrite as uiSuccessfulWrite or uiFailedWrite.
        ch.setValue(dataToWrite);
        mBluetoothGatt.writeCharacteristic(ch);
    }

    /**
     * Enabling takes two steps: the local registration, then a descriptor write when the
     * characteristic has the CCC descriptor. Without that descriptor, only the local step happens.
     */
    public void setNotificationForCharacteristic(BluetoothGattCharacteristic ch, boolean enabled) {
        if (mBluetoothGatt == null || ch == null) {
            return;
        }
        mBluetoothGatt.setCharacteristicNotification(ch, enabled);
        // 设备端只有在描述符写入后才会发通知
        BluetoothGattDescriptor descriptor = ch.getDescriptor(CCC_UUID);
        if (descriptor != null) {
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            mBluetoothGatt.writeDescriptor(descriptor);
        }
    }

    private BluetoothAdapter.LeScanCallback mDeviceFoundCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Every advertisement is forwarded unfiltered, so the same device can reach
            // uiDeviceFound many times.
            mUiCallback.uiDeviceFound(device, rssi, scanRecord);
        }
    };

    private BluetoothGattCallback mBleCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mUiCallback.uiDeviceConnected(gatt, gatt.getDevice());
                // Discovery starts as soon as the connection is reported, so uiAvailableServices
                // always comes after uiDeviceConnected.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mUiCallback.uiDeviceDisconnected(gatt, gatt.getDevice());
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery reports nothing and leaves the cached services unchanged.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mBluetoothGattServices = gatt.getServices();
                mUiCallback.uiAvailableServices(gatt, gatt.getDevice(), mBluetoothGattServices);
                // After the full list, each service gets its own call carrying its
                // characteristics.
                for (BluetoothGattService service : mBluetoothGattServices) {
                    mUiCallback.uiCharacteristicForService(gatt, gatt.getDevice(), service, service.getCharacteristics());
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic ch, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mUiCallback.uiSuccessfulWrite(gatt, gatt.getDevice(), ch.getService(), ch, "write ok");
            } else {
                mUiCallback.uiFailedWrite(gatt, gatt.getDevice(), ch.getService(), ch, "write failed: " + status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic ch) {
            byte[] raw = ch.getValue();
            // A null value is skipped, so neither callback fires for it.
            if (raw == null) {
                return;
            }
            mUiCallback.uiGotNotification(gatt, gatt.getDevice(), ch.getService(), ch);
            // Passes the value as hex, then its first byte read as unsigned (0xF0 gives 240, and
            // an empty value gives 0), then the raw bytes, then the current epoch milliseconds as
            // text.
            mUiCallback.uiNewValueForCharacteristic(gatt, gatt.getDevice(), ch.getService(), ch,
                    BinHexOctUtil.byte2hex(raw), raw.length > 0 ? raw[0] & 0xff : 0, raw,
                    String.valueOf(System.currentTimeMillis()));
        }
    };
}
