/*
 * Takes a bike number the user types in, asks the server for that bike's lock data, and opens the
 * waiting screen that matches the lock. The confirm button checks the input, shows a loading
 * dialog and sends requestBikeBluetooth. The reply comes back through MyHandler into disposeData,
 * which closes the dialog and either toasts the error or calls toUnlockActivity. toUnlockActivity
 * chooses NokeUnlockWaitingActivity, UnlockWaitingActivity or JiaweiUnlockWaitingActivity. It
 * passes the title and bike number to whichever one it opens, then finishes this screen.
 */
package com.welteza.wwbike.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.welteza.wwbike.R;
import com.welteza.wwbike.dialog.SimpleDialog;
import com.welteza.wwbike.jiaweilock.JiaweiUnlockWaitingActivity;
import com.welteza.wwbike.model.ModelBluetoothInfo;
import com.welteza.wwbike.nokelock.NokeUnlockWaitingActivity;
import com.welteza.wwbike.nokelock.NokelockUtil;
import com.welteza.wwbike.okhttp.HttpParameterUtil;
import com.welteza.wwbike.utils.CommonUtils;
import com.welteza.wwbike.utils.StatusBarCompat;
import com.welteza.wwbike.utils.ToastUtil;

import java.lang.ref.WeakReference;

/**
 * 输入车辆编号开锁：按锁的类型进入 Noke、GK 蓝牙锁或 GPRS 锁的开锁等待页
 */
public class ScanUnlockActivity extends BaseActivity {
    private EditText mEtBikeNumber;
    private MyHandler mHandler = new MyHandler(this);

    private static class MyHandler extends Handler {
        private WeakReference<ScanUnlockActivity> mActivity;

        MyHandler(ScanUnlockActivity activity) {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_unlock);
        StatusBarCompat.compat(this);
        mEtBikeNumber = (EditText) findViewById(R.id.et_bike_number);
        findViewById(R.id.btn_unlock_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input made only of spaces counts as empty and is stopped with a hint
                // before any request goes out.
                String carNumber = mEtBikeNumber.getText().toString().trim();
                if (carNumber.length() == 0) {
                    ToastUtil.showMsg(getString(R.string.scan_unlock_input_hint));
                    return;
                }
                SimpleDialog.showLoadingHintDialog(ScanUnlockActivity.this, 4);
                // Only the bike number is sent; the other two arguments are empty strings.
                HttpParameterUtil.getInstance().requestBikeBluetooth(carNumber, "", "", mHandler);
            }
        });
    }

    private void disposeData(Message msg) {
        switch (msg.what) {
            // Only the two handled codes close the loading dialog.
            case 139:
                SimpleDialog.cancelLoadingHintDialog();
                toUnlockActivity((ModelBluetoothInfo) msg.obj);
                break;
            case -139:
                SimpleDialog.cancelLoadingHintDialog();
                ToastUtil.showMsg((String) msg.obj);
                break;
            default:
                break;
        }
    }

    private void toUnlockActivity(ModelBluetoothInfo info) {
        Intent intent;
        // "1" selects a Bluetooth lock; any other value, including null, goes to the Jiawei
        // screen.
        if ("1".equals(info.getHasBluetooth())) {
            // 打开手机蓝牙，打不开时已提示
            if (!CommonUtils.checkBluetooth()) {
                return;
            }
            // Protocol "NoteLock" routes to the Noke screen, and the reply's key and password are
            // handed to NokelockUtil before that screen starts.
            if ("NoteLock".equals(info.getProtocol())) {
                NokelockUtil.disposeStrKeyPassword(info.getBluetoothPassWord(), info.getBluetoothOpenPwd());
                intent = new Intent(this, NokeUnlockWaitingActivity.class);
                intent.putExtra("lockMac", info.getBluetoothMac());
            } else {
                // A Bluetooth lock with any other protocol goes to UnlockWaitingActivity, which
                // gets the lock number instead of a MAC.
                intent = new Intent(this, UnlockWaitingActivity.class);
                intent.putExtra("lockNumber", info.getLockNumber());
            }
        } else {
            intent = new Intent(this, JiaweiUnlockWaitingActivity.class);
            // A null MAC becomes "", so this extra is never null.
            intent.putExtra("lockMac", info.getBluetoothMac() == null ? "" : info.getBluetoothMac());
        }
        intent.putExtra("title", getString(R.string.main_scan_unlock));
        intent.putExtra("bikeNo", info.getBikeNumber());
        startActivity(intent);
        // Finishing removes the input screen, so Back from the waiting screen does not come here.
        finish();
    }
}
