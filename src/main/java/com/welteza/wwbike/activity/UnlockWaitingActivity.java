/*
 * Drives one bike-lock unlock over Bluetooth LE while a timed progress bar runs, then hands off to
 * BillingActivity. onResume starts a scan, and uiDeviceFound connects to the lock whose advertised
 * name carries the lock number. Service discovery leads to monitorNotification, which subscribes
 * to the lock's notify characteristic and sends a read request with function 68. Lock replies are
 * sorted in uiNewValueForCharacteristic and forwarded as messages to MyHandler, whose disposeData
 * reacts on the main thread. A random value from the lock goes to the server, the server's
 * encrypted answer is framed by sendBleData into the unlock command, and the lock's success reply
 * triggers the server unlock request whose answer opens billing. The flags mFinished, mConnected,
 * mUnlockStatus, mReadStatus and notificationState are shared by the BLE callbacks, delayed
 * runnables and handler cases to stop or skip steps, and mStepStatus records how far the flow got
 * for the log sent in onDestroy.
 */
package com.welteza.wwbike.activity;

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
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.model.PhotoInfo;
import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.welteza.wwbike.MyApplication;
import com.welteza.wwbike.R;
import com.welteza.wwbike.ble.BleWrapper;
import com.welteza.wwbike.ble.BleWrapperUiCallbacks;
import com.welteza.wwbike.dialog.SimpleDialog;
import com.welteza.wwbike.model.EncryptModel;
import com.welteza.wwbike.model.ModelUnlock;
import com.welteza.wwbike.okhttp.HttpParameterUtil;
import com.welteza.wwbike.utils.BinHexOctUtil;
import com.welteza.wwbike.utils.CommonUtils;
import com.welteza.wwbike.utils.LogUtil;
import com.welteza.wwbike.utils.PreferenceUtil;
import com.welteza.wwbike.utils.StatusBarCompat;
import com.welteza.wwbike.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)

public class UnlockWaitingActivity extends BaseActivity implements BleWrapperUiCallbacks {
    // kontrolky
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

    // member variables
    private BleWrapper mBleWrapper = null;    // do vsetkych komunikacii s BLE zariadenim je vyuzivana kutna BleWrapper
    /**
     * Request code that onActivityResult checks to tell the Bluetooth-enable result apart from
     * other results.
     */
    private static final int ENABLE_BT_REQUEST_ID = 1;

    // identifiers of notification and indication
    private boolean notificationState = false;
    private String mBikeNo;
    /**
     * Every framed command starts with this header, and reply matching in
     * uiNewValueForCharacteristic puts the same value in front of each expected code.
     */
    private String DATA_HEADER = "7b5b";      //包头
    private String FUNCTION_QUERY = "61";       //查询代码
    private String FUNCTION_UNLOCK = "62";      //开锁口令代码
    private String FUNCTION_CUSTOMLOCK = "68";    //读取备用信息
    /**
     * addScanningTimeout waits this long before it stops a scan. The reconnect check in initData
     * fires at 5800 ms, just after the first scan has been stopped.
     */
    private static final long SCANNING_TIMEOUT = 5 * 1000; /* 5 seconds */
    // Handler what值
    private final int WHAT_HANDLER_UNLOCK = 2;   //开锁成功
    private final int WHAT_HANDLER_CUSTOMLOCK = 3;  //自定义读取
    private final int WHAT_HANDLER_RECORD = 4;  //存储交易记录
    private final int WHAT_HANDLER_PROGRESSBAR = 5;
    private final int WHAT_HANDLER_NOTIFICATION = 6; //监听数据
    private final int WHAT_HANDLER_LOCK_FAILURE = 7; //锁故障 ,发送后台
    private String mLockNumber = "";          //锁车编号
    /**
     * Holds the decimal time string from MyApplication, which case 138 turns into hex before it
     * goes into the unlock payload.
     */
    private String mUnlockTimestamp = "0";    //开锁成功返回时间戳
    /**
     * Counts failed unlock replies. The post-increment test in uiNewValueForCharacteristic passes
     * for counts 0, 1 and 2, so at most three resends happen.
     */
    private int mUnlockFailCount = 0;         //开锁失败读取开锁请求次数
    private boolean mReadStatus;    //true 开始发送读取备用信息请求 ,false 只监听，不发送读取请求
    private String mTradingRecord;    //记录交易码
    private int mLockElectricityValues;  //锁车电压值
    private boolean mUnlockStatus;      //true 已收到锁车响应请求 ，false还在尝试开锁
    private boolean mUploadFailureStatus; //锁故障已上传
    /**
     * Progress marker reported in onDestroy: 4 at start, 5 once the read request is sent, 6 when
     * the lock's random value arrives, 7 and 8 around the unlock write, and 9 once the lock
     * confirms.
     */
    private int mStepStatus;         //表示进行到哪个步骤
    private boolean mConnected;

    /**
     * Created on the main thread together with the activity, so its messages and posted runnables
     * run on the UI thread.
     */
    private MyHandler mHandler = new MyHandler(this);

    /**
     * Static, with a weak reference, so queued or delayed messages don't keep a finished activity
     * alive; once the activity is collected, messages are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<UnlockWaitingActivity> mActivity;

        MyHandler(UnlockWaitingActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        /* * 处理各主线程UI操作及对Message分发 */
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivity.get() != null) {
                mActivity.get().disposeData(msg);
            }
        }
    }

    private int mProgressCount;  //进度条的值
    private boolean mThreadStatus;
    private boolean mFinished;
    /**
     * Runs on its own thread and posts a progress value through the handler every 20 ms. arg1
     * takes the count before the increment, so it sends values 0 through 90 (91 messages, about
     * 1.8 s) and stops when the count reaches 91. The bar reaches 100 only in case 108.
     */
    private Runnable mProgressBarRunnable = new Runnable() {
        @Override
        public void run() {
            while (mThreadStatus) {
                Message msg = mHandler.obtainMessage();
                msg.what = WHAT_HANDLER_PROGRESSBAR;
                msg.arg1 = mProgressCount++;
                mHandler.sendMessage(msg);
                //到设定值停止
                if (mProgressCount == 91) {
                    mThreadStatus = false;
                    break;
                }
                try {
                    Thread.sleep(20);      //睡眠时间为0.02秒
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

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
        // Only reports the outcome of the Bluetooth-enable request; scanning is started from
        // onResume, not here.
        if (requestCode == ENABLE_BT_REQUEST_ID) {
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(UnlockWaitingActivity.this, "蓝牙已经开启", Toast.LENGTH_SHORT).show();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(UnlockWaitingActivity.this, "不允许蓝牙开启", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initView() {
        setContentView(R.layout.activity_unlock_waiting);
        ButterKnife.bind(UnlockWaitingActivity.this);
        StatusBarCompat.compat(this);
        MyApplication.instance.addActivity(this);
    }

    @SuppressLint("SetTextI18n")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void initData() {
        // The activity serves as both the context and the callback target, so all BLE events
        // arrive in the ui* methods below.
        mBleWrapper = new BleWrapper(UnlockWaitingActivity.this, UnlockWaitingActivity.this);
        tvUnlockStatus.setText(R.string.status_scaning);
        String title = getIntent().getStringExtra("title");
        mBikeNo = getIntent().getStringExtra("bikeNo");
        // This must be the 12 characters that follow "GK-" in the lock's advertised name, since
        // uiDeviceFound compares the first 15 characters of the name.
        mLockNumber = getIntent().getStringExtra("lockNumber");
        tvBikeNumber.setText(getString(R.string.text_bike_number) + mBikeNo);
        notificationState = false;
        tvTitle.setText(title);
        progressBar.setMax(100);
        // The on-screen back button is hidden and onKeyDown swallows the hardware back key, so the
        // screen closes only through the timeout, failure or success paths.
        ivBack.setVisibility(View.GONE);
        // Resets all flow flags before the progress thread starts; that thread loops while
        // mThreadStatus is true.
        mThreadStatus = true;
        mReadStatus = false;
        mUnlockStatus = false;
        mFinished = false;
        mConnected = false;
        mUploadFailureStatus = false;
        mStepStatus = 4;
        mProgressCount = 0;
        tvProgressBar.setText("0%");
        progressBar.setProgress(0);
        progressBar.setMax(100);
        new Thread(mProgressBarRunnable).start();

        //连接失败，重新尝试
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!mConnected) {
                            if (mBleWrapper != null) {
                                mBleWrapper.stopScanning();
                                bleScanning();
                            }
                        }
                    }
                });
            }
        }, 5800);
        //开锁失败，提示请重新开锁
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
        // Each resume starts a fresh scan, including the first resume after onCreate.
        bleScanning();
    }

    /**
     * 屏蔽返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reports handled and never closes the screen; other keys get the default
        // handling.
        return (keyCode == KeyEvent.KEYCODE_BACK) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends the step reached, whether or not the unlock succeeded.
        HttpParameterUtil.getInstance().requestUploadSystemLog(1
                , mStepStatus, mHandler);
        // mFinished blocks pending delayed sends and reply handling. clearDeviceInfo then drops
        // the wrapper, so later callbacks and timeouts find it null.
        mFinished = true;
        clearDeviceInfo();
    }

    @OnClick({R.id.iv_back})
    public void myOnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void clearDeviceInfo() {
        try {
            // Disconnects, closes and then nulls the wrapper, and an exception is only logged, so
            // teardown continues. Case 108 also calls this before billing opens, so it can run
            // twice; the null check makes the second call do nothing.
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

    /**
     * Builds one command and writes it to the lock. Nothing is sent after mFinished, before
     * services are cached, or when no write characteristic is found. Function "-1" writes the hex
     * text as is. Any other function is framed as header, payload byte count, function, payload
     * and a check value computed over function plus payload, with the count and the check each
     * padded to two hex characters. Example: function "61" with payload "00" gives length "01" and
     * a 12-character frame, sent in one write.
     */
    private void sendBleData(String function, String text) {
        if (!mFinished) {
            if (mBleWrapper != null && mBleWrapper.getCachedServices() != null) {
                BluetoothGattCharacteristic mBgc = getWriteForCharacteristic();
                if (mBgc != null) {
                    // Lowercased so that the hex matches the lowercase header and function codes
                    // in the frame.
                    String s = text.toLowerCase(Locale.getDefault());
                    if (function.equals("-1")) {
                        mBleWrapper.writeDataToCharacteristic(mBgc, BinHexOctUtil.getHexBytes(s));
                    } else {
                        tvUnlockStatus.setText(R.string.status_unlocking);
                        String header = DATA_HEADER;
                        String checkNum = function;
                        try {
                            //校验码计算
                            LogUtil.e("-checkNum+text-", checkNum + s);
                            checkNum = BinHexOctUtil.xor(checkNum + s);
                            if (checkNum.length() == 1) {
                                checkNum = "0" + checkNum;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Gives the payload length in bytes at two hex characters per byte, so an
                        // empty payload gives "00".
                        String length = Integer.toHexString(s.length() / 2);
                        if (length.length() == 1) {
                            length = "0" + length;
                        }
                        LogUtil.e("---checkNum--", checkNum);
                        LogUtil.e("---length--", length);
                        String s1 = header + length + function + s + checkNum;
                        // 写长度为20字节的hex字符串
                        for (int i = 0; i < s1.length(); i = i + 40) {
                            if (i + 40 < s1.length()) {
                                String tmpText = s1.substring(i, i + 40);
                                mBleWrapper.writeDataToCharacteristic(mBgc, BinHexOctUtil.getHexBytes(tmpText));
                                LogUtil.e("---发送1---", s1 + "---text-----tmpText---" + tmpText);
                            } else {
                                String tmpText = s1.substring(i, s1.length());
                                mBleWrapper.writeDataToCharacteristic(mBgc, BinHexOctUtil.getHexBytes(tmpText));
                                LogUtil.e("---发送2---", s1 + "---text-----tmpText---" + tmpText);
                            }
                            try {
                                // 睡眠时间0.02秒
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

    /**
     * Initializes the adapter, schedules the 5 s stop and then starts scanning. It is called from
     * onResume and from the 5800 ms retry.
     */
    private void bleScanning() {
        if (mBleWrapper != null) {
            mBleWrapper.initialize();   // 初始化Bluetooth adapter, 通过蓝牙管理器得到一个参考蓝牙适配器
            addScanningTimeout();  // 延时停止扫描
            mBleWrapper.startScanning();   // 运行扫描
        }
    }

    /**
     * Subscribes to the lock's notify characteristic and, 400 ms later, sends a read request
     * (function 68, empty payload) unless the lock has already sent its random value. Setting
     * mReadStatus before that send lets the following data replies be collected as record chunks.
     * When services are not cached yet, notificationState is cleared so that a later
     * WHAT_HANDLER_NOTIFICATION can try again.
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
                                // Empties the record buffer before reading starts, because case
                                // WHAT_HANDLER_RECORD appends to it.
                                mTradingRecord = "";
                                mStepStatus = 5;
                                sendBleData(FUNCTION_CUSTOMLOCK, "");
                            }
                        });
                    }
                }
            }, 400);
        }else{
        	notificationState = false;
        }
    }

    /* * 蓝牙扫描超时 */
    private void addScanningTimeout() {
        // Stops a scan after SCANNING_TIMEOUT unless the wrapper has been dropped. Each
        // bleScanning call adds its own timeout, so several can be pending at once.
        Runnable timeout = new Runnable() {
            @Override
            public void run() {
                if (mBleWrapper == null)
                    return;

                mBleWrapper.stopScanning();

                invalidateOptionsMenu();
            }
        };
        mHandler.postDelayed(timeout, SCANNING_TIMEOUT);
    }

    /**
     * ********************************************************************************************
     * <p/>
     * BLE Wrapper 为用户提供UI对服务的回调
     * <p/>
     * ********************************************************************************************
     */

    @Override
    public void uiDeviceFound(final BluetoothDevice device, int rssi, byte[] record) {
        if (mBleWrapper == null) {
            return;
        }
        String name = device.getName();
        LogUtil.e("=uiDeviceFound==", device.getName() + "-name-------address-" + device.getAddress());
        // Matches only names longer than 16 characters whose first 15 characters are "GK-" plus
        // mLockNumber. For example, a 19-character name holds the lock number in characters 3 to
        // 14 and the value in its last three. Scanning is stopped before connect is called.
        if (name != null) {
            if (name.length() > 16 && name.substring(0, 15).equals("GK-" + mLockNumber)) {
                LogUtil.w("uiDeviceFound去连接", device.getName() + "-name-------address-" + device.getAddress());
                String value = name.substring(name.length() - 3, name.length());  //蓝牙名称的最后3位为锁车电量
                mLockElectricityValues = CommonUtils.getInt(value);
                mBleWrapper.stopScanning();
                mBleWrapper.connect(device.getAddress());
            }
        }
    }

    @Override
    public void uiDeviceConnected(BluetoothGatt gatt, BluetoothDevice device) {
        LogUtil.e("===uiDeviceConnected===", device.getBondState() + "--state------name--" + device.getName());
        // mConnected is the flag the 5800 ms retry checks, so once it is set the rescan is
        // skipped.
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
        // Waits 200 ms and then goes through the handler, so monitorNotification runs on the main
        // thread as case WHAT_HANDLER_NOTIFICATION.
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
    public void uiCharacteristicsDetails(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService
            service, BluetoothGattCharacteristic characteristic) {
        LogUtil.e("--Details--", "uiCharacteristicsDetails-----" + service.getUuid() + "------" +
                characteristic.getUuid());
    }

    @Override
    public void uiNewValueForCharacteristic(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service
            , BluetoothGattCharacteristic ch, String strValue, int intValue, byte[] rawValue, String timestamp) {
        LogUtil.e("uiNewValueFor", strValue + "--strValue---uiNewValueForCharacteristic---intValue： " + intValue);
        // Checks replies in this order: failure codes, a reply carrying the lock's random value,
        // the exact success reply, short "92" replies, three fixed read replies, and then record
        // chunks. Nothing is handled after mFinished. Any of the six codes fa to ff after "0192"
        // reports the lock as faulty.
        if ((strValue != null) && (!mFinished)) { //接收设备的数据
            if (strValue.contains(DATA_HEADER + "0192fa") || strValue.contains(DATA_HEADER + "0192fb") ||
                    strValue.contains(DATA_HEADER + "0192fc") || strValue.contains(DATA_HEADER + "0192fd")
                    || strValue.contains(DATA_HEADER + "0192fe") || strValue.contains(DATA_HEADER + "0192ff")) {
                Message msgFailure = mHandler.obtainMessage();
                msgFailure.what = WHAT_HANDLER_LOCK_FAILURE;
                msgFailure.obj = strValue;
                mHandler.sendMessage(msgFailure);
            } else if (strValue.length() > 24 && strValue.substring(6, 8).equals("91")) {
                //处理开锁口令【|接收到开锁口令/随机数/校验码】成功请求服务器，取得返回的开锁口令
                String rand = "3c91b7a1";
                // Characters 6 to 8 hold the function code. A "91" reply carries 8 hex characters
                // at positions 16 to 24, which go to the server with the lock number.
                // mUnlockStatus then cancels the pending read request in monitorNotification, and
                // case 138 builds the unlock command from the server's encrypted answer.
                if (strValue.length() > 24) {
                    rand = strValue.substring(16, 24);
                }
                mStepStatus = 6;
                mUnlockStatus = true;
                HttpParameterUtil.getInstance().requestBleLockInfo(mLockNumber, rand, mHandler);
            } else if (strValue.equals(DATA_HEADER + "01920092")) {
                mHandler.sendEmptyMessage(WHAT_HANDLER_UNLOCK);
            } else {
                // 处理其他应答及交易信息
                if (strValue.contains(DATA_HEADER + "0192") && strValue.length() == 12) {
                    // A 12-character reply that starts with the header and "0192" but is not the
                    // success reply counts as a failed unlock, so the query is resent after 500
                    // ms.
                    if (mUnlockFailCount++ < 3) { //开锁请求失败，继续请求
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendBleData(FUNCTION_QUERY, "00");
                            }
                        }, 500);
                    }
                }
                // These three exact replies answer the read request, and case
                // WHAT_HANDLER_CUSTOMLOCK then sends the query with function 61 and payload 00.
                if (strValue.equals(DATA_HEADER + "01980098") || strValue.equals(DATA_HEADER + "01980199") || strValue
                        .equals(DATA_HEADER + "009999")) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = WHAT_HANDLER_CUSTOMLOCK;
                    msg.obj = strValue;
                    mHandler.sendMessage(msg);
                } else {
                    // Any other reply is treated as a record chunk, but only while mReadStatus is
                    // set.
                    if (mReadStatus) {  //发送开锁完成，才开始读取备用信息交易码
                        Message msg = mHandler.obtainMessage();
                        msg.what = WHAT_HANDLER_RECORD;
                        msg.obj = strValue;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }
    }

    @Override
    public void uiGotNotification(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic characteristic) {
        LogUtil.e("uiGotNotification", "-----： " + characteristic.getValue() + "-----" + BinHexOctUtil
                .byte2hex(characteristic.getValue()));
    }

    /**
     * Write results and RSSI updates are not used; sendBleData paces its writes by sleeping rather
     * than through these callbacks.
     */
    @Override
    public void uiSuccessfulWrite(BluetoothGatt
                                          gatt, BluetoothDevice device, BluetoothGattService
                                          service, BluetoothGattCharacteristic ch, String
                                          description) {
    }

    @Override
    public void uiFailedWrite(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService
            service, BluetoothGattCharacteristic
                                      ch, String description) {
    }

    @Override
    public void uiNewRssiAvailable(BluetoothGatt gatt, BluetoothDevice device, int rssi) {
    }

    /**
     * Runs on the main thread for every handler message: BLE events from this class and server
     * replies through HttpParameterUtil with codes 108, 138 and -108.
     */
    @SuppressLint("SetTextI18n")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void disposeData(Message msg) {
        switch (msg.what) {
            case WHAT_HANDLER_UNLOCK: //蓝牙密码验证成功
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvUnlockStatus.setText(getString(R.string.unlock_success));
                    }
                });
                // Success ends the BLE part, since mFinished stops further reply handling. The
                // server unlock request passes "1" and the battery value read from the device
                // name, and case 108 handles the ModelUnlock answer.
                notificationState = true;
                mStepStatus = 9;
                mFinished = true;    /*无需再处理任何蓝牙信息*/
                /*开锁成功  1--- 开锁成功*/
                HttpParameterUtil.getInstance().requestBikeUnlock(mBikeNo, "1", "" + mLockElectricityValues, mHandler);
                break;
            case WHAT_HANDLER_CUSTOMLOCK: //开始订阅信息
                // Setting notificationState prevents another subscribe round. The query sent here
                // is the same one the failure branch resends.
                notificationState = true;
                sendBleData(FUNCTION_QUERY, "00");
                break;
            case WHAT_HANDLER_RECORD:
                // Appends record chunks until one shorter than 40 characters arrives, which ends
                // the record. Only a complete 104-character record is processed, for example
                // chunks of 40, 40 and 24; any other total stops reading, because mReadStatus
                // stays false.
                mTradingRecord = mTradingRecord + msg.obj.toString();
                if (msg.obj.toString().length() < 40) {
                    mReadStatus = false;
                    LogUtil.e("--交易记录--", mTradingRecord);
                    if (mTradingRecord.length() == 104) {
                        // Characters 10 to 56 are written back to the lock with function 68. When
                        // characters 54 to 56 are "01", characters 43 to 54 go to the server as
                        // the phone, and characters 56 to 64 go as the time, converted from hex to
                        // decimal (for example "000003e8" gives "1000").
                        String text = mTradingRecord.substring(10, 56);
                        LogUtil.e("==text==", text);
                        if (mTradingRecord.substring(54, 56).equals("01")) {
                            String recordPhone = mTradingRecord.substring(43, 54);
                            String recordTimeHex = mTradingRecord.substring(56, 64);
                            String recordTime = new BigInteger(recordTimeHex, 16).toString();
                            HttpParameterUtil.getInstance().requestLockTradingRecord(mLockNumber,
                                    recordTime, recordPhone, mHandler);
                        }
                        sendBleData(FUNCTION_CUSTOMLOCK, text);
                        mTradingRecord = "";
                        // Reading continues: the buffer is cleared, mReadStatus is set, and 100 ms
                        // later an empty read request asks for the next record.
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
                // The guard caps the bar at 100; the progress thread itself sends at most 90.
                if (msg.arg1 <= 100) {
                    tvProgressBar.setText(msg.arg1 + "%");
                    progressBar.setProgress(msg.arg1);
                }
                break;
            case WHAT_HANDLER_NOTIFICATION:
                // Skipped once notificationState is set.
                if (!notificationState) {
                    monitorNotification();
                }
                break;
            case 138: //蓝牙锁车信息服务器加密字符串获取成功
                // Builds the unlock payload from the server's index, a 12-character phone field,
                // the unlock time in hex (for example "1000" becomes "3e8") and the server's aes
                // string. The stored phone gets a leading "0", so only an 11-character stored
                // value is kept; any other length is replaced by a fixed fallback number.
                // Long.parseLong throws if the stored time is not decimal.
                EncryptModel encryptModel = (EncryptModel) msg.obj;
                mUnlockTimestamp = MyApplication.instance.getmUnlockTime();
                mUnlockTimestamp = Long.toHexString(Long.parseLong(mUnlockTimestamp));
                String phone = "0" + PreferenceUtil.getString("key_app_phone", "");
                if (phone.length() != 12) {
                    phone = "018844442222";
                }
                String text = encryptModel.getIndex() + phone + mUnlockTimestamp + encryptModel.getAes();
                mStepStatus = 7;
                sendBleData(FUNCTION_UNLOCK, text);
                mStepStatus = 8;
                break;
            case WHAT_HANDLER_LOCK_FAILURE:    //锁坏，上传后台
                // The fault is reported only once per screen, even if the lock sends several
                // failure replies. The report uses type "4", an empty photo list and the raw reply
                // in the remark, and then the screen closes.
                if (!mUploadFailureStatus) {
                    mUploadFailureStatus = true;
                    /*单车故障，不能使用*/
                    ToastUtil.showMsg(getString(R.string.bike_cannot_be_used));
                    ArrayList<PhotoInfo> urlList = new ArrayList<>();
                    String remark = "锁故障,系统自动上报,错误码:" + msg.obj;
                    HttpParameterUtil.getInstance().requestSubmitFailureReport("4",
                            mBikeNo, remark, urlList, mHandler);
                    finish();
                }
                break;
            case 108: //请求开锁成功
                ToastUtil.showMsg(getString(R.string.unlock_success));
                final ModelUnlock modelUnlock = (ModelUnlock) msg.obj;
                //开锁成功，锁车，清除已扫描到的设备信息
                tvProgressBar.setText("100%");
                mProgressCount = 100;
                progressBar.setProgress(mProgressCount);
                clearDeviceInfo();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(UnlockWaitingActivity.this, BillingActivity.class);
                        intent.putExtra("bikeNo", mBikeNo);
                        intent.putExtra("bikeId", modelUnlock.getId());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("modelUnlock", modelUnlock);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        UnlockWaitingActivity.this.finish();
                    }
                }, 300);
                break;
            case -108: //连接失败、请求服务器失败、获取加密字符串失败
                // A server error dismisses the loading dialog, shows the message carried in
                // msg.obj and closes the screen.
                SimpleDialog.cancelLoadingHintDialog();
                ToastUtil.showMsg((String) msg.obj);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the first characteristic whose UUID string contains "0003" in the first service
     * whose UUID string contains "6e400001". The search stops at that service, so it returns null
     * when the service has no match or is absent. Callers must first check that getCachedServices
     * is non-null.
     */
    private BluetoothGattCharacteristic getNotificationForCharacteristic() {
        BluetoothGattCharacteristic mBgc = null;
        for (int i = 0; i < mBleWrapper.getCachedServices().size(); i++) {
            BluetoothGattService service = mBleWrapper.getCachedServices().get(i);
            if (service.getUuid().toString().contains("6e400001")) {
                for (int j = 0; j < service.getCharacteristics().size(); j++) {
                    if (service.getCharacteristics().get(j).getUuid().toString().contains("0003")) {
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
     * Runs the same search as getNotificationForCharacteristic but looks for "0002"; sendBleData
     * writes to the result.
     */
    private BluetoothGattCharacteristic getWriteForCharacteristic() {
        BluetoothGattCharacteristic mBgc = null;
        for (int i = 0; i < mBleWrapper.getCachedServices().size(); i++) {
            BluetoothGattService service = mBleWrapper.getCachedServices().get(i);
            if (service.getUuid().toString().contains("6e400001")) {
                for (int j = 0; j < service.getCharacteristics().size(); j++) {
                    if (service.getCharacteristics().get(j).getUuid().toString().contains("0002")) {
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
