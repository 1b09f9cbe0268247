/*
 * Shows a ride order's money, time and distance from the "model" ModelLockInfo extra and lets the
 * user pay it from their balance, by WeChat or by Alipay. Each pay button opens a loading dialog
 * and starts an HttpParameterUtil request that replies through MyHandler into disposeData.
 * disposeData closes the dialog on every reply. On balance success it toasts, broadcasts
 * "action_refresh_map" and finishes; on the listed failure codes it toasts the text carried in
 * msg.obj.
 */
package com.welteza.wwbike.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.welteza.wwbike.R;
import com.welteza.wwbike.dialog.SimpleDialog;
import com.welteza.wwbike.model.ModelLockInfo;
import com.welteza.wwbike.okhttp.HttpParameterUtil;
import com.welteza.wwbike.utils.StatusBarCompat;
import com.welteza.wwbike.utils.ToastUtil;

import java.lang.ref.WeakReference;

/**
 * 订单支付
 */
public class OrderPayActivity extends BaseActivity implements View.OnClickListener {
    private ModelLockInfo mModel;
    private MyHandler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay);
        StatusBarCompat.compat(this);
        // mModel is read unchecked here and again in onClick, so the starting Intent has to carry
        // a ModelLockInfo under "model".
        mModel = (ModelLockInfo) getIntent().getSerializableExtra("model");
        ((TextView) findViewById(R.id.tv_order_money)).setText(getString(R.string.ride_order_money, mModel.getMoney()));
        ((TextView) findViewById(R.id.tv_order_time)).setText(getString(R.string.ride_order_time, mModel.getTime()));
        ((TextView) findViewById(R.id.tv_order_distance)).setText(getString(R.string.ride_order_distance, mModel.getDistance()));
        findViewById(R.id.btn_pay_balance).setOnClickListener(this);
        findViewById(R.id.btn_pay_wechat).setOnClickListener(this);
        findViewById(R.id.btn_pay_alipay).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The dialog opens before the switch for every click, and disposeData closes it when any
        // reply arrives, whatever its code.
        SimpleDialog.showLoadingHintDialog(this, 4);
        switch (view.getId()) {
            case R.id.btn_pay_balance: // 余额支付
                HttpParameterUtil.getInstance().requestBalancePayMent(mModel.getMoney(), "", mHandler);
                break;
            case R.id.btn_pay_wechat:
                // The WeChat and Alipay buttons differ only in the channel string; "order" is
                // passed where the deposit screen passes "deposit".
                HttpParameterUtil.getInstance().requestPayParams(mModel.getMoney(), "", "", "wxpay", "order", mHandler);
                break;
            case R.id.btn_pay_alipay:
                HttpParameterUtil.getInstance().requestPayParams(mModel.getMoney(), "", "", "alipay", "order", mHandler);
                break;
        }
    }

    /**
     * Holds the activity only weakly, so a reply that arrives after the activity has been
     * collected is dropped rather than keeping the screen alive.
     */
    private static class MyHandler extends Handler {
        private WeakReference<OrderPayActivity> mActivity;

        MyHandler(OrderPayActivity activity) {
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

    private void disposeData(Message msg) {
        // This comes before the switch so the loading dialog also closes for reply codes that no
        // case below matches.
        SimpleDialog.cancelLoadingHintDialog();
        switch (msg.what) {
            case 123: // 余额支付成功
                ToastUtil.showMsg(getString(R.string.ride_pay_success));
                sendBroadcast(new Intent("action_refresh_map"));
                finish();
                break;
            // Both failure codes share one branch that expects msg.obj to be a String message.
            case -123:
            case -140: // 第三方支付未完成
                ToastUtil.showMsg((String) msg.obj);
                break;
        }
    }
}
