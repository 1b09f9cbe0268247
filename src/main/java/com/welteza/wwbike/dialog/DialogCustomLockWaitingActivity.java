/*
 * Waits for a GK lock to report that it is closed, then ends the ride on the server. onCreate
 * starts a BLE scan and a 20-second timeout. uiDeviceFound connects to the lock whose advertised
 * name carries mLockNumber. uiAvailableServices schedules the step that enables notifications, and
 * that step schedules a status query write. Each status frame that is not "closed" schedules
 * another query one second later; a "closed" frame tears down Bluetooth and sends the lock
 * request. Every step runs through MyHandler into disposeData, and mFinished stops later queries,
 * the close step and the timeout once the flow has ended or the activity is destroyed.
 */
package com.welteza.wwbike.dialog;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.welteza.wwbike.R;
import com.welteza.wwbike.activity.BaseActivity;
import com.welteza.wwbike.activity.OrderPayActivity;
import com.welteza.wwbike.ble.BleWrapper;
import com.welteza.wwbike.ble.BleWrapperUiCallbacks;
import com.welteza.wwbike.model.ModelLockInfo;
import com.welteza.wwbike.okhttp.HttpParameterUtil;
import com.welteza.wwbike.utils.BinHexOctUtil;
import com.welteza.wwbike.utils.DateUtil;
import com.welteza.wwbike.utils.PreferenceUtil;
import com.welteza.wwbike.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 蓝牙锁关锁等待：连接GK锁，查询到已关锁后结束骑行
 */
public class DialogCustomLockWaitingActivity extends BaseActivity implements BleWrapperUiCallbacks {
    // 包头7b5b, 长度01, 查询61, 数据00, 异或校验61
    private static final String FRAME_QUERY = "7b5b01610061";
    /**
     * Handler steps of this flow. They must stay distinct from 114 and -114, which disposeData
     * also switches on.
     */
    private final int WHAT_HANDLER_NOTIFICATION = 1;
    private final int WHAT_HANDLER_QUERY = 2;
    private final int WHAT_HANDLER_CLOSED = 3;
    private final int WHAT_HANDLER_TIMEOUT = 4;

    private BleWrapper mBleWrapper;
    private String mLockNumber;
    private String mBikeId;
    private String mDistance;
    /**
     * Set by the close step, the timeout and onDestroy. Checked before each query, in the close
     * and timeout steps and for incoming frames, so only the first of these outcomes acts.
     */
    private boolean mFinished;
    /**
     * Created during activity construction, so it runs on the main thread's looper; Bluetooth
     * callbacks post steps here rather than driving the wrapper themselves.
     */
    private MyHandler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_lock_waiting);
        setFinishOnTouchOutside(false);
        // Compared with characters 3 to 14 of each advertised name, so it must be exactly the
        // 12-character lock number.
        mLockNumber = getIntent().getStringExtra("lockNumber");
        mBikeId = getIntent().getStringExtra("bikeId");
        // bikeId and distance are only handed on, unchanged, to requestBikeLock.
        mDistance = getIntent().getStringExtra("distance");
        mBleWrapper = new BleWrapper(this, this);
        mBleWrapper.initialize();
        mBleWrapper.startScanning();
        // This message stays queued even after the lock closes; by then mFinished turns it into a
        // no-op.
        mHandler.sendEmptyMessageDelayed(WHAT_HANDLER_TIMEOUT, 20000);
    }

    @Override
    protected void onDestroy() {
        // Set before teardown so that queued query, close and timeout messages do nothing once the
        // wrapper is gone.
        mFinished = true;
        clearDeviceInfo();
        super.onDestroy();
    }

    /**
     * Nulls the wrapper after closing it, so getCharacteristic returns null and uiDeviceFound
     * ignores results. The null check lets onDestroy call this again after the close step has
     * already done so.
     */
    private void clearDeviceInfo() {
        if (mBleWrapper != null) {
            mBleWrapper.stopScanning();
            mBleWrapper.diconnect();
            mBleWrapper.close();
            mBleWrapper = null;
        }
    }

    /**
     * 锁服务6e400001中UUID含code的特征值
     */
    private BluetoothGattCharacteristic getCharacteristic(String code) {
        // Searches the services cached by the wrapper and returns null before discovery or after
        // teardown. If several UUIDs contain code, the first one found wins.
        if (mBleWrapper == null || mBleWrapper.getCachedServices() == null)
            return null;
        for (BluetoothGattService service : mBleWrapper.getCachedServices()) {
            // UUID.toString() is lower-case, so code and the service prefix must be lower-case
            // hex.
            if (service.getUuid().toString().contains("6e400001")) {
                for (BluetoothGattCharacteristic ch : service.getCharacteristics()) {
                    if (ch.getUuid().toString().contains(code))
                        return ch;
                }
            }
        }
        return null;
    }

    /**
     * Holds the activity weakly so delayed messages do not keep a destroyed activity alive;
     * messages that arrive after it is collected are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<DialogCustomLockWaitingActivity> mActivity;

        MyHandler(DialogCustomLockWaitingActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivity.get() != null) {
                mActivity.get().disposeData(msg);
            }
        }
    }

    private void disposeData(Message msg) {
        switch (msg.what) {
            // The first query is scheduled only after notifications are enabled on the 0003
            // characteristic. If that characteristic is missing the chain stops here, and only the
            // timeout ends the dialog.
            case WHAT_HANDLER_NOTIFICATION:
                BluetoothGattCharacteristic notify = getCharacteristic("0003");
                if (notify != null) {
                    mBleWrapper.setNotificationForCharacteristic(notify, true);
                    mHandler.sendEmptyMessageDelayed(WHAT_HANDLER_QUERY, 400);
                }
                break;
            case WHAT_HANDLER_QUERY:
                // The reply comes back through uiNewValueForCharacteristic, which schedules either
                // the next query or the close step.
                BluetoothGattCharacteristic write = getCharacteristic("0002");
                if (!mFinished && write != null) {
                    mBleWrapper.writeDataToCharacteristic(write, BinHexOctUtil.getHexBytes(FRAME_QUERY));
                }
                break;
            case WHAT_HANDLER_CLOSED: // 已关锁，结束骑行
                if (!mFinished) {
                    mFinished = true;
                    clearDeviceInfo();
                    // Falls back to the current time when no ride start time was stored.
                    String startTime = PreferenceUtil.getString("key_app_bike_start_time", DateUtil.getStringDate());
                    // mHandler is passed along; cases 114 and -114 below handle messages with
                    // those codes.
                    HttpParameterUtil.getInstance().requestBikeLock(mBikeId, mDistance, startTime,
                            DateUtil.getStringDate(), mHandler);
                }
                break;
            case WHAT_HANDLER_TIMEOUT:
                if (!mFinished) {
                    mFinished = true;
                    ToastUtil.showMsg(getString(R.string.ride_lock_timeout));
                    finish();
                }
                break;
            case 114:
                // msg.obj must be a ModelLockInfo, otherwise the cast throws.
                Intent intent = new Intent(this, OrderPayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("model", (ModelLockInfo) msg.obj);
                intent.putExtras(bundle);
                startActivity(intent);
                sendBroadcast(new Intent("action_bluetooth_custom_lock"));
                finish();
                break;
            case -114:
                // msg.obj must be a String to show.
                ToastUtil.showMsg((String) msg.obj);
                finish();
                break;
        }
    }

    @Override
    public void uiDeviceFound(BluetoothDevice device, int rssi, byte[] record) {
        // Example: the name "GK-123456789012_380" is 19 characters long, and substring(3, 15)
        // gives "123456789012", which must equal mLockNumber. The length check above 16 keeps
        // substring from throwing on short names.
        String name = device.getName();
        // 名称 GK-<12位锁编号>_<3位电压>
        if (mBleWrapper != null && name != null && name.length() > 16 && name.startsWith("GK")
                && name.substring(3, 15).equals(mLockNumber)) {
            mBleWrapper.stopScanning();
            mBleWrapper.connect(device.getAddress());
        }
    }

    @Override
    public void uiAvailableServices(BluetoothGatt gatt, BluetoothDevice device, List<BluetoothGattService> services) {
        // Defers enabling notifications by 200 ms and runs it on the handler's thread.
        mHandler.sendEmptyMessageDelayed(WHAT_HANDLER_NOTIFICATION, 200);
    }

    @Override
    public void uiNewValueForCharacteristic(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                                            BluetoothGattCharacteristic ch, String strValue, int intValue, byte[] rawValue, String timestamp) {
        // 91状态帧第14-16位为01：锁已关，否则1秒后再查询
        if (strValue != null && !mFinished && strValue.length() > 24 && strValue.substring(6, 8).equals("91")) {
            if (strValue.substring(14, 16).equals("01")) {
                mHandler.sendEmptyMessage(WHAT_HANDLER_CLOSED);
            } else {
                mHandler.sendEmptyMessageDelayed(WHAT_HANDLER_QUERY, 1000);
            }
        }
    }

    /**
     * The remaining events need no handling in this flow.
     */
    @Override
    public void uiDeviceConnected(BluetoothGatt gatt, BluetoothDevice device) {
    }

    @Override
    public void uiDeviceDisconnected(BluetoothGatt gatt, BluetoothDevice device) {
    }

    @Override
    public void uiCharacteristicForService(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                                           List<BluetoothGattCharacteristic> chars) {
    }

    @Override
    public void uiCharacteristicsDetails(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                                         BluetoothGattCharacteristic characteristic) {
    }

    @Override
    public void uiGotNotification(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                                  BluetoothGattCharacteristic characteristic) {
    }

    @Override
    public void uiSuccessfulWrite(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                                  BluetoothGattCharacteristic ch, String description) {
    }

    @Override
    public void uiFailedWrite(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                              BluetoothGattCharacteristic ch, String description) {
    }

    @Override
    public void uiNewRssiAvailable(BluetoothGatt gatt, BluetoothDevice device, int rssi) {
    }
}
