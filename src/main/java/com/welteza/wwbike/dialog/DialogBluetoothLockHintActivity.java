/*
 * Shows the manual-lock hint layout as a dialog-style activity. The OK button only finishes it and
 * no result is set, so a caller waiting for a result gets the cancelled code.
 */
package com.welteza.wwbike.dialog;

import android.os.Bundle;
import android.view.View;

import com.welteza.wwbike.R;
import com.welteza.wwbike.activity.BaseActivity;

/**
 * 蓝牙锁提示：手动关锁
 */
public class DialogBluetoothLockHintActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bluetooth_lock_hint);
        findViewById(R.id.btn_lock_hint_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
