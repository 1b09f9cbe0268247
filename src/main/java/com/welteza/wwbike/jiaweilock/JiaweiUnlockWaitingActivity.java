/*
 * Runs the unlock-waiting screen for one bike: it reads the bike number and lock MAC from the
 * launching intent, animates a progress bar from a worker thread, and asks the server for lock
 * info through HttpParameterUtil, whose replies arrive as messages on mHandler and are routed to
 * disposeData. A server command id starts a one-per-second polling thread, and a status reply
 * reporting the lock open triggers an unlock request whose success opens BillingActivity. When
 * mBleWrapper is set, a Bluetooth path connects to the matching lock, fetches a token, writes an
 * encrypted unlock command and reports success the same way. Volatile flags are shared by the UI
 * thread, worker threads and BLE callbacks; once mFinished is set, BLE replies, writes, polling
 * and the 20-second timeout stop acting.
 */
package com.welteza.wwbike.jiaweilock;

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
import com.welteza.wwbike.nokelock.HexUtils;
import com.welteza.wwbike.nokelock.NokelockUtil;
import com.welteza.wwbike.okhttp.HttpParameterUtil;
import com.welteza.wwbike.utils.LogUtil;
import com.welteza.wwbike.utils.StatusBarCompat;
import com.welteza.wwbike.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

/**
 * des   :解锁等待界面
 */
@TargetApi(18)
public class JiaweiUnlockWaitingActivity extends BaseActivity implements BleWrapperUiCallbacks {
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
     * Each BLE entry point below checks this for null before use, and clearDeviceInfo releases it
     * and clears it.
     */
    private BleWrapper mBleWrapper = null;
    /**
     * Scan duration in milliseconds (5 s) after which addScanningTimeout stops scanning.
     */
    private static final long SCANNING_TIMEOUT = 5 * 1000;
    private final int WHAT_HANDLER_PROGRESSBAR = 0X05;//mHandler的what更改进度条
    private final int WHAT_HANDLER_PULL_GPRSLOCK = 0X06;//mHandler轮询Gprs锁状态
    private String mBikeNumber = "", mCommandId;//单车编号,指令id
    /**
     * Volatile because worker threads, BLE callbacks and the UI thread read and write them;
     * mFinished is the shared stop flag and mThreadStatus keeps the progress loop running.
     */
    private volatile boolean mThreadStatus, mFinished, mConnected, mUnlockStatus;
    private String mLockMac = "";//锁的mac地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because initData writes to the views bound there.
        initView();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 only reports by toast whether the user allowed Bluetooth; other request
        // codes are ignored.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(JiaweiUnlockWaitingActivity.this, "蓝牙已经开启", Toast.LENGTH_SHORT).show();
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(JiaweiUnlockWaitingActivity.this, "不允许蓝牙开启", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*****
     * UI初始化
     ****/
    private void initView() {
        setContentView(R.layout.activity_unlock_waiting);
        // Fills the @Bind fields, so views are usable only after this call.
        ButterKnife.bind(this);
        StatusBarCompat.compat(this);
        MyApplication.instance.addActivity(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void initData() {
        LogUtil.e("--initData--", "" + mBleWrapper);
        tvUnlockStatus.setText(R.string.status_unlocking);
        String title = getIntent().getStringExtra("title");
        mBikeNumber = getIntent().getStringExtra("bikeNo");
        mLockMac = getIntent().getStringExtra("lockMac");
        String address = "";
        // Example: "A1B2C3D4E5F6" becomes "A1:B2:C3:D4:E5:F6", the colon-separated form compared
        // with scanned device addresses; input that already has colons or another length is kept
        // as is, and the lockMac extra must be non-null.
        if (mLockMac.length() == 12 && !mLockMac.contains(":")) {
            for (int i = 0; i < mLockMac.length(); i += 2) {
                address = address + mLockMac.substring(i, i + 2) + ":";
            }
            if (address.contains(":")) {
                // Drops the trailing colon the loop appends after the last pair.
                address = address.substring(0, address.length() - 1);
            }
            mLockMac = address;   // 转化成标准格式的mac地址
        }
        tvTitle.setText(title);
        progressBar.setMax(100);
        // The back icon is hidden and onKeyDown swallows the back key, so the user cannot leave
        // until the flow finishes or times out.
        ivBack.setVisibility(View.GONE);
        mThreadStatus = true;
        mFinished = false;
        mConnected = false;
        mUnlockStatus = false;
        mProgressCount = 0;
        tvProgressBar.setText("0%");
        progressBar.setProgress(0);
        progressBar.setMax(100);
        new Thread(mProgressBarRunnable).start();
        // Starts the server path; a reply with code 146 carries the command id that starts polling
        // in disposeData.
        HttpParameterUtil.getInstance().requestGprsLockInfo(mBikeNumber, mHandler);
        // If neither path has set mFinished within 20 s, shows a retry toast and closes; onDestroy
        // removes this runnable if the screen closes earlier.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mFinished) {
                    mFinished = true;
                    ToastUtil.showMsg(getString(R.string.please_try_again_to_unlock));//"请重新尝试解锁"
                    finish();
                }
            }
        }, 20 * 1000);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the default finish does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//屏蔽手机返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting mFinished stops the polling loop and later BLE work;
        // removeCallbacksAndMessages(null) drops every pending message and runnable, including the
        // 20 s timeout.
        mFinished = true;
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


    private MyHandler mHandler = new MyHandler(this);

    /**
     * Static with a weak reference, so queued messages do not keep a destroyed activity reachable.
     */
    private static class MyHandler extends Handler {
        private WeakReference<JiaweiUnlockWaitingActivity> mActivity;

        MyHandler(JiaweiUnlockWaitingActivity activity) {
            mActivity = new WeakReference<JiaweiUnlockWaitingActivity>(activity);
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the activity has been collected are dropped.
            if (mActivity.get() != null) {
                mActivity.get().disposeData(msg);
            }
        }

    }


    /**
     * Disconnects before closing, then clears the reference so later null checks skip BLE work;
     * exceptions are only printed.
     */
    private void clearDeviceInfo() {
        try {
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


    /**
     * Sending encrypted data to the lock
     */
    private void sendBleData(String text) {//获取锁通信的TOKEN、开锁等指令
        // Does nothing unless the flow is unfinished, services have been discovered and the write
        // characteristic exists.
        if (!mFinished && mBleWrapper != null && mBleWrapper.getCachedServices() != null) {
            BluetoothGattCharacteristic mBgc = getWriteForCharacteristic();
            if (mBgc != null) {
                // text is a hex string; it is lowercased, converted to bytes and encrypted with
                // the shared key, and the result is written to the write characteristic.
                String s = text.toLowerCase(Locale.getDefault());//转化成小写
                byte[] miWen = NokelockUtil.Encrypt(HexUtils.hexStringToBytes(s), NokelockUtil.key);
                mBleWrapper.writeDataToCharacteristic(mBgc, miWen);
                LogUtil.e("--sendBleData--", s + "-----" + HexUtils.hexStringToBytes(s) + "------" + miWen);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvUnlockStatus.setText(R.string.status_unlocking);
                    }
                });
            }
        }
    }

    private void bleScanning() {
        if (mBleWrapper != null) {
            mBleWrapper.initialize();
            // The timeout is scheduled before scanning starts, so the scan stops after
            // SCANNING_TIMEOUT even without a match.
            addScanningTimeout();
            mBleWrapper.startScanning();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void monitorNotification(final String value) {
        // Enables notifications on the read characteristic so lock replies reach
        // uiNewValueForCharacteristic, then writes value 100 ms later; the write is still
        // attempted when no read characteristic is found.
        if (mBleWrapper != null && mBleWrapper.getCachedServices() != null) {
            BluetoothGattCharacteristic mBgc = getNotificationForCharacteristic();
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
    }

    @Override
    public void uiDeviceFound(BluetoothDevice device, int rssi, byte[] record) {
        if (mBleWrapper != null) {
            String name = device.getName();
            String address = device.getAddress();
            LogUtil.e("=uiDeviceFound==", device.getName() + "-name-------address-" + device.getAddress());
            // Connects only to a device whose name has the expected prefix and whose address
            // exactly equals mLockMac as formatted in initData; scanning stops before connecting.
            if (name != null && name.startsWith("Noke") && address != null && address.equals(mLockMac)) {
                LogUtil.w("uiDeviceFound去连接", device.getName() + "-name-------address-" + mLockMac + "-----" + device.getAddress() + "----rssi---" + rssi);
                mBleWrapper.stopScanning();
                mBleWrapper.connect(device.getAddress());
            }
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
    public void uiAvailableServices(BluetoothGatt gatt, BluetoothDevice device, List<BluetoothGattService> services) {
        LogUtil.e("-Services-", "uiAvailableServices-----" + services.size());
        // After discovery, waits 200 ms and then sends the fixed gettoken request; the lock's
        // reply is handled by parseData's first branch.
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
    public void uiNewValueForCharacteristic(BluetoothGatt gatt, BluetoothDevice device,
                                            BluetoothGattService service, BluetoothGattCharacteristic ch,
                                            final String strValue, int intValue, byte[] rawValue, String timestamp) {
        LogUtil.e("uiNewValueFor", strValue + "--strValue---uiNewValueForCharacteristic---intValue： " + intValue);
        // Replies are ignored once finished, so a late reply cannot issue a second unlock request.
        if (strValue != null && !mFinished) {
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


    private void addScanningTimeout() {
        Runnable timeout = new Runnable() {
            @Override
            public void run() {
                // Scanning stops only while a wrapper still exists; the runnable is removed with
                // the others in onDestroy.
                if (mBleWrapper != null) {
                    mBleWrapper.stopScanning();
                    invalidateOptionsMenu();
                }
            }
        };
        mHandler.postDelayed(timeout, SCANNING_TIMEOUT);
    }

    @SuppressLint("SetTextI18n")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void disposeData(Message msg) {
        // Handles both local messages (progress and polling) and server reply codes posted by
        // HttpParameterUtil to the same handler.
        switch (msg.what) {
            case WHAT_HANDLER_PROGRESSBAR://更改进度条
                if (msg.arg1 <= 100) {
                    tvProgressBar.setText(msg.arg1 + "%");
                    progressBar.setProgress(msg.arg1);
                }
                break;
            case WHAT_HANDLER_PULL_GPRSLOCK://轮询GPRS锁的状态
                // arg1 counts down from 11 to 0; values 1 to 11 each ask the server for the
                // command's status, and 0 means the polling window ended without success, so the
                // screen closes.
                if (msg.arg1 == 0) {
                    finish();
                    mFinished = true;
                } else {
                    HttpParameterUtil.getInstance().requestGprsLockStatus(mCommandId, mHandler);
                }
                break;

            case 145://锁的状态
                // Status 1 ends polling: mCountDown = -1 fails the loop's next check and mFinished
                // is set, then the unlock is reported with "0", whereas the BLE path sends "1".
                if (msg.arg1 == 1 && !mFinished) {
                    mFinished = true;
                    mCountDown = -1;
                    HttpParameterUtil.getInstance().requestBikeUnlock(mBikeNumber, "0", mHandler);
                }
                break;
            case -108:
                // The failure reply carries its message text in obj.
                ToastUtil.showMsg((String) msg.obj);
                finish();
                break;
            case 108://解锁成功回调
                ToastUtil.showMsg(getString(R.string.unlock_success));
                // The success reply carries a ModelUnlock in obj; its id goes to BillingActivity
                // as an extra and the whole model as a Serializable in the bundle.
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

            case 146://服务器返回的GPRS锁指令id
                mCommandId = (String) msg.obj;
                // Resetting to 12 gives the polling thread twelve ticks, one second apart.
                mCountDown = 12;
                new Thread(mCountDownRunnable).start();
                break;
            default:
                break;
        }
    }


    /**
     * Looks for the lock service UUID in the cached services, then its read characteristic. The
     * search stops at the first matching service, so it returns null when that service lacks the
     * characteristic or no service matches. The caller must already have checked that cached
     * services are non-null.
     */
    private BluetoothGattCharacteristic getNotificationForCharacteristic() {
        BluetoothGattCharacteristic mBgc = null;
        for (int i = 0; i < mBleWrapper.getCachedServices().size(); i++) {
            BluetoothGattService service = (BluetoothGattService) mBleWrapper.getCachedServices().get(i);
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
     * Same search as getNotificationForCharacteristic, but for the write characteristic UUID.
     */
    private BluetoothGattCharacteristic getWriteForCharacteristic() {
        BluetoothGattCharacteristic mBgc = null;
        for (int i = 0; i < mBleWrapper.getCachedServices().size(); i++) {
            BluetoothGattService service = (BluetoothGattService) mBleWrapper.getCachedServices().get(i);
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

    /**
     * Unlock command built from the latest token; kept as a field because a delayed runnable reads
     * it.
     */
    byte[] sendDataBytes = null;
    /**
     * Token bytes taken from the most recent token reply.
     */
    private byte[] token = new byte[4];

    /**
     * value is a hex string of at least 16 bytes, or arraycopy throws; only that first block is
     * decrypted. The reply kind is chosen by the leading hex of the decrypted block, and per the
     * logs each XXXX0101 prefix marks a failure.
     */
    private void parseData(String value) {
        byte[] values = HexUtils.hexStringToBytes(value);    // 取前16个字节进行解码
        byte[] x = new byte[16];
        System.arraycopy(values, 0, x, 0, 16);
        byte[] decrypt = NokelockUtil.Decrypt(x, NokelockUtil.key);
        String decryptString = HexUtils.bytesToHexString(decrypt).toUpperCase();
        Log.e("parseData", "value:" + decryptString);
        if (decryptString.startsWith("0602")) {
            if (decrypt == null || decrypt.length != 16) return;
            if (decrypt[0] == 6 && decrypt[1] == 2) {

                // The token is bytes 3 to 6 of the block; the version logged below comes from hex
                // chars 16 to 19, which are bytes 8 and 9, printed as major.minor.
                token[0] = decrypt[3];
                token[1] = decrypt[4];
                token[2] = decrypt[5];
                token[3] = decrypt[6];
                LogUtil.w("当前版本：", "" + Integer.parseInt(decryptString.substring(16, 18), 16) + "." + Integer.parseInt(decryptString.substring(18, 20), 16));
                Log.e("--token--", token[0] + "---" + token[1] + "---" + token[2] + "----" + token[3]);
                // 16-byte command: three header bytes, six password bytes, the four token bytes,
                // and three zero bytes filling the block.
                sendDataBytes = new byte[]{
                        (byte) 0x05, (byte) 0x01, (byte) 0x06, NokelockUtil.password[0],
                        NokelockUtil.password[1], NokelockUtil.password[2], NokelockUtil.password[3], NokelockUtil.password[4],
                        NokelockUtil.password[5], token[0], token[1], token[2], token[3],
                        (byte) 0, (byte) 0, (byte) 0,
                };
                // Sent through monitorNotification after 100 ms, which re-enables notification
                // before the encrypted write.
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
                // Battery level is hex chars 6 and 7, which is byte 3. For example, a block
                // starting "0202015A" logs 0x5A = 90.
                String battery = decryptString.substring(6, 8);
                LogUtil.w("当前电量：", "" + Integer.parseInt(battery, 16));
            }
        } else if (decryptString.startsWith("0502")) {// 开锁结果
            if (decryptString.startsWith("05020101")) {
                LogUtil.e("开锁失败", decryptString);
                mUnlockStatus = false;
            } else {
                // Any 0502 reply other than 05020101 counts as success: mFinished stops later
                // replies and the timeout, and the "1" report's reply 108 opens billing.
                mFinished = true;
                mUnlockStatus = true;
                HttpParameterUtil.getInstance().requestBikeUnlock(mBikeNumber, "1", mHandler);
                LogUtil.e("开锁成功", decryptString);
            }
        } else if (decryptString.startsWith("050F")) {
            // This and the later prefixes are only logged and do not change state.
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
     * Next progress value to send; initData resets it to 0.
     */
    private int mProgressCount = 0;
    private Runnable mProgressBarRunnable = new Runnable() {
        @Override
        public void run() {
            while (mThreadStatus) {
                Message msg = mHandler.obtainMessage();
                msg.what = WHAT_HANDLER_PROGRESSBAR;
                // The post-increment sends 0, 1, … 90; after 90 is sent the count reaches 91 and
                // the loop ends, about 91 × 20 ms ≈ 1.8 s, leaving the bar at 90%.
                msg.arg1 = mProgressCount++;
                mHandler.sendMessage(msg);
                if (mProgressCount == 91) {
                    mThreadStatus = false;
                    break;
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
    /**
     * Plain 16-byte request sent after service discovery; sendBleData encrypts it, and the lock
     * answers with the token reply.
     */
    byte[] gettoken = new byte[]{6, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Remaining polling ticks; case 145 sets it to -1 to end the loop early.
     */
    private int mCountDown = 12;
    private Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Tests the old value and then decrements, so from 12 it sends 11 down to 0, twelve
            // messages one second apart; setting mFinished or mCountDown = -1 ends it at the next
            // check.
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
}
