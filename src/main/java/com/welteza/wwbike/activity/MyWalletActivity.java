/*
 * Shows the wallet balance and deposit, and offers a deposit refund and a link to
 * BalanceDetailActivity. The wallet is requested on every resume, so returning from the detail
 * screen or the background shows fresh numbers. A successful refund (132) requests it once more.
 * Replies reach disposeData through MyHandler; 131 carries a map and the other codes a message
 * String.
 */
package com.welteza.wwbike.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.welteza.wwbike.MyApplication;
import com.welteza.wwbike.R;
import com.welteza.wwbike.okhttp.HttpParameterUtil;
import com.welteza.wwbike.utils.StatusBarCompat;
import com.welteza.wwbike.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 我的钱包：余额、押金、退还押金、交易明细
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvBalance;
    private TextView tvDeposit;
    private MyHandler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        StatusBarCompat.compat(this);
        MyApplication.instance.addActivity(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.acc_my_wallet);
        tvBalance = (TextView) findViewById(R.id.tv_balance);
        tvDeposit = (TextView) findViewById(R.id.tv_deposit);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_detail).setOnClickListener(this);
        findViewById(R.id.btn_refund).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so this is the first load as well.
        HttpParameterUtil.getInstance().requestMyWallet(mHandler);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_detail:
                startActivity(new Intent(this, BalanceDetailActivity.class));
                break;
            case R.id.btn_refund:
                // Sent as soon as the button is tapped; the result only shows as a toast and, on
                // success, the reload below.
                HttpParameterUtil.getInstance().requestDepositRefund(mHandler);
                break;
        }
    }

    private void disposeData(Message msg) {
        switch (msg.what) {
            case 131:
                // balance and deposit may be of any value type; String.valueOf turns each into its
                // text.
                Map<?, ?> wallet = (Map<?, ?>) msg.obj;
                tvBalance.setText(String.valueOf(wallet.get("balance")));
                tvDeposit.setText(String.valueOf(wallet.get("deposit")));
                break;
            case 132: // 退还押金成功
                ToastUtil.showMsg((String) msg.obj);
                // Reloaded so tvDeposit reflects the refund without leaving the screen.
                HttpParameterUtil.getInstance().requestMyWallet(mHandler);
                break;
            case -131:
            case -132:
                ToastUtil.showMsg((String) msg.obj);
                break;
        }
    }

    /**
     * Holds the activity weakly, so a reply arriving after the activity is gone and collected is
     * ignored.
     */
    private static class MyHandler extends Handler {
        private WeakReference<MyWalletActivity> mActivity;

        MyHandler(MyWalletActivity activity) {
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
