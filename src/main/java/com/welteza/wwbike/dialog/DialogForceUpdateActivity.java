/*
 * Shows the force-update layout. Neither an outside touch nor Back can close it, since
 * onBackPressed is empty, and no code here finishes it.
 */
package com.welteza.wwbike.dialog;

import android.os.Bundle;

import com.welteza.wwbike.R;
import com.welteza.wwbike.activity.BaseActivity;

/**
 * 描述：强制更新提示，下载新版本时显示，不可取消
 */
public class DialogForceUpdateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_force_update);
        setFinishOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
    }
}
