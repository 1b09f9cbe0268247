/*
 * Shows the lock password from the "password" extra, and the close button finishes the activity. A
 * missing extra passes null to setText, which leaves the text view empty.
 */
package com.welteza.wwbike.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welteza.wwbike.R;
import com.welteza.wwbike.activity.BaseActivity;

/**
 * 密码锁开锁密码
 */
public class DialogLockPwdActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_lock_pwd);
        ((TextView) findViewById(R.id.tv_lock_pwd)).setText(getIntent().getStringExtra("password"));
        findViewById(R.id.btn_lock_pwd_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
