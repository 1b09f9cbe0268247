/*
 * Runs a keyless Bluetooth LE bike unlock. It scans for a lock whose advertised name and signal
 * pass a check, asks HttpParameterUtil for the bike, connects over GATT, enables notifications,
 * reads and echoes the lock's trading records, forwards the lock's unlock parameters, and writes
 * the returned unlock command to the lock. Lock replies arrive in uiNewValueForCharacteristic and
 * become messages for MyHandler. disposeData handles those messages together with the results of
 * requests that were given mHandler. Shared flags such as mFinished, mReadStatus and mUnlockStatus
 * decide which step may run next, and a 20 s deadline bounds the attempt.
 */
package com.welteza.wwbike.nokelock;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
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
import android.text.TextUtils;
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
import com.welteza.wwbike.dialog.SimpleDialog;
import com.welteza.wwbike.model.EncryptModel;
import com.welteza.wwbike.model.ModelBluetoothInfo;
import com.welteza.wwbike.model.ModelUnlock;
import com.welteza.wwbike.okhttp.HttpParameterUtil;
import com.welteza.wwbike.utils.BinHexOctUtil;
import com.welteza.wwbike.utils.CommonUtils;
import com.welteza.wwbike.utils.LogUtil;
import com.welteza.wwbike.utils.PreferenceUtil;
import com.welteza.wwbike.utils.StatusBarCompat;
import com.welteza.wwbike.utils.SystemUtil;
import com.welteza.wwbike.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 无钥匙解锁
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BaseAutoUnlockActivity extends BaseActivity implements BleWrapperUiCallbacks {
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
    @Bind(R.id.tv_bike_number)
    TextView tvBikeNumber;

    private BleWrapper mBleWrapper = null;                //Ble shell class
    /**
     * Set once the GATT link comes up. Together with mCurrentDevice, it tells the 5.8 s retry
     * whether a lock was already found.
     */
    private boolean mConnected;
    private static final int ENABLE_BT_REQUEST_ID = 1;  //蓝牙请求码
    private boolean notificationState = false;          //notification 监听的状态
    private static final long SCANNING_TIMEOUT = 5 * 1000;  //扫描超时
    /**
     * The lock picked in uiDeviceFound. Message 139 connects to its address.
     */
    private BluetoothDevice mCurrentDevice;
    /**
     * Once true, sendBleData and uiNewValueForCharacteristic ignore everything, and the 20 s
     * deadline no longer closes the screen. It is set on unlock success, on the -139 message, at
     * the deadline, and in onDestroy.
     */
    private boolean mFinished;      //是否结束

    /**
     * Prefix of every framed command, and of the replies matched in uiNewValueForCharacteristic.
     * The function codes below go after the length byte in a frame.
     */
    private String DATA_HEADER = "7b5b";
    private String FUNCTION_QUERY = "61";
    private String FUNCTION_UNLOCK = "62";
    private String FUNCTION_CUSTOMLOCK = "68";
    /**
     * Internal message codes for MyHandler. disposeData also handles the numeric codes 138, 139,
     * 108, -108 and -139.
     */
    private final int WHAT_HANDLER_UNLOCK = 2;
    private final int WHAT_HANDLER_CUSTOMLOCK = 3;
    private final int WHAT_HANDLER_RECORD = 4;
    private final int WHAT_HANDLER_PROGRESSBAR = 5;
    private final int WHAT_HANDLER_NOTIFICATION = 6;
    private final int WHAT_HANDLER_LOCK_FAILURE = 7;

    /**
     * Number parsed from the last three characters of the advertised name and sent with
     * requestBikeUnlock.
     */
    private int mLockElectricityValues;
    private String mBikeNo;
    /**
     * Null or empty means any well-formed lock name is accepted. uiDeviceFound then fills it from
     * the chosen name.
     */
    private String mLockNumber = ""; //锁编号
    /**
     * Holds the hex form of the unlock time once case 138 runs.
     */
    private String mUnlockTimestamp = "0";  //解锁参数

    private boolean mLockStatus;        //锁的状态
    /**
     * While true, replies that match no other pattern are appended to mTradingRecord as record
     * chunks.
     */
    private boolean mReadStatus;        //读取交易记录状态
    private boolean mUnlockStatus;      //是否解锁成功
    private boolean mUploadFailureStatus; //是否上传故障状态
    /**
     * Step marker uploaded in onDestroy: 4 at start, 5 when record reading begins, 6 when lock
     * parameters arrive, 7 and 8 around the unlock write, 9 on success.
     */
    private int mStepStatus;            //流程完成状态
    /**
     * Counts short failure replies. Only the first three trigger a retry query.
     */
    private int mUnlockFailCount = 0;   //解锁失败次数
    /**
     * The first "locked by user" reply triggers one re-query. The second closes the screen.
     */
    private int mLockStatusCount;       //用户锁的状态读取次数
    private String mTradingRecord;      //交易记录

    /**
     * Built while the activity is constructed, so its messages and delayed runnables run on the
     * main looper.
     */
    private MyHandler mHandler = new MyHandler(this);
    /**
     * Incremented by the progress thread. Case 108 sets it to 100.
     */
    private int mProgressCount = 0;
    /**
     * Loop flag for the progress thread. The thread clears it itself after posting 90.
     */
    private boolean mThreadStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run first, because initData writes to the views that ButterKnife binds
        // there.
        initView();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only reports the user's answer to the enable-Bluetooth request. No scan is started from
        // here.
        if (requestCode == ENABLE_BT_REQUEST_ID) {
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(this, "蓝牙已经开启", Toast.LENGTH_SHORT).show();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(this, "不允许蓝牙开启", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Inflates the waiting layout, binds the views through the generated binder, and registers the
     * activity with the application's list.
     */
    private void initView() {
        setContentView(R.layout.activity_unlock_waiting);

        ButterKnife.bind(this);
        StatusBarCompat.compat(this);
        MyApplication.instance.addActivity(this);
    }

    @SuppressLint("SetTextI18n")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void initData() {
        // The wrapper reports each BLE event back through the BleWrapperUiCallbacks methods of
        // this activity.
        mBleWrapper = new BleWrapper(this, this);
        tvUnlockStatus.setText(R.string.status_scaning);
        String title = getIntent().getStringExtra("title");
        mBikeNo = getIntent().getStringExtra("bikeNo");
        // A null or empty extra lets uiDeviceFound accept any lock with a well-formed name.
        mLockNumber = getIntent().getStringExtra("lockNumber");
        tvBikeNumber.setText(getString(R.string.text_bike_number) + mBikeNo);//车辆编号:t13987

        notificationState = false;
        tvTitle.setText(title);
        progressBar.setMax(100);
        ivBack.setVisibility(View.GONE);
        // Every flag is reset here because the callbacks and timers below test them to decide
        // which step may run.
        mThreadStatus = true;
        mLockStatus = false;
        mReadStatus = false;
        mUnlockStatus = false;
        mFinished = false;
        mConnected = false;
        mUploadFailureStatus = false;
        mStepStatus = 4;
        mProgressCount = 0;
        mLockStatusCount = 0;
        tvProgressBar.setText("0%");
        progressBar.setProgress(0);
        progressBar.setMax(100);
        // The thread posts 0 to 90, one value every 20 ms, so the bar reaches 90% after about 1.8
        // s and stays there until case 108 sets 100%.
        new Thread(mProgressBarRunnable).start();
        // The 5.8 s retry lowers this shared threshold in place, so each attempt first restores
        // the default.
        Constant.BLUETOOTH_BASE_RSSI = Constant.BLUETOOTH_DEFUALT_RSSI;

        // If no lock has been found after 5.8 s, scan again with a threshold 5 lower so weaker
        // signals also qualify. For example, -70 becomes -75.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!mConnected && mCurrentDevice == null) {
                            if (mBleWrapper != null) {
                                mBleWrapper.stopScanning();
                                Constant.BLUETOOTH_BASE_RSSI = Constant.BLUETOOTH_BASE_RSSI - 5;
                                bleScanning();
                            }
                        }
                    }
                });
            }
        }, 5800);

        // Hard deadline: if mFinished is still false after 20 s, the user is told to try again and
        // the screen closes. After a successful unlock mFinished is already true, so this does
        // nothing.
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

    private Runnable mProgressBarRunnable = new Runnable() {
        public void run() {
            while (mThreadStatus) {
                Message msg = mHandler.obtainMessage();
                msg.what = WHAT_HANDLER_PROGRESSBAR;
                // arg1 gets the value from before the increment, so the last message carries 90
                // and the loop stops when the counter reaches 91.
                msg.arg1 = mProgressCount++;
                mHandler.sendMessage(msg);

                if (mProgressCount == 91) {

                    mThreadStatus = false;
                } else {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // Scanning starts on each resume. Once clearDeviceInfo has nulled mBleWrapper, bleScanning
        // does nothing.
        bleScanning();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, and initData also hides the back arrow, so neither one
        // leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Uploads the furthest step reached. For example, 8 means the unlock command was written
        // but no success reply was handled.
        HttpParameterUtil.getInstance().requestUploadSystemLog(1, mStepStatus, mHandler); //上传解锁步骤日志
        // Setting mFinished before the teardown makes any pending callback that reaches
        // sendBleData skip its write.
        mFinished = true;
        clearDeviceInfo();
    }

    @OnClick(R.id.iv_back)
    public void myOnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Disconnects and closes the GATT link, then drops the wrapper. Later code that checks
     * mBleWrapper for null then does nothing. Exceptions are printed and swallowed.
     */
    private void clearDeviceInfo() {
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

    /************************************************************************************/
    /*************************************蓝牙处理 start*********************************/

    /**
     * 发送蓝牙数据
     *
     * @param function 功能
     * @param text     蓝牙通信字符串
     */
    private void sendBleData(final String function, String text) {
        // Nothing is written once mFinished is set, before services are cached, or when no write
        // characteristic is found. The caller gets no signal that the write was skipped.
        if (!mFinished) {
            if (mBleWrapper != null) {
                if (mBleWrapper.getCachedServices() != null) {
                    BluetoothGattCharacteristic mBgc = getWriteForCharacteristic();
                    if (mBgc != null) {
                        text = text.toLowerCase(Locale.getDefault());
                        // Function "-1" marks a ready-made frame that is written as is, with no
                        // header, length or checksum added.
                        if (function.equals("-1")) {
                            LogUtil.e("--直接发送的命令--", text + "---text---");
                            mBleWrapper.writeDataToCharacteristic(mBgc, BinHexOctUtil.getHexBytes(text));
                        } else {
                            tvUnlockStatus.setText(R.string.status_unlocking);

                            String checkNum = function;
                            String checkTemp = DATA_HEADER;
                            try {
                                LogUtil.e("-checkNum+text-", checkNum + text);
                                // The checksum is BinHexOctUtil.xor over the function code plus
                                // the payload, padded to two hex digits. If xor throws, checkNum
                                // keeps the function code as its value.
                                checkNum = BinHexOctUtil.xor(checkNum + text);//十六进制字符串异或校验
                                if (checkNum.length() == 1)
                                    checkNum = "0" + checkNum;

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The length byte counts payload bytes, not hex characters. For
                            // example, a 46-character payload is 23 bytes and gives "17", and an
                            // empty payload gives "00".
                            String length = Integer.toHexString(text.length() / 2);
                            if (length.length() == 1)
                                length = "0" + length;
                            LogUtil.e("---checkNum--", checkNum);
                            LogUtil.e("---length--", length);

                            // Frame layout is header, length, function, payload, checksum. For
                            // function 61 with payload 00 this is the header, then 01, 61, 00 and
                            // the checksum.
                            text = checkTemp + length + function + text + checkNum;

                            // Writes the frame in slices of 40 hex characters (20 bytes), sleeping
                            // 20 ms after each slice. A 90-character frame goes out as 40, 40 and
                            // 10 characters.
                            for (int i = 0; i < text.length();i+=40) {
                                String tmpText;
                                if ((i+40)< text.length()) {
                                    tmpText = text.substring(i, i + 40);
                                    mBleWrapper.writeDataToCharacteristic(mBgc, BinHexOctUtil.getHexBytes(tmpText));
                                    LogUtil.e("---发送1---", text + "---text-----tmpText---" + tmpText);
                                } else {
                                    tmpText = text.substring(i, text.length());
                                    mBleWrapper.writeDataToCharacteristic(mBgc, BinHexOctUtil.getHexBytes(tmpText));
                                    LogUtil.e("---发送2---", text + "---text-----tmpText---" + tmpText);
                                }

                                try {
                                    Thread.sleep(20);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 蓝牙扫描
     */
    private void bleScanning() {
        // initialize runs before every scan, including the 5.8 s retry, and the stop timer is
        // armed before scanning starts.
        if (mBleWrapper != null) {
            mBleWrapper.initialize();
            addScanningTimeout();
            mBleWrapper.startScanning();
        }
    }

    /**
     * Enables notifications on the lock's notify characteristic. After 400 ms, unless the lock
     * parameters have already arrived, it starts a record read by sending an empty
     * FUNCTION_CUSTOMLOCK frame with mReadStatus on.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void monitorNotification() {
        if (mBleWrapper == null) {
            LogUtil.e("----", "--- monitorNotification()--mBleWrapper-" + mBleWrapper);
        } else {
            LogUtil.e("----", "--- monitorNotification()-getCachedServices--" + mBleWrapper.getCachedServices());
        }

        if (mBleWrapper != null && mBleWrapper.getCachedServices() != null) {
            BluetoothGattCharacteristic mBgc = getNotificationForCharacteristic();
            if (mBgc != null) {
                mBleWrapper.setNotificationForCharacteristic(mBgc, true);
            }

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mUnlockStatus) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mReadStatus = true;
                                mTradingRecord = "";
                                mStepStatus = 5;
                                sendBleData(FUNCTION_CUSTOMLOCK, "");
                            }
                        });
                    }
                }
            }, 400);
        } else {
            // When no services are cached, the flag is cleared so a later
            // WHAT_HANDLER_NOTIFICATION message can try again.
            notificationState = false;
        }
    }

    /**
     * Called when device is found while scanning
     */
    @Override
    public void uiDeviceFound(final BluetoothDevice device, final int rssi, final byte[] record) {
        // A lock qualifies only if its RSSI is above the current threshold and its name is longer
        // than 16 characters, starts with GK and, when a lock number is known, carries that number
        // at characters 3 to 14. The last three characters of the name go to CommonUtils.getInt.
        if (mBleWrapper != null) {
            String name = device.getName();
            String address = device.getAddress();
            LogUtil.d("=uiDeviceFound==", device.getName() + "-name-------address-" + device.getAddress() + "----rssi---" + rssi);
            //解锁距离判定
            if (name != null && rssi > Constant.BLUETOOTH_BASE_RSSI && name.length() > 16 && name.substring(0, 2).equals("GK")
                    && (TextUtils.isEmpty(mLockNumber) || name.substring(3, 15).equals(mLockNumber))) {
                String value = name.substring(name.length() - 3, name.length());
                mLockElectricityValues = CommonUtils.getInt(value);
                mLockNumber = name.substring(3, 15);
                mCurrentDevice = device;
                LogUtil.w("uiDeviceFound去连接", device.getName() + "-name-------address-" + device.getAddress() + "----rssi---" + rssi);
                // Scanning stops once a lock is picked. Connecting waits for the bike lookup to
                // come back as message 139.
                mBleWrapper.stopScanning();
                HttpParameterUtil.getInstance().requestBikeBluetooth("", mLockNumber, "", mHandler);
                SystemUtil.setVibrator(BaseAutoUnlockActivity.this);
            }
        }
    }

    @Override
    public void uiDeviceConnected(BluetoothGatt gatt, BluetoothDevice device) {
        LogUtil.e("===uiDeviceConnected===", device.getBondState() + "--state------" + "name--" + device.getName());

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvUnlockStatus.setText(R.string.status_connecting);
            }
        });

        // This flag keeps the 5.8 s retry from starting a second scan.
        mConnected = true;
    }

    @Override
    public void uiDeviceDisconnected(BluetoothGatt gatt, BluetoothDevice device) {
        LogUtil.e("===uiDeviceDisconnected===", device.getBondState() + "--state------" + "name--" + device.getName());
    }

    @Override
    public void uiAvailableServices(BluetoothGatt gatt, BluetoothDevice device, List<BluetoothGattService> services) {
        LogUtil.e("-Services-", "uiAvailableServices-----" + services.size());

        // Waits 200 ms after service discovery, then enables notifications through the handler.
        // WHAT_HANDLER_NOTIFICATION skips this if notificationState is already set.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(WHAT_HANDLER_NOTIFICATION);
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
        LogUtil.e("uiNewValueFor", strValue + "--strValue---uiNewValueForCharacteristic---" + "intValue： " + intValue);

        // Replies are hex strings and are sorted by their content. A reply containing the header
        // followed by any of the six listed 0192 codes counts as a lock fault.
        if (strValue != null && !mFinished) {
            if (!strValue.contains(DATA_HEADER + "0192fa") && !strValue.contains(DATA_HEADER + "0192fb")
                    && !strValue.contains(DATA_HEADER + "0192fc") && !strValue.contains(DATA_HEADER + "0192fd")
                    && !strValue.contains(DATA_HEADER + "0192fe") && !strValue.contains(DATA_HEADER + "0192ff")) {
                // Parameter reply: characters 6–7 hold function 91, in the same position where
                // sendBleData puts its function. Characters 14–15 hold the lock state, and 16–23
                // an 8-character index that is sent with requestBleLockInfo.
                if (strValue.length() > 24 && strValue.substring(6, 8).equals("91")) {    //解锁参数转发
                    String indexNumber = "3c91b7a1";
                    if (strValue.length() > 24) {
                        indexNumber = strValue.substring(16, 24);
                    }
                    if (strValue.substring(14, 16).equals("01")) {    //锁被用户锁，需查询状态并控制
                        // On the first such reply, a fixed status command is sent and a query
                        // follows 3 s later. On any later reply, the user is told and the screen
                        // closes.
                        mLockStatusCount++;

                        if (mLockStatusCount == 1) {
                            sendBleData("-1", "7b5b048f5aaa5aaa8f");//再获取一次状态
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sendBleData(FUNCTION_QUERY, "00");
                                }
                            }, 3000);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showMsg(getString(R.string.bike_cannot_be_used));
                                }
                            });

                            finish();
                        }
                    } else {
                        // Any other state lets the flow go on. mUnlockStatus also stops the
                        // delayed record read in monitorNotification from starting.
                        mStepStatus = 6;
                        mUnlockStatus = true;

                        HttpParameterUtil.getInstance().requestBleLockInfo(mLockNumber, indexNumber, mHandler);
                    }
                } else if (strValue.equals(DATA_HEADER + "01920092")) {    //解锁成功
                    // Only an exact match counts. Longer replies that contain this text fall
                    // through to the checks below.
                    mHandler.sendEmptyMessage(WHAT_HANDLER_UNLOCK);
                } else {
                    // Any other 12-character reply containing header plus 0192 is a failure. The
                    // first three each trigger a query 500 ms later; later ones are only counted.
                    if (strValue.contains(DATA_HEADER + "0192") && strValue.length() == 12) {   //解锁失败需要重发
                        mUnlockFailCount++;
                        if (mUnlockFailCount <= 3) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sendBleData(FUNCTION_QUERY, "00");
                                }
                            }, 500);
                        }
                    }

                    // These three exact replies are lock-state answers. WHAT_HANDLER_CUSTOMLOCK
                    // answers each of them by sending a query.
                    if (strValue.equals(DATA_HEADER + "01980098") || strValue.equals(DATA_HEADER + "01980199") || strValue.equals(DATA_HEADER + "009999")) {    //用户锁状态
                        Message msg = mHandler.obtainMessage();
                        msg.what = WHAT_HANDLER_CUSTOMLOCK;
                        msg.obj = strValue;
                        mHandler.sendMessage(msg);
                    } else {   //读取交易记录
                        // Anything else is treated as a record chunk, but only while a record read
                        // is in progress.
                        if (mReadStatus) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = WHAT_HANDLER_RECORD;
                            msg.obj = strValue;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            } else {
                Message msg = mHandler.obtainMessage();
                msg.what = WHAT_HANDLER_LOCK_FAILURE;
                msg.obj = strValue;
                mHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void uiGotNotification(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic characteristic) {
        LogUtil.e("uiGotNotification", "-----： " + characteristic.getValue() + "-----" + BinHexOctUtil.byte2hex(characteristic.getValue()));
    }

    /**
     * Write results and RSSI updates are not used in this flow.
     */
    @Override
    public void uiSuccessfulWrite(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic ch, String description) {

    }

    @Override
    public void uiFailedWrite(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic ch, String description) {

    }

    @Override
    public void uiNewRssiAvailable(BluetoothGatt gatt, BluetoothDevice device, int rssi) {

    }
    /************************************************************************************/
    /**********************************蓝牙处理 end*************************************/
    /************************************************************************************/

    /**
     * 结束蓝牙扫描时间
     */
    private void addScanningTimeout() {
        // Each call posts a new stop for 5 s later. Earlier posts are not removed.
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
     * Holds the activity through a WeakReference, so queued messages do not keep a destroyed
     * activity reachable. Once the activity is collected, its messages are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<BaseAutoUnlockActivity> mActivity;

        MyHandler(BaseAutoUnlockActivity mActivity) {
            this.mActivity = new WeakReference<>(mActivity);
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (mActivity.get() != null) {
                mActivity.get().disposeData(msg);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void disposeData(Message msg) {
        // Handles both the internal WHAT_ codes and the numeric codes. Each numeric case casts
        // msg.obj to the type it expects.
        switch (msg.what) {
            case WHAT_HANDLER_UNLOCK:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvUnlockStatus.setText(getString(R.string.unlock_success));
                    }
                });
                // notificationState keeps a late WHAT_HANDLER_NOTIFICATION from restarting the
                // record read. mFinished stops further lock writes and disarms the 20 s deadline.
                notificationState = true;
                mStepStatus = 9;
                mFinished = true;
                // Reports the unlock with the bike number, a fixed "1", and the value parsed from
                // the advertised name.
                HttpParameterUtil.getInstance().requestBikeUnlock(mBikeNo, "1", mLockElectricityValues + "", mHandler);
                break;
            case WHAT_HANDLER_CUSTOMLOCK:
                notificationState = true;
                sendBleData(FUNCTION_QUERY, "00");
                break;
            case WHAT_HANDLER_RECORD:
                // Chunks are joined together, and a chunk shorter than 40 characters marks the
                // last one. For example, 40 + 40 + 24 gives 104 characters.
                mTradingRecord = mTradingRecord + msg.obj.toString();

                if (msg.obj.toString().length() < 40) {
                    mReadStatus = false;
                    LogUtil.e("--交易记录--", mTradingRecord);
                    // Only a full 104-character record is used. Characters 10–55 are echoed back
                    // to the lock, and 54–55 equal to 01 flags the record for upload. Characters
                    // 43–53 hold an 11-character phone, and 56–63 an 8-digit hex time converted to
                    // decimal, e.g. 0000ffff becomes 65535.
                    if (mTradingRecord.length() == 104) {
                        String text = mTradingRecord.substring(10, 56);//需要回传给锁的参数
                        LogUtil.e("==text==", text);
                        if (mTradingRecord.substring(54, 56).equals("01")) {
                            String recordPhone = mTradingRecord.substring(43, 54);
                            String recordTimeHex = mTradingRecord.substring(56, 64);
                            String recordTime = new BigInteger(recordTimeHex, 16).toString();
                            HttpParameterUtil.getInstance().requestLockTradingRecord(mLockNumber, recordTime, recordPhone, mHandler);
                        }

                        // After echoing, the buffer is reset and an empty FUNCTION_CUSTOMLOCK
                        // frame is sent 100 ms later to read the next record. Reading stops when a
                        // finished record is not 104 characters long.
                        sendBleData(FUNCTION_CUSTOMLOCK, text);
                        mTradingRecord = "";
                        mReadStatus = true;

                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendBleData(FUNCTION_CUSTOMLOCK, "");
                            }
                        }, 100);
                    }
                }

                break;
            case WHAT_HANDLER_PROGRESSBAR:
                // Values above 100 are ignored. The progress thread sends at most 90.
                if (msg.arg1 <= 100) {
                    tvProgressBar.setText(msg.arg1 + "%");
                    progressBar.setProgress(msg.arg1);
                }
                break;
            case WHAT_HANDLER_NOTIFICATION:
                if (!notificationState) {
                    monitorNotification();
                }
                break;
            case WHAT_HANDLER_LOCK_FAILURE:
                // The flag limits the toast, fault report and finish to the first fault reply,
                // since several may arrive before the activity closes.
                if (!mUploadFailureStatus) {
                    mUploadFailureStatus = true;

                    ToastUtil.showMsg(getString(R.string.bike_cannot_be_used));
                    String remark = "锁故障,系统自动上报,错误码:" + msg.obj;
                    HttpParameterUtil.getInstance().requestSubmitFailureReport("4", mBikeNo, remark, new ArrayList<>(), mHandler);
                    finish();
                }
                break;
            case 139:     //获取连接蓝牙的参数
                ModelBluetoothInfo modelBluetoothInfo = (ModelBluetoothInfo) msg.obj;
                // Replaces the bike number from the intent with the one in the result. Connecting
                // starts only after this.
                mBikeNo = modelBluetoothInfo.getBikeNumber();
                tvBikeNumber.setText(getString(R.string.text_bike_number) + mBikeNo);   //车辆编号:t13987

                if (mBleWrapper != null && mCurrentDevice != null) {
                    mBleWrapper.connect(mCurrentDevice.getAddress());
                }
                break;
            case 138:      //获取锁蓝牙数据
                EncryptModel encryptModel = (EncryptModel) msg.obj;

                mUnlockTimestamp = MyApplication.instance.getmUnlockTime();
                // The stored unlock time is a decimal string turned into hex. For example,
                // 1500000000 becomes 59682f00.
                mUnlockTimestamp = Long.toHexString(Long.parseLong(mUnlockTimestamp));
                String userPhone = "0" + PreferenceUtil.getString("key_app_phone", "");
                // The stored phone must be 11 characters so that, with the leading 0, it fills 12.
                // Otherwise a fixed 12-character value is used.
                if (!(userPhone.length() == 12)) {
                    userPhone = "018844442222";
                }
                String textUnlock = encryptModel.getIndex() + userPhone + mUnlockTimestamp + encryptModel.getAes();
                // Steps 7 and 8 bracket the write, so the uploaded log shows the command was sent
                // even if no success reply follows.
                mStepStatus = 7;
                sendBleData(FUNCTION_UNLOCK, textUnlock);
                mStepStatus = 8;
                break;
            case -108:
                // Closes any loading dialog, shows the text in msg.obj, and closes the screen
                // without setting mFinished.
                SimpleDialog.cancelLoadingHintDialog();

                ToastUtil.showMsg((String) msg.obj);
                finish();
                break;
            case -139:  //弹出提示语
                ToastUtil.showMsg((String) msg.obj);
                mFinished = true;
                finish();
                break;
            case 108:
                // Jumps the bar to 100% and drops the BLE link. After 300 ms it opens
                // BillingActivity with the bike number, the ModelUnlock id and the whole
                // ModelUnlock as a Serializable extra.
                ToastUtil.showMsg(getString(R.string.unlock_success));

                final ModelUnlock modelUnlock = (ModelUnlock) msg.obj;

                tvProgressBar.setText("100%");
                mProgressCount = 100;
                progressBar.setProgress(mProgressCount);
                clearDeviceInfo();

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(BaseAutoUnlockActivity.this, BillingActivity.class);
                        intent.putExtra("bikeNo", mBikeNo);
                        intent.putExtra("bikeId", modelUnlock.getId());

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("modelUnlock", modelUnlock);
                        intent.putExtras(bundle);

                        startActivity(intent);
                        finish();
                    }
                }, 300);
                break;
            default:


                break;
        }
    }

    //找到notification
    private BluetoothGattCharacteristic getNotificationForCharacteristic() {
        // Looks only at the first service whose UUID text contains 6e400001. It returns that
        // service's first characteristic whose UUID text contains 0003 anywhere, or null if there
        // is none.
        BluetoothGattCharacteristic mBgc = null;
        for (int i = 0; i < mBleWrapper.getCachedServices().size(); i++) {
            BluetoothGattService mBgs = mBleWrapper.getCachedServices().get(i);
            if (!mBgs.getUuid().toString().contains("6e400001")) {
                continue;
            }

            for (int j = 0; j < mBgs.getCharacteristics().size(); j++) {
                String code = mBgs.getCharacteristics().get(j).getUuid().toString();
                if (code.contains("0003")) {
                    mBgc = mBgs.getCharacteristics().get(j);
                    break;
                }
            }

            break;
        }

        return mBgc;
    }

    //找到与蓝牙设备相连接的服务中可写的Characteristic
    private BluetoothGattCharacteristic getWriteForCharacteristic() {
        // Same search as getNotificationForCharacteristic, but for 0002. Callers must check
        // mBleWrapper and its cached services first, because both are dereferenced here.
        BluetoothGattCharacteristic mBgc = null;

        for (int i = 0; i < mBleWrapper.getCachedServices().size(); i++) {
            BluetoothGattService mBgs = mBleWrapper.getCachedServices().get(i);
            if (!mBgs.getUuid().toString().contains("6e400001")) {
                continue;
            }

            for (int j = 0; j < mBgs.getCharacteristics().size(); j++) {
                String code = mBgs.getCharacteristics().get(j).getUuid().toString();
                if (code.contains("0002")) {
                    mBgc = mBgs.getCharacteristics().get(j);
                    break;
                }
            }

            break;
        }

        return mBgc;
    }
}
