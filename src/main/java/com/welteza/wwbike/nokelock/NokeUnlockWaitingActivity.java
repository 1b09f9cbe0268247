/*
 * Drives one unlock attempt for a bike lock, first over Bluetooth LE and then over the network as
 * a fallback, while showing a progress bar and status text. onCreate reads the bike number and
 * lock MAC from the intent and schedules two timers. onResume starts a scan; a device with a
 * matching address is connected, and once services are known a first encrypted request is written.
 * The lock's reply yields a token that is sent back with the password, and a success reply, or a
 * network poll reporting success, asks the server to record the unlock and opens the billing
 * screen. One MyHandler carries every timer, thread tick and request result, and the volatile
 * mFinished flag stops each path once any of them has ended the attempt.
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
import com.welteza.wwbike.model.ModelUnlock;
import com.welteza.wwbike.okhttp.HttpParameterUtil;
import com.welteza.wwbike.utils.LogUtil;
import com.welteza.wwbike.utils.StatusBarCompat;
import com.welteza.wwbike.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

/**
 * 开锁等待页
 * 用锁的mac地址去连接蓝牙开锁
 */

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NokeUnlockWaitingActivity extends BaseActivity implements BleWrapperUiCallbacks {
    private BleWrapper mBleWrapper = null;                                                          //Ble框架
    private final int WHAT_HANDLER_PROGRESSBAR = 5;
    /**
     * Tick codes for the two worker threads; disposeData switches on them in the same switch as
     * the codes -108, 108, 145 and 146, so they must stay distinct from those.
     */
    private final int WHAT_HANDLER_PULL_GPRSLOCK = 6;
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
    private String mBikeNumber = "";
    /**
     * Read from the intent in initData and reformatted there so it can be compared with
     * BluetoothDevice.getAddress() in the scan callback.
     */
    private String mLockMac = "";
    /**
     * Second request, built in parseData from the password and the token; a delayed runnable reads
     * it, so it must stay set until that runs.
     */
    byte[] sendDataBytes = null;
    private static final long SCANNING_TIMEOUT = 5 * 1000; /* 5 seconds */
    /**
     * Built while the activity object is constructed, so it is bound to the main thread's looper
     * and every delayed step below runs there.
     */
    private MyHandler mHandler = new MyHandler(this);
    /**
     * Filled from bytes 3 to 6 of the lock's first reply; it is not cleared between attempts.
     */
    private byte[] token = new byte[4];

    /**
     * First request of the handshake, turned into hex and encrypted before it is written once
     * services are discovered.
     */
    byte[] gettoken = {0x06, 0x01, 0x01, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    /**
     * Loop flag for the progress thread: set true in initData and cleared by that thread itself
     * after its last step.
     */
    private boolean mThreadStatus;
    private int mProgressCount = 0;
    /**
     * Read on the countdown thread, in BLE callbacks and on the handler; once true, no more data
     * is written or parsed and the 20-second timeout does nothing.
     */
    private volatile boolean mFinished;  //网络状态停掉操作
    private boolean mConnected;
    /**
     * True only after the lock answers the password request with a success reply; the 5.8-second
     * check uses it to decide whether to query the network.
     */
    private boolean mUnlockStatus;
    /**
     * Set from a 146 message and passed to every status poll.
     */
    private String mCommandId;

    /**
     * 更新进度条
     */
    private Runnable mProgressBarRunnable = new Runnable() {
        @Override
        public void run() {
            // Sends 0, 1, … 90 about 20 ms apart, so the bar climbs to 90% in roughly 1.8 s and
            // then stops without waiting for the unlock. The counter is raised after it is copied
            // into the message, so it reads 91 right after 90 is sent.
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
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 倒计数
     */
    private int mCountDown = 12;
    /**
     * mCountDown starts at 12, is reset to 12 by each 146 message, and is set to -1 on a 145
     * success so the loop fails its next test.
     */
    private Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            // The value is decremented after the test, so the loop sends 11, 10, … 0 about a
            // second apart. The handler finishes on 0, and setting mFinished ends the loop at its
            // next test.
            while (!mFinished && mCountDown-- > 0) {
                Message msg = mHandler.obtainMessage();
                msg.what = WHAT_HANDLER_PULL_GPRSLOCK;
                msg.arg1 = mCountDown;
                mHandler.sendMessage(msg);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The results -1 and 0 are the values of Activity.RESULT_OK and Activity.RESULT_CANCELED.
        if (requestCode == 1) {
            if (resultCode == -1) {
                Toast.makeText(this, "蓝牙已经开启", Toast.LENGTH_SHORT).show();
            } else if (resultCode == 0) {
                Toast.makeText(this, "不允许蓝牙开启", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initView() {
        setContentView(R.layout.activity_unlock_waiting);
        // The layout must be set before ButterKnife.bind, or the required view lookups fail.
        ButterKnife.bind(this);
        StatusBarCompat.compat(this);
        MyApplication.instance.addActivity(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void initData() {
        // Passing this as the callback routes every scan, connection and data event to the ui*
        // methods below.
        mBleWrapper = new BleWrapper(this, this);
        LogUtil.e("--initData--", "" + mBleWrapper);
        tvUnlockStatus.setText(R.string.status_scaning);

        String title = getIntent().getStringExtra("title");
        mBikeNumber = getIntent().getStringExtra("bikeNo");
        mLockMac = getIntent().getStringExtra("lockMac");
        String tmpMac = "";
        // A bare 12-character MAC is split into pairs joined with colons: 0A1B2C3D4E5F becomes
        // 0A:1B:2C:3D:4E:5F once the trailing colon is cut. Any other form is kept as given, so it
        // must already match the device address text exactly.
        if (mLockMac.length() == 12 && !mLockMac.contains(":")) {
            for (int i = 0; i < mLockMac.length(); i += 2) {
                tmpMac += mLockMac.substring(i, i + 2) + ":";
            }
            if (tmpMac.contains(":")) {
                tmpMac = tmpMac.substring(0, tmpMac.length() - 1);
            }
            mLockMac = tmpMac;
        }
        tvTitle.setText(title);
        progressBar.setMax(100);
        // With this image hidden and the back key swallowed in onKeyDown, the screen closes only
        // through the timers or a result message.
        ivBack.setVisibility(View.GONE);

        // All attempt flags are reset before the progress thread starts, so that thread sees
        // mThreadStatus as true.
        mThreadStatus = true;             //状态
        mFinished = false;
        mConnected = false;
        mUnlockStatus = false;
        mProgressCount = 0;
        tvProgressBar.setText("0%");
        progressBar.setProgress(0);
        progressBar.setMax(100);
        new Thread(mProgressBarRunnable).start();

        //5.8s 后还没开锁成功，通过网络去读取锁的信息
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.e("---000--", "" + mUnlockStatus + "---mConnected-" + mConnected);
                if (!mUnlockStatus) {
                    LogUtil.e("---111--", "" + mUnlockStatus + "---mConnected-" + mConnected);
                    HttpParameterUtil.getInstance().requestGprsLockInfo(mBikeNumber, mHandler);
                }
            }
        }, 5800);

        //20秒如果没有开锁
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mFinished) {
                    mFinished = true;
                    ToastUtil.showMsg(getString(R.string.please_try_again_to_unlock));
                    finish();
                }
            }
        }, 20000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume initialises the wrapper and scans again with a fresh 5-second timeout; once
        // onDestroy has nulled the wrapper, nothing scans.
        bleScanning();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Order matters. mFinished stops the countdown thread and blocks late writes and parsing,
        // then removing callbacks drops every pending timer and message, and only then is the
        // connection closed. The progress thread ends on its own after its last step.
        mFinished = true;
        mHandler.removeCallbacksAndMessages(null);
        clearDeviceInfo();
    }

    @OnClick(R.id.iv_back)
    public void myOnClick(View view) {
        // Only the back image is bound to this method, so the switch has a single case.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void clearDeviceInfo() {
        try {
            // Disconnects before closing and then nulls the field, which makes the null checks in
            // the callbacks and helpers return early; any exception during teardown is printed and
            // ignored.
            if (mBleWrapper != null) {
                mBleWrapper.diconnect();
                mBleWrapper.close();
                LogUtil.e("----", "" + mBleWrapper);
                mBleWrapper = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    *
    *   数据发送
    *
    * */
    private void sendBleData(String value) {
        // Nothing is written once the attempt has ended or before services are cached. The hex
        // text is lower-cased, turned into bytes, encrypted with the shared key and written; if
        // the write characteristic is missing, nothing happens and the status text stays as it
        // was.
        if (!mFinished) {
            if (mBleWrapper == null || mBleWrapper.getCachedServices() == null) {
                return;
            }
            final BluetoothGattCharacteristic mBgc = getWriteForCharacteristic();
            if (mBgc != null) {
                String value0 = value.toLowerCase(Locale.getDefault());
                byte[] encrypted = NokelockUtil.Encrypt(HexUtils.hexStringToBytes(value0), NokelockUtil.key);
                mBleWrapper.writeDataToCharacteristic(mBgc, encrypted);
                LogUtil.e("--sendBleData--", value0 + "-----" + HexUtils.hexStringToBytes(value0)
                        + "------" + encrypted);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvUnlockStatus.setText(R.string.status_unlocking);
                    }
                });
            }
        }
    }

    /**
     * 发起蓝牙扫描
     */
    private void bleScanning() {
        // Does nothing after clearDeviceInfo has nulled the wrapper. The stop is queued before
        // scanning starts, so every scan has a timeout pending.
        if (mBleWrapper != null) {
            mBleWrapper.initialize();
            addScanningTimeout();           //扫描超时
            mBleWrapper.startScanning();
        }
    }

    /*
    *   获取数据更新
    * */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void monitorNotification(final String value) {
        // Turns on notifications for the read characteristic, then waits 100 ms before writing, so
        // the subscription is requested ahead of the request the lock answers. It serves both the
        // token request and the password request, and the write still goes ahead if the read
        // characteristic is missing.
        if (mBleWrapper == null || mBleWrapper.getCachedServices() == null) {
            return;
        }
        final BluetoothGattCharacteristic mBgc = getNotificationForCharacteristic();
        if (mBgc != null) {
            mBleWrapper.setNotificationForCharacteristic(mBgc, true);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendBleData(value);
            }
        }, 100);
    }

    /*
    *
    *   扫描到设备的回调
    *
    * */
    @Override
    public void uiDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (mBleWrapper == null)
            return;

        // Both the name prefix and the exact address must match before the scan is stopped and
        // that address is connected.
        String mane = device.getName();
        String adress = device.getAddress();
        LogUtil.e("=uiDeviceFound==", device.getName() + "-name-------address-"
                + device.getAddress());
        if (mane != null && mane.startsWith("Noke") && adress != null && adress.equals(mLockMac)) {
            LogUtil.w("uiDeviceFound去连接", device.getName() + "-name-------address-" + mLockMac +
                    "-----" + device.getAddress() + "----rssi---" + rssi);
            mBleWrapper.stopScanning();
            mBleWrapper.connect(device.getAddress());
        }
    }

    @Override
    public void uiDeviceConnected(BluetoothGatt gatt, BluetoothDevice device) {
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
    public void uiAvailableServices(BluetoothGatt gatt, BluetoothDevice device,
                                    List<BluetoothGattService> services) {
        LogUtil.e("-Services-", "uiAvailableServices-----" + services.size());

        // The first request goes out 200 ms after discovery; gettoken is turned into hex because
        // monitorNotification and sendBleData take hex text.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                monitorNotification(HexUtils.bytesToHexString(gettoken));
            }
        }, 200);
    }

    @Override
    public void uiCharacteristicForService(BluetoothGatt gatt, BluetoothDevice device,
                                           BluetoothGattService service, List<BluetoothGattCharacteristic>
                                                   chars) {
        LogUtil.e("--ForService--", "uiCharacteristicForService-----" + service.getUuid());
    }

    @Override
    public void uiCharacteristicsDetails(BluetoothGatt gatt, BluetoothDevice device,
                                         BluetoothGattService service, BluetoothGattCharacteristic
                                                 characteristic) {
        LogUtil.e("--Details--", "uiCharacteristicsDetails-----" + service.getUuid() + "------"
                + characteristic.getUuid());
    }

    @Override
    public void uiSuccessfulWrite(BluetoothGatt gatt, BluetoothDevice device,
                                  BluetoothGattService service,
                                  BluetoothGattCharacteristic ch, String description) {
    }

    @Override
    public void uiFailedWrite(BluetoothGatt gatt, BluetoothDevice device,
                              BluetoothGattService service,
                              BluetoothGattCharacteristic ch, String description) {
    }

    @Override
    public void uiNewValueForCharacteristic(BluetoothGatt gatt, BluetoothDevice device,
                                            BluetoothGattService service, BluetoothGattCharacteristic
                                                    ch, String strValue, int intValue, byte[]
                                                    rawValue, String timestamp) {
        LogUtil.e("uiNewValueFor", strValue + "--strValue---uiNewValueForCharacteristic" +
                "---intValue： " + intValue);
        // Replies are parsed only while the attempt is live, and parseData reads strValue as hex
        // text.
        if (strValue != null && !mFinished)
            parseData(strValue);
    }

    @Override
    public void uiGotNotification(BluetoothGatt gatt, BluetoothDevice device,
                                  BluetoothGattService service,
                                  BluetoothGattCharacteristic characteristic) {
        LogUtil.e("uiGotNotification", "-----： " + characteristic.getValue() + "-----" +
                HexUtils.bytesToHexString(characteristic.getValue()));
    }

    @Override
    public void uiNewRssiAvailable(BluetoothGatt gatt, BluetoothDevice device, int rssi) {

    }

    /**
     * 扫描超时的runnable
     */
    private void addScanningTimeout() {
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                if (mBleWrapper != null) {
                    mBleWrapper.stopScanning();
                    // This stop fires 5 s after it was queued, even if a device was already found;
                    // invalidateOptionsMenu only asks for the options menu to be rebuilt.
                    invalidateOptionsMenu();
                }
            }
        };
        mHandler.postDelayed(r, SCANNING_TIMEOUT);
    }

    /**
     * Holds the activity weakly so queued messages do not keep it alive; once it has been
     * collected, incoming messages are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<NokeUnlockWaitingActivity> mActivity;

        MyHandler(NokeUnlockWaitingActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivity.get() != null)
                mActivity.get().disposeData(msg);
        }
    }

    /**
     * 处理handler的数据
     */
    @SuppressLint("SetTextI18n")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void disposeData(Message msg) {
        // Every handler message lands here on the main thread: the codes -108, 108, 145 and 146,
        // which this class does not define, and the two thread ticks. Codes -108 and 108 both
        // close the screen, and 108 expects a ModelUnlock in obj, which is passed with its id and
        // the bike number to the billing screen.
        switch (msg.what) {
            case -108:
                ToastUtil.showMsg((String) msg.obj);
                finish();
                break;
            case 108:              //开锁108
                ToastUtil.showMsg(getString(R.string.unlock_success));
                ModelUnlock modelUnlock = (ModelUnlock) msg.obj;
                Intent intent = new Intent(this, BillingActivity.class);
                intent.putExtra("bikeNo", mBikeNumber);
                intent.putExtra("bikeId", modelUnlock.getId());
                intent.putExtra("noteLockFlag", true);
                Bundle bundle = new Bundle();
                bundle.putSerializable("modelUnlock", modelUnlock);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
            case 145:             //（网络或蓝牙）返回锁的信息145
                //网络或蓝牙返回开锁的信息
                if (msg.arg1 == 1) {                        //网络开锁成功
                    // The mFinished check makes this run only once even if several polls report
                    // success. Setting mCountDown to -1 makes the polling loop fail its next test.
                    if (!mFinished) {
                        mFinished = true;
                        mCountDown = -1;
                        HttpParameterUtil.getInstance().requestBikeUnlock(mBikeNumber, "1", mHandler);
                    }
                }
                break;
            case 146:               //获取到CommandId146
                // Each 146 restarts the count at 12 and starts a new polling thread, so 11 polls
                // about a second apart come before the zero tick closes the screen.
                mCommandId = (String) msg.obj;
                mCountDown = 12;
                new Thread(mCountDownRunnable).start();
                break;
            case WHAT_HANDLER_PULL_GPRSLOCK:
                //如果返回为0，倒计时结束，
                if (msg.arg1 == 0) {
                    // Zero is the last tick: the screen closes without a result, and mFinished
                    // keeps the 20-second timeout and late replies from acting.
                    finish();
                    mFinished = true;
                    break;
                }
                HttpParameterUtil.getInstance().requestGprsLockStatus(mCommandId, mHandler);
                break;
            case WHAT_HANDLER_PROGRESSBAR:
                // The progress thread sends at most 90, so the bar stays at 90% until the screen
                // closes.
                if (msg.arg1 <= 100) {
                    tvProgressBar.setText(msg.arg1 + "%");
                    progressBar.setProgress(msg.arg1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 数据处理
     * （两次握手，获取token，发送密码和token，开锁）
     */
    private void parseData(String value) {
        // Only the first 16 bytes of the reply are decrypted, so the hex text must hold at least
        // 16 bytes. Replies are told apart by their first two decrypted bytes in hex, and in the
        // branches that check it, a third and fourth byte of 0101 are logged as failure.
        byte[] rawBytes = HexUtils.hexStringToBytes(value);
        byte[] x = new byte[16];
        System.arraycopy(rawBytes, 0, x, 0, 16);
        byte[] decrypted = NokelockUtil.Decrypt(x, NokelockUtil.key);
        String values = HexUtils.bytesToHexString(decrypted).toUpperCase();
        Log.e("parseData", "value:" + values);
        if (values.startsWith("0602")) {
            // The token is copied from bytes 3 to 6. Hex characters 16 to 19 are bytes 8 and 9,
            // logged as two decimals joined by a dot: 01 and 0A log as 1.10.
            if (decrypted != null && decrypted.length == 16 && decrypted[0] == 6 && decrypted[1] == 2) {
                token[0] = decrypted[3];
                token[1] = decrypted[4];
                token[2] = decrypted[5];
                token[3] = decrypted[6];
                LogUtil.w("当前版本：", Integer.parseInt(values.substring(16, 18), 16)
                        + "." + Integer.parseInt(values.substring(18, 20), 16));
                Log.e("--token--", token[0] + "---" + token[1] + "---" + token[2] + "----" + token[3]);
                // Three leading bytes, the six password bytes, the four token bytes and three zero
                // bytes make 16 in all, the same length as gettoken.
                sendDataBytes = new byte[]{0x05, 0x01, 0x06, NokelockUtil.password[0],
                        NokelockUtil.password[1], NokelockUtil.password[2], NokelockUtil.password[3],
                        NokelockUtil.password[4], NokelockUtil.password[5], token[0], token[1], token[2],
                        token[3], 0x00, 0x00, 0x00};
                // Sent after 100 ms through monitorNotification, which waits another 100 ms before
                // writing.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        monitorNotification(HexUtils.bytesToHexString(sendDataBytes));
                    }
                }, 100);
            }
        } else if (values.startsWith("0202")) {
            if (values.startsWith("020201FF")) {
                LogUtil.w("获取电量失败", values);
            } else {
                // Characters 6 and 7 are byte 3, logged as a decimal: 5A logs as 90.
                String temp = values.substring(6, 8);
                LogUtil.w("当前电量：", "" + Integer.parseInt(temp, 16));
            }
        } else if (values.startsWith("0502")) {
            // Any 0502 reply other than 05020101 counts as unlocked. mFinished stops the countdown
            // and the 20-second timeout, mUnlockStatus stops the 5.8-second network query, and
            // requestBikeUnlock is handed mHandler as on the network path.
            if (values.startsWith("05020101")) {
                LogUtil.e("开锁失败", values);
                mUnlockStatus = false;
            } else {
                mFinished = true;
                mUnlockStatus = true;
                HttpParameterUtil.getInstance().requestBikeUnlock(mBikeNumber, "1", mHandler);
                LogUtil.e("开锁成功", values);
            }
        } else if (values.startsWith("050F")) {
            if (values.startsWith("050F0101")) {
                LogUtil.w("当前操作：锁已关闭", values);
            } else {
                LogUtil.w("当前操作：锁已开启", values);
            }
        } else if (values.startsWith("050D")) {
            if (values.startsWith("050D0101")) {
                LogUtil.w("当前操作：复位失败", values);
            } else {
                LogUtil.w("当前操作：复位成功", values);
            }
        } else if (values.startsWith("0508")) {
            if (values.startsWith("05080101")) {
                LogUtil.w("当前操作：上锁失败", values);
            } else {
                LogUtil.w("当前操作：上锁成功", values);
            }
        } else if (values.startsWith("0505")) {
            if (values.startsWith("05050101")) {
                LogUtil.w("当前操作：修改密码失败", values);
            } else {
                LogUtil.w("当前操作：修改密码成功", values);
            }
        }
    }

    /**
     * 获取notif的UUID
     */
    private BluetoothGattCharacteristic getNotificationForCharacteristic() {
        // Searches only the first cached service whose UUID matches and returns its first
        // characteristic with the read UUID, or null if either is missing. The outer break ends
        // the search after that service even when no characteristic matched.
        BluetoothGattCharacteristic mBgc = null;
        for (int i = 0; i < mBleWrapper.getCachedServices().size(); i++) {
            BluetoothGattService s = mBleWrapper.getCachedServices().get(i);
            if (s.getUuid().equals(NokelockUtil.bltServerUUID)) {
                for (int j = 0; j < s.getCharacteristics().size(); j++) {
                    if (s.getCharacteristics().get(j).getUuid().equals(NokelockUtil.readDataUUID)) {
                        mBgc = s.getCharacteristics().get(j);
                        break;
                    }
                }
                break;
            }
        }
        return mBgc;
    }

    /**
     * 获取写UUID
     */
    private BluetoothGattCharacteristic getWriteForCharacteristic() {
        // Same search as the notification lookup but for the write UUID; sendBleData treats null
        // as nothing to write.
        BluetoothGattCharacteristic mBgc = null;
        for (int i = 0; i < mBleWrapper.getCachedServices().size(); i++) {
            BluetoothGattService s = mBleWrapper.getCachedServices().get(i);
            if (s.getUuid().equals(NokelockUtil.bltServerUUID)) {
                for (int j = 0; j < s.getCharacteristics().size(); j++) {
                    if (s.getCharacteristics().get(j).getUuid().equals(NokelockUtil.writeDataUUID)) {
                        mBgc = s.getCharacteristics().get(j);
                        break;
                    }
                }
                break;
            }
        }
        return mBgc;
    }
}
