/*
 * Scans for Bluetooth LE locks for up to 10 seconds and reports the kind of lock it found through
 * the activity result. The first advertised name that passes the name and signal test sets the
 * result and finishes. The scan callback, the timeout runnable and the stop broadcast all end in
 * finish(), and onDestroy removes the timer, the receiver and the scan.
 */
package com.welteza.wwbike.dialog;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import com.welteza.wwbike.R;
import com.welteza.wwbike.activity.BaseActivity;
import com.welteza.wwbike.constant.Constant;

/**
 * 长按开锁：搜索附近的锁，Noke 锁返回 95，GK 锁返回 96；松手（action_stop_ble_scan）或超时则关闭
 */
public class DialogScanBleActivity extends BaseActivity {
    /**
     * Ten seconds in milliseconds, the delay before mTimeLimit finishes the dialog.
     */
    private static final long SCAN_TIME_LIMIT = 10 * 1000;

    private BluetoothAdapter mBluetoothAdapter;
    private Handler mHandler = new Handler();

    private BroadcastReceiver mStopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private Runnable mTimeLimit = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    private BluetoothAdapter.LeScanCallback mScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            String name = device.getName();
            // Results keep arriving while the activity finishes; this check stops a second match
            // from overwriting the result.
            if (name == null || isFinishing()) {
                return;
            }
            // 与自动开锁界面选锁的条件一致
            if (name.length() > 6 && name.startsWith("Noke") && rssi > Constant.BLUETOOTH_NOKE_RSSI) {
                setResult(95);
                finish();
            } else if (name.length() > 16 && name.startsWith("GK-") && rssi > Constant.BLUETOOTH_DEFUALT_RSSI) {
                setResult(96);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_scan_ble);
        // Registered before the adapter check, so the unconditional unregister in onDestroy always
        // has a receiver to remove, even after an early finish.
        registerReceiver(mStopReceiver, new IntentFilter("action_stop_ble_scan"));
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // With no Bluetooth service or adapter the activity finishes at once, with no result set.
        mBluetoothAdapter = manager == null ? null : manager.getAdapter();
        if (mBluetoothAdapter == null) {
            finish();
            return;
        }
        mBluetoothAdapter.startLeScan(mScanCallback);
        mHandler.postDelayed(mTimeLimit, SCAN_TIME_LIMIT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the runnable stops a late finish; stopLeScan must get the same callback
        // instance that was passed to startLeScan.
        mHandler.removeCallbacks(mTimeLimit);
        unregisterReceiver(mStopReceiver);
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(mScanCallback);
        }
    }
}
