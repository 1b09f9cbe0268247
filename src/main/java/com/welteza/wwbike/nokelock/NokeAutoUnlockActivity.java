/*
 * Drives an automatic Bluetooth unlock of a Noke lock, with a server fallback. Scanning from
 * onResume picks a lock, and a server lookup supplies its password fields. The activity then
 * connects, requests a token, and sends an encrypted unlock command built from that token. It
 * reports success to the server before opening the billing screen. Server results and timer ticks
 * arrive on the weakly held MyHandler and are dispatched in disposeData. mFinished is the shared
 * stop flag: if no Bluetooth unlock comes within 5.8 s, the server is polled for lock status, and
 * after 20 s the attempt gives up.
 */
package com.welteza.wwbike.nokelock;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.welteza.wwbike.MyApplication;
import com.welteza.wwbike.R;
import com.welteza.wwbike.activity.BaseActivity;
import com.welteza.wwbike.activity.BillingActivity;
import com.welteza.wwbike.ble.BleWrapper;
import com.welteza.wwbike.ble.BleWrapperUiCallbacks;
import com.welteza.wwbike.constant.Constant;
import com.welteza.wwbike.model.ModelBluetoothInfo;
import com.welteza.wwbike.model.ModelUnlock;
import com.welteza.wwbike.okhttp.HttpParameterUtil;
import com.welteza.wwbike.utils.BinHexOctUtil;
import com.welteza.wwbike.utils.LogUtil;
import com.welteza.wwbike.utils.StatusBarCompat;
import com.welteza.wwbike.utils.SystemUtil;
import com.welteza.wwbike.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own BleWrapper callback target, so every Bluetooth event reaches it through
 * the ui* methods below; UI changes made from them go through runOnUiThread.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NokeAutoUnlockActivity extends BaseActivity implements BleWrapperUiCallbacks {


    /**
     * Used as the 5 s delay before scanning stops and, times four, as the 20 s overall give-up
     * delay.
     */
    private static final long SCANNING_TIMEOUT = 5 * 1000; /* 5 seconds */
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.sdv_bike)
    SimpleDraweeView sdvBike;
    @Bind(R.id.sdv_line)
    SimpleDraweeView sdvLine;
    @Bind(R.id.progressBar)
    ProgressBar progressBar;
    @Bind(R.id.tv_progressbar)
    TextView tvProgressBar;
    @Bind(R.id.tv_unlock_status)
    TextView tvUnlockStatus;

    /**
     * Created in initData and released in clearDeviceInfo; the Bluetooth paths check it for null,
     * so they do nothing once it is cleared.
     */
    private BleWrapper mBleWrapper = null;

    /**
     * Local message codes for the progress and polling threads; they share disposeData with the
     * server codes 108, 139, 145, 146, -108 and -139, so they must not collide with them.
     */
    private final int WHAT_HANDLER_PROGRESSBAR = 5;
    private final int WHAT_HANDLER_PULL_GPRSLOCK = 6;
    /**
     * An empty lock MAC lets uiDeviceFound accept any matching Noke device; a 12-digit value
     * without colons is reformatted in initData.
     */
    private String mBikeNumber = "", mLockMac = "";
    /**
     * Built in parseData once a token reply arrives, and read later by a delayed runnable that
     * sends it.
     */
    byte[] sendDataBytes = null;
    /**
     * Filled from bytes 3 to 6 of the decrypted token reply, then copied into the unlock command.
     */
    private byte[] token = new byte[4];
    /**
     * First command sent after services are discovered; its reply carries the token. Like every
     * command, it is encrypted in sendBleData before writing.
     */
    byte[] gettoken = new byte[]{0x06, 0x01, 0x01, 0x01, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Chosen during scanning; the connection to it waits until message 139 brings the server's
     * Bluetooth info.
     */
    private BluetoothDevice mCurrentDevice;
    /**
     * Set on connection but only ever logged.
     */
    private boolean mConnected;
    /**
     * Once true, BLE replies, sends and lock-status results are ignored and the 20 s timeout does
     * nothing. It is set on unlock, on failure exits and in onDestroy, and ends status polling.
     */
    private volatile boolean mFinished;
    /**
     * Keeps the progress thread looping; the thread clears it itself after 91 ticks.
     */
    private boolean mThreadStatus;
    /**
     * Becomes true only after a successful unlock reply over Bluetooth, and keeps the 5.8 s server
     * fallback from starting.
     */
    private boolean mUnlockStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because it binds the views that initData writes to.
        initView();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "蓝牙已经开启", Toast.LENGTH_SHORT).show();
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "不允许蓝牙开启", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * 初始化界面
     */
    private void initView() {
        setContentView(R.layout.activity_unlock_waiting);
        // Fills the @Bind fields through the view binder; they are null before this call.
        ButterKnife.bind(this);
        StatusBarCompat.compat(this);
        MyApplication.instance.addActivity(this);

    }

    private MyHandler mHandler = new MyHandler(this);

    /**
     * Static with a weak reference, so pending delayed runnables and messages do not keep a
     * finished activity alive; once the activity is collected, messages are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<NokeAutoUnlockActivity> mActivity;

        MyHandler(NokeAutoUnlockActivity mActivity) {
            this.mActivity = new WeakReference<>(mActivity);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivity.get() != null) {
                mActivity.get().disposeData(msg);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void initData() {
        // The activity passes itself as both context and callback target.
        mBleWrapper = new BleWrapper(this, this);
        LogUtil.e("--initData--", mBleWrapper + "");
        tvUnlockStatus.setText(R.string.status_scaning);
        mBikeNumber = getIntent().getStringExtra("bikeNo");
        mLockMac = getIntent().getStringExtra("lockMac");
        // Example: "A1B2C3D4E5F6" becomes "A1:B2:C3:D4:E5:F6", the colon form that uiDeviceFound
        // compares against device addresses.
        if (mLockMac.length() == 12 && !mLockMac.contains(":")) {
            String address = "";
            for (int i = 0; i < mLockMac.length(); i = i + 2) {
                address += mLockMac.substring(i, i + 2) + ":";

            }
            // Removes the trailing colon the loop leaves after the last pair.
            if (address.contains(":")) {
                address = address.substring(0, address.length() - 1);
            }
            mLockMac = address;
        }
        tvTitle.setText(R.string.auto_unlock);

        progressBar.setMax(100);

        // With this icon hidden and onKeyDown consuming Back, the screen ends only through a
        // timeout, a failure message or success.
        ivBack.setVisibility(View.GONE);

        // Resets all attempt state before starting the thread and timers that read it.
        mThreadStatus = true;
        mFinished = false;
        mConnected = false;
        mUnlockStatus = false;
        mProgressCount = 0;
        tvProgressBar.setText("0%");
        progressBar.setProgress(0);
        progressBar.setMax(100);
        // Runs the progress animation: 91 ticks 20 ms apart, so the bar reaches 90% in about 1.8 s
        // and stays there.
        new Thread(mProgressBarRunnable).start();
        // Fallback: if Bluetooth has not reported an unlock within 5.8 s and the attempt has not
        // ended, the lock info is requested from the server instead. A 146 reply then starts
        // status polling.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.e("---000--", mUnlockStatus + "---mConnected-" + mConnected);
                if (!mUnlockStatus && !mFinished) {
                    LogUtil.e("---111--", mUnlockStatus + "---mConnected-" + mConnected);
                    HttpParameterUtil.getInstance().requestGprsLockInfo(mBikeNumber, mHandler);
                }
            }
        }, 5800L);
        // Gives up after SCANNING_TIMEOUT * 4 = 20 000 ms; removeCallbacksAndMessages in onDestroy
        // cancels it if the screen closes first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mFinished) {
                    mFinished = true;
                    ToastUtil.showMsg(getString(R.string.please_try_again_to_unlock));
                    finish();
                }
            }
        }, SCANNING_TIMEOUT * 4);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen re-initialises the wrapper and starts
        // a fresh 5 s scan.
        bleScanning();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming Back keeps the user from leaving in the middle of an unlock.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before callbacks are cleared, so the polling thread and any late BLE reply or send
        // see the attempt as over.
        mFinished = true;
        // Drops every pending timer and message, including the 5.8 s fallback and the 20 s
        // give-up.
        mHandler.removeCallbacksAndMessages(null);
        clearDeviceInfo();
    }

    @OnClick({R.id.iv_back})
    public void myOnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * 清除设备信息
     */
    private void clearDeviceInfo() {
        // Any exception from disconnect or close is only printed, so onDestroy still completes.
        try {
            if (mBleWrapper != null) {
                mBleWrapper.diconnect();
                mBleWrapper.close();
                LogUtil.e("----", mBleWrapper + "");
                mBleWrapper = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendBleData(String text) {
        // Sends are dropped once the attempt has ended, or before services have been discovered.
        if ((mFinished) || (mBleWrapper == null) || (mBleWrapper.getCachedServices() == null))
            return;
        // If the lock's write characteristic is missing, nothing is written and the status text
        // stays as it was.
        BluetoothGattCharacteristic mBgc = getWriteForCharacteristic();
        if (mBgc != null) {
            // The hex text is lower-cased and turned into bytes, then encrypted with
            // NokelockUtil.key and written as one characteristic value.
            text = text.toLowerCase(Locale.getDefault());
            byte[] miWen = NokelockUtil.Encrypt(BinHexOctUtil.getHexBytes(text), NokelockUtil.key);
            mBleWrapper.writeDataToCharacteristic(mBgc, miWen);
            LogUtil.e("--sendBleData--", BinHexOctUtil.getHexBytes(text) + "------" + miWen);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvUnlockStatus.setText(R.string.status_unlocking);
                }
            });
        }
    }


    /**
     * 扫面ble设备
     */
    private void bleScanning() {
        if (mBleWrapper != null) {
            // The wrapper is initialised before each scan, and the 5 s stop timer is posted before
            // scanning begins.
            mBleWrapper.initialize();
            addScanningTimeout();
            mBleWrapper.startScanning();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void monitorNotification(final String value) {
        // Notifications on the lock's read characteristic are enabled first, and the command is
        // written 100 ms later, so the reply can come back as a notification.
        if ((mBleWrapper == null) || (mBleWrapper.getCachedServices() == null))
            return;
        BluetoothGattCharacteristic mBgc = getNotificationForCharacteristic();
        // If the read characteristic is not found, the command is still sent.
        if (mBgc != null)
            mBleWrapper.setNotificationForCharacteristic(mBgc, true);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendBleData(value);
            }
        }, 100);
    }

    @Override
    public void uiDeviceFound(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
        if (mBleWrapper != null) {
            final String name = device.getName();
            final String address = device.getAddress();
            LogUtil.e("=uiDeviceFound==", device.getName() + "-name-------address-" + device.getAddress());
            // Takes the first device above the RSSI threshold whose name starts with "Noke" and is
            // longer than 6 characters, and whose address is the passed lock MAC when one was
            // passed. Scanning stops at once, so later matches are not considered.
            if ((rssi > Constant.BLUETOOTH_NOKE_RSSI) && (name != null) && (name.length() > 6) && (name.substring(0, 4).equals("Noke")) && (address != null)
                    && (mLockMac.isEmpty() || address.equals(mLockMac))) {
                // This local variable shadows the field and drops the colons, so the server lookup
                // receives the bare 12 hex digits while the field keeps its colon form.
                String mLockMac = address.replace(":", "");
                mCurrentDevice = device;
                LogUtil.w("uiDeviceFound去连接", device.getName() + "-name---" + mLockMac + "----address-" + device.getAddress() + "----rssi---" + rssi);
                // Once scanning stops here, the 5 s scan timeout has nothing left to stop.
                mBleWrapper.stopScanning();
                // Connecting waits for the reply: message 139 hands the lock's password fields to
                // NokelockUtil and then connects to mCurrentDevice.
                HttpParameterUtil.getInstance().requestBikeBluetooth("", "", mLockMac, mHandler);
                SystemUtil.setVibrator(this);
            }
        }
    }

    @Override
    public void uiDeviceConnected(BluetoothGatt gatt, final BluetoothDevice device) {
        LogUtil.e("===uiDeviceConnected===", device.getBondState() + "--state------name--" + device.getName());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvUnlockStatus.setText(R.string.status_connecting);
            }
        });
        mConnected = true;
    }

    @Override
    public void uiDeviceDisconnected(BluetoothGatt gatt, BluetoothDevice device) {
        LogUtil.e("===uiDeviceDisconnected===", device.getBondState() + "--state------name--" + device.getName());
    }

    @Override
    public void uiAvailableServices(BluetoothGatt gatt, BluetoothDevice device, List<BluetoothGattService> services) {
        LogUtil.e("-Services-", "uiAvailableServices-----" + services.size());
        // Waits 200 ms after service discovery, then enables notifications and sends the token
        // request; this starts the Bluetooth command exchange.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                monitorNotification(HexUtils.bytesToHexString(gettoken));
            }
        }, 200);
    }

    @Override
    public void uiCharacteristicForService(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, List<BluetoothGattCharacteristic> chars) {
        LogUtil.e("--ForService--", "uiCharacteristicForService-----" + service.getUuid());
    }

    @Override
    public void uiCharacteristicsDetails(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic characteristic) {
        LogUtil.e("--Details--", "uiCharacteristicsDetails-----" + service.getUuid() + "------" + characteristic.getUuid());

    }

    @Override
    public void uiNewValueForCharacteristic(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic ch, String strValue, int intValue, byte[] rawValue, String timestamp) {
        LogUtil.e("uiNewValueFor", strValue + "--strValue---uiNewValueForCharacteristic---intValue： " + intValue);
        // Replies are parsed only while the attempt is active, so nothing that arrives after
        // success or give-up can report a second unlock.
        if ((strValue != null) && (!mFinished)) {
            parseData(strValue);
        }
    }

    @Override
    public void uiGotNotification(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic characteristic) {

        LogUtil.e("uiGotNotification", "-----： " + characteristic.getValue() + "-----" + HexUtils.bytesToHexString(characteristic.getValue()));
    }

    @Override
    public void uiSuccessfulWrite(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic ch, String description) {

    }

    @Override
    public void uiFailedWrite(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic ch, String description) {

    }

    @Override
    public void uiNewRssiAvailable(BluetoothGatt gatt, BluetoothDevice device, int rssi) {

    }

    /**
     * The timer only stops scanning; if no lock was found, the attempt then waits for the 5.8 s
     * fallback or the 20 s give-up.
     */
    private void addScanningTimeout() {
        Runnable timeout = new Runnable() {
            @Override
            public void run() {
                if (mBleWrapper != null) {
                    mBleWrapper.stopScanning();
                    invalidateOptionsMenu();
                }
            }
        };
        mHandler.postDelayed(timeout, SCANNING_TIMEOUT);
    }

    /**
     * Incremented only by the progress thread, and reset in initData.
     */
    private int mProgressCount;
    private Runnable mProgressBarRunnable = new Runnable() {
        @Override
        public void run() {
            // arg1 runs from 0 to 90; when the count reaches 91 after 90 has been sent, the loop
            // exits without a final sleep.
            while (mThreadStatus) {
                Message msg = mHandler.obtainMessage();
                msg.what = WHAT_HANDLER_PROGRESSBAR;
                msg.arg1 = mProgressCount++;
                mHandler.sendMessage(msg);
                if (mProgressCount == 91) {
                    mThreadStatus = false;
                    break;
                }
                try {
                    Thread.sleep(20L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Shared with the polling thread: message 146 resets it to 12, and message 145 sets it to -1
     * so the loop's next check, -1 > 0, fails and polling stops.
     */
    private int mCountDown = 12;
    /**
     * Sends 11 down to 0, one second apart. Each value above 0 polls the GPRS lock status, and 0
     * ends the activity. Setting mFinished elsewhere stops the loop at its next check.
     */
    private Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Worked example: the check 12 > 0 passes and leaves 11, which is sent; the last pass
            // checks 1 > 0 and sends 0; then 0 > 0 fails. That makes 12 messages over about 12 s.
            while (!mFinished && mCountDown-- > 0) {
                Message msg = mHandler.obtainMessage();
                msg.what = WHAT_HANDLER_PULL_GPRSLOCK;
                msg.arg1 = mCountDown;
                mHandler.sendMessage(msg);
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }
    };
    /**
     * Set by message 146 and sent with each status poll.
     */
    private String mCommandId;

    @SuppressLint("SetTextI18n")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void disposeData(Message msg) {
        // Handles both local timer ticks and server results; the server codes carry their payload
        // in obj or arg1.
        switch (msg.what) {
            case -139:
                // 请求失败，提示并退出
                ToastUtil.showMsg((String) msg.obj);
                // Setting mFinished here also ends any polling loop at its next check.
                mFinished = true;
                finish();
                break;
            case -108:
                // 请求失败，提示并退出
                ToastUtil.showMsg((String) msg.obj);
                finish();
                break;
            case WHAT_HANDLER_PROGRESSBAR:
                // The progress thread never sends more than 90, so this check always passes for
                // its messages.
                if (msg.arg1 <= 100) {
                    tvProgressBar.setText(msg.arg1 + "%");
                    progressBar.setProgress(msg.arg1);
                }
                break;
            case WHAT_HANDLER_PULL_GPRSLOCK:
                // A 0 tick comes after 11 polls (ticks 11 down to 1) found no unlock, so the
                // attempt ends.
                if (msg.arg1 == 0) {
                    finish();
                    mFinished = true;
                } else
                    HttpParameterUtil.getInstance().requestGprsLockStatus(mCommandId, mHandler);
                break;
            case 108:
                // 开锁成功，进入计费页面
                ToastUtil.showMsg(getString(R.string.unlock_success));
                // The unlock model goes to the billing screen twice: its id as bikeId and the
                // whole object as a serializable extra, together with noteLockFlag.
                ModelUnlock dataUnlock = (ModelUnlock) msg.obj;
                Intent intentUNLock = new Intent(this, BillingActivity.class);
                intentUNLock.putExtra("bikeNo", mBikeNumber);
                intentUNLock.putExtra("bikeId", dataUnlock.getId());
                intentUNLock.putExtra("noteLockFlag", true);
                Bundle bundleUNLock = new Bundle();
                bundleUNLock.putSerializable("modelUnlock", dataUnlock);
                intentUNLock.putExtras(bundleUNLock);
                startActivity(intentUNLock);
                // Finishing leads to onDestroy, which disconnects the lock and clears pending
                // timers.
                finish();
                break;
            case 139:
                /*** 获取蓝牙信息 */
                ModelBluetoothInfo dataBluetoothInfo = (ModelBluetoothInfo) msg.obj;
                // Connecting goes ahead only when the server reports Bluetooth as "1" and the
                // protocol as "NoteLock"; otherwise the attempt waits for the fallback or the
                // give-up.
                if (dataBluetoothInfo.getHasBluetooth().equals("1")) {
                    if (dataBluetoothInfo.getProtocol().equals("NoteLock")) {
                        try {
                            // Passes the server's two Bluetooth password fields to NokelockUtil
                            // before connecting; an exception is only printed, and the connect
                            // still goes ahead.
                            NokelockUtil.disposeStrKeyPassword(dataBluetoothInfo.getBluetoothPassWord(), dataBluetoothInfo.getBluetoothOpenPwd());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The server's bike number replaces the one from the intent and is the one
                        // that later unlock reports use.
                        mBikeNumber = dataBluetoothInfo.getBikeNumber();
                        if (mBleWrapper != null && mCurrentDevice != null) {
                            mBleWrapper.connect(mCurrentDevice.getAddress());
                        }
                    }
                }
                break;
            case 145:
                // 锁状态为 1 时上报开锁
                if (msg.arg1 == 1 && !mFinished) {
                    mFinished = true;
                    mCountDown = -1;

                    // Reports the unlock with the same server call the Bluetooth path uses, so
                    // both routes end in message 108.
                    HttpParameterUtil.getInstance().requestBikeUnlock(mBikeNumber, "1", mHandler);
                }
                break;
            case 146:
                // 保存指令ID，开始轮询锁状态
                mCommandId = (String) msg.obj;
                // Resetting the count gives each new command id a full run of ticks.
                mCountDown = 12;
                new Thread(mCountDownRunnable).start();
                break;
        }
    }

    // 解析数据
    private void parseData(String value) {
        // Only the first 16 bytes are decrypted; a null result or fewer than 16 bytes is ignored.
        final byte[] bytes = HexUtils.hexStringToBytes(value);
        if (bytes == null || bytes.length < 16) {
            return;
        }

        byte[] x = new byte[16];
        System.arraycopy(bytes, 0, x, 0, 16);
        byte[] decrypt = NokelockUtil.Decrypt(x, NokelockUtil.key);
        // Upper-cased so that the prefix checks below match upper-case hex; the first two bytes
        // choose the branch.
        String decryptString = HexUtils.bytesToHexString(decrypt).toUpperCase();
        Log.e("parseData", "value:" + decryptString);

        if (decryptString.startsWith("0602")) {
            // Repeats the prefix check on the raw bytes and also requires a full 16-byte result.
            if (decrypt != null && decrypt.length == 16 && decrypt[0] == 0x06 && decrypt[1] == 0x02) {
                token[0] = decrypt[3];
                token[1] = decrypt[4];
                token[2] = decrypt[5];
                token[3] = decrypt[6];
                // Logs bytes 8 and 9 as a version number; for example, characters "01" and "02" at
                // 16 to 20 give "1.2".
                LogUtil.w("当前版本：", (Integer.parseInt(decryptString.substring(16, 18), 16) + "." + (Integer.parseInt(decryptString.substring(18, 20), 16))));
                Log.e("--token--", token[0] + "---" + token[1] + "---" + token[2] + "----" + token[3]);
                // Combines the six password bytes with the token just received, so this command
                // can only be built after this reply; the last three bytes are zero.
                sendDataBytes = new byte[]{0x05, 0x01, 0x06, (byte) NokelockUtil.password[0], (byte) NokelockUtil.password[1], (byte) NokelockUtil.password[2], (byte) NokelockUtil.password[3]
                        , (byte) NokelockUtil.password[4], (byte) NokelockUtil.password[5], token[0], token[1], token[2], token[3], 0, 0, 0};

                // After 100 ms, re-enables notifications and sends the command, following the same
                // path as the token request.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        monitorNotification(HexUtils.bytesToHexString(sendDataBytes));
                    }
                }, 100);


            }
        } else if (decryptString.startsWith("0202")) {
            if (decryptString.startsWith("020201FF")) {
                LogUtil.w("获取电量失败", decryptString);
            } else {
                // Characters 6 to 8 are decrypt[3]; for example, "50" logs 80.
                LogUtil.w("当前电量：", Integer.parseInt(decryptString.substring(6, 8), 16) + "");
            }
        } else if (decryptString.startsWith("0502")) {
            // Only the 05020101 form counts as a failure; any other 0502 reply is treated as a
            // success.
            if (decryptString.startsWith("05020101")) {
                LogUtil.e("开锁失败", decryptString);
                // On failure no retry is sent; the 5.8 s server fallback stays free to run.
                mUnlockStatus = false;
            } else {
                // mFinished is set before the server report, so a repeated 0502 reply cannot
                // report the unlock twice.
                mFinished = true;
                mUnlockStatus = true;
                HttpParameterUtil.getInstance().requestBikeUnlock(mBikeNumber, "1", mHandler);
                LogUtil.e("开锁成功", decryptString);
            }
        } else if (decryptString.startsWith("050F")) {

            // This branch and the ones after it only log the reply; none of them changes state.
            if (decryptString.startsWith("050F0101")) {
                LogUtil.w("当前操作：锁已关闭", decryptString);
            } else {
                LogUtil.w("当前操作：锁已开启", decryptString);
            }

        } else if (decryptString.startsWith("050D")) {
            if (decryptString.startsWith("050D0101")) {
                LogUtil.w("当前操作：复位失败", decryptString);
            } else {
                LogUtil.w("当前操作：复位成功", decryptString);
            }

        } else if (decryptString.startsWith("0508")) {
            if (decryptString.startsWith("05080101")) {
                LogUtil.w("当前操作：上锁失败", decryptString);
            } else {
                LogUtil.w("当前操作：上锁成功", decryptString);
            }

        } else if (decryptString.startsWith("0505")) {
            if (decryptString.startsWith("05050101")) {
                LogUtil.w("当前操作：修改密码失败", decryptString);
            } else {
                LogUtil.w("当前操作：修改密码成功", decryptString);
            }
        }


    }

    /**
     * Searches only the first service whose UUID matches bltServerUUID; if that service has no
     * readDataUUID characteristic, the result is null. Callers must check getCachedServices for
     * null first, as both callers do.
     */
    private BluetoothGattCharacteristic getNotificationForCharacteristic() {
        BluetoothGattCharacteristic mBgc = null;
        for (int i = 0; i < mBleWrapper.getCachedServices().size(); i++) {
            BluetoothGattService service = mBleWrapper.getCachedServices().get(i);
            if (service.getUuid().equals(NokelockUtil.bltServerUUID)) {
                for (int j = 0; j < service.getCharacteristics().size(); j++) {
                    if (service.getCharacteristics().get(j).getUuid().equals(NokelockUtil.readDataUUID)) {
                        mBgc = service.getCharacteristics().get(j);
                        break;
                    }
                }
                break;
            }

        }
        return mBgc;
    }

    /**
     * Does the same search for writeDataUUID; a null result means sendBleData writes nothing.
     */
    private BluetoothGattCharacteristic getWriteForCharacteristic() {
        BluetoothGattCharacteristic mBgc = null;
        for (int i = 0; i < mBleWrapper.getCachedServices().size(); i++) {
            BluetoothGattService service = mBleWrapper.getCachedServices().get(i);
            if (service.getUuid().equals(NokelockUtil.bltServerUUID)) {
                for (int j = 0; j < service.getCharacteristics().size(); j++) {
                    if (service.getCharacteristics().get(j).getUuid().equals(NokelockUtil.writeDataUUID)) {
                        mBgc = service.getCharacteristics().get(j);
                        break;
                    }
                }
                break;
            }

        }
        return mBgc;
    }

}
