/*
 * Serves two purposes chosen by the "status" extra: 1, the default, shows the deposit panel, and
 * any other value shows the real-name panel. The deposit can be paid through WeChat using the
 * fixed DEPOSIT_MONEY, or waived with a free-deposit request. The real-name panel sends the name
 * and ID the user enters. All three requests reply through MyHandler into disposeData. There each
 * success toasts the server's message and finishes, and real-name success also stores a flag and
 * broadcasts a map refresh.
 */
package com.welteza.wwbike.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welteza.wwbike.MyApplication;
import com.welteza.wwbike.R;
import com.welteza.wwbike.okhttp.HttpParameterUtil;
import com.welteza.wwbike.utils.PreferenceUtil;
import com.welteza.wwbike.utils.StatusBarCompat;
import com.welteza.wwbike.utils.ToastUtil;

import java.lang.ref.WeakReference;

/**
 * "status" 1：缴纳押金或申请免押金；2：实名认证
 */
public class VerificationInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The same string is both shown in the deposit text and sent as the payment amount, so
     * changing it changes both.
     */
    private static final String DEPOSIT_MONEY = "99";
    private EditText etName;
    private EditText etId;
    private MyHandler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_info);
        StatusBarCompat.compat(this);
        MyApplication.instance.addActivity(this);
        // A missing extra gives 1, which is deposit mode.
        boolean deposit = getIntent().getIntExtra("status", 1) == 1;
        ((TextView) findViewById(R.id.tv_title)).setText(deposit ? R.string.acc_deposit_title : R.string.acc_real_name_title);
        // Only the chosen panel is made visible; the other keeps whatever visibility the layout
        // gives it.
        findViewById(deposit ? R.id.ll_deposit : R.id.ll_real_name).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_deposit_text)).setText(getString(R.string.acc_deposit_text, DEPOSIT_MONEY));
        etName = (EditText) findViewById(R.id.et_name);
        etId = (EditText) findViewById(R.id.et_id);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);
        findViewById(R.id.btn_free).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_pay:
                // Only WeChat is offered for the deposit; "deposit" is passed where the order
                // screen passes "order".
                HttpParameterUtil.getInstance().requestPayParams(DEPOSIT_MONEY, "", "", "wxpay", "deposit", mHandler);
                break;
            case R.id.btn_free:
                HttpParameterUtil.getInstance().requestFreeDepositUseBike(mHandler);
                break;
            case R.id.btn_submit:
                String name = etName.getText().toString().trim();
                String id = etId.getText().toString().trim();
                // Both fields are trimmed, and if either one is blank a single hint is shown and
                // nothing is sent.
                if (name.isEmpty() || id.isEmpty()) {
                    ToastUtil.showMsg(getString(R.string.acc_input_all));
                } else {
                    HttpParameterUtil.getInstance().requestRealnameAuthentication(name, id, mHandler);
                }
                break;
        }
    }

    private void disposeData(Message msg) {
        switch (msg.what) {
            case 118: // 实名认证成功，主界面重新获取个人信息
                // The flag and broadcast are specific to 118; the code then falls into the 128
                // case for its toast and finish.
                PreferenceUtil.commitInt("key_app_truename", 1);
                sendBroadcast(new Intent("action_refresh_map"));
                // fall through
            case 128: // 免押金申请成功
                ToastUtil.showMsg((String) msg.obj);
                finish();
                break;
            // Failures only toast msg.obj and leave the screen open so the user can retry.
            case -118:
            case -128:
            case -140: // 第三方支付未完成
                ToastUtil.showMsg((String) msg.obj);
                break;
        }
    }

    /**
     * Weak-reference relay: replies arriving after the activity is collected are ignored.
     */
    private static class MyHandler extends Handler {
        private WeakReference<VerificationInfoActivity> mActivity;

        MyHandler(VerificationInfoActivity activity) {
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
}
