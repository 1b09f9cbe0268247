// Stand-in for a Bluetooth LE bike lock (the peripheral end of the radio link), on Robolectric's
// Bluetooth shadows: it advertises its name to the phone's LE scans, accepts one GATT connection with
// its service (a write and a notify characteristic), sees the phone's notification switch (CCC
// descriptor) and writes, and answers with notifications. GkLock and NokeLock speak the protocols.
package stub.devices;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.robolectric.Shadows.shadowOf;

public abstract class BleLock {
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final long ADVERTISING_INTERVAL = 100;
    private static final long RADIO_DELAY = 20;

    private final BluetoothDevice mDevice;
    private final byte[] mScanRecord;
    private final BluetoothGattService mService;
    private final BluetoothGattCharacteristic mWriteCh;
    private final BluetoothGattCharacteristic mNotifyCh;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mRssi = -60;
    private BluetoothGatt mGatt;          // the phone's connection, null while advertising
    private BluetoothGattCallback mPhone; // the phone's callbacks for it
    private boolean mNotifying;

    /** The phone's part, not the lock's: switches the phone's Bluetooth on (scans need it). */
    public static void turnOnPhoneBluetooth() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    protected BleLock(String address, String name, UUID service, UUID write, UUID notify) {
        mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(mDevice).setName(name);
        byte[] n = name.getBytes(StandardCharsets.US_ASCII);
        // advertising data: flags, complete local name
        mScanRecord = new byte[5 + n.length];
        mScanRecord[0] = 2;
        mScanRecord[1] = 1;
        mScanRecord[2] = 6;
        mScanRecord[3] = (byte) (n.length + 1);
        mScanRecord[4] = 9;
        System.arraycopy(n, 0, mScanRecord, 5, n.length);
        mService = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        mWriteCh = new BluetoothGattCharacteristic(write, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        mNotifyCh = new BluetoothGattCharacteristic(notify, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        mNotifyCh.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_READ
                | BluetoothGattDescriptor.PERMISSION_WRITE));
        mService.addCharacteristic(mWriteCh);
        mService.addCharacteristic(mNotifyCh);
        shadowOf(mDevice).setGattConnectionInterceptor(this::accept);
        mHandler.post(mAdvertising);
    }

    /** Signal strength the phone sees (default -60; the screens want more than -70 / -80). */
    public void setRssi(int rssi) {
        mRssi = rssi;
    }

    public String getAddress() {
        return mDevice.getAddress();
    }

    public boolean isConnected() {
        return mGatt != null;
    }

    /** A whole write from the phone, in the order it came. */
    protected abstract void onWrite(byte[] value);

    /** A phone has connected: a new session. */
    protected abstract void onConnected();

    /** Sends one notification to the connected phone, if it switched notifications on. */
    protected void send(final byte[] value) {
        final BluetoothGatt gatt = mGatt;
        mHandler.postDelayed(() -> {
            if (gatt == null || gatt != mGatt || !mNotifying || shadowOf(gatt).isClosed()) {
                return;
            }
            mNotifyCh.setValue(value);
            mPhone.onCharacteristicChanged(gatt, mNotifyCh, value.clone());
        }, RADIO_DELAY);
    }

    private final Runnable mAdvertising = new Runnable() {
        @Override
        public void run() {
            if (mGatt != null && shadowOf(mGatt).isClosed()) {
                disconnected();
            }
            if (mGatt == null) {
                for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(
                        shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
                    scan.onLeScan(mDevice, mRssi, mScanRecord.clone());
                }
            }
            mHandler.postDelayed(this, ADVERTISING_INTERVAL);
        }
    };

    private void accept(final BluetoothGatt gatt) {
        final ShadowBluetoothGatt link = shadowOf(gatt);
        final BluetoothGattCallback phone = link.getGattCallback();
        link.setGattCallback(new Link(phone));
        link.addDiscoverableService(mService);
        link.allowCharacteristicNotification(mNotifyCh);
        mHandler.postDelayed(() -> {
            // one phone at a time
            if (mGatt != null || link.isClosed()) {
                return;
            }
            mGatt = gatt;
            mPhone = phone;
            mNotifying = false;
            onConnected();
            link.notifyConnection(mDevice.getAddress());
        }, RADIO_DELAY);
    }

    private void disconnected() {
        mGatt = null;
        mPhone = null;
        mNotifying = false;
    }

    /** Sits between the phone's GATT client and its callbacks: what the phone does reaches the lock. */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback mApp;

        Link(BluetoothGattCallback app) {
            mApp = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED && gatt == mGatt) {
                disconnected();
            }
            mApp.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mApp.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (gatt == mGatt && descriptor.getCharacteristic() == mNotifyCh && CCC.equals(descriptor.getUuid())) {
                mNotifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            mApp.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic ch, int status) {
            byte[] value = ch.getValue() == null ? null : ch.getValue().clone();
            mApp.onCharacteristicWrite(gatt, ch, status);
            if (gatt == mGatt && ch == mWriteCh && value != null) {
                onWrite(value);
            }
        }
    }

    static byte[] hexToBytes(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    static byte[] aes(int mode, byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String bytesToHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
