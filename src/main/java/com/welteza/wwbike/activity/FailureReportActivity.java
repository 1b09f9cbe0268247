/*
 * Lets the user report a bike fault. The submit button checks that the bike number and description
 * are filled, then sends the type, number, description and an empty photo list through
 * HttpParameterUtil. MyHandler passes the reply to disposeData. There, 135 confirms and closes the
 * screen, while -135 shows the error and keeps the input for another try.
 */
package com.welteza.wwbike.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.welteza.wwbike.MyApplication;
import com.welteza.wwbike.R;
import com.welteza.wwbike.okhttp.HttpParameterUtil;
import com.welteza.wwbike.utils.StatusBarCompat;
import com.welteza.wwbike.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 故障上报：类型（"4"车锁 / "1"车胎 / "2"刹车 / "3"其他）、车辆编号、描述
 */
public class FailureReportActivity extends BaseActivity implements View.OnClickListener {
    private RadioGroup rgType;
    private EditText etBikeNumber;
    private EditText etNote;
    private MyHandler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_failure_report);
        StatusBarCompat.compat(this);
        MyApplication.instance.addActivity(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.acc_failure_report);
        rgType = (RadioGroup) findViewById(R.id.rg_type);
        etBikeNumber = (EditText) findViewById(R.id.et_bike_number);
        etNote = (EditText) findViewById(R.id.et_note);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    /**
     * The back and submit views share this listener and are told apart by id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_submit:
                String carNumber = etBikeNumber.getText().toString().trim();
                String note = etNote.getText().toString().trim();
                // Both fields are trimmed first, so input of only spaces counts as empty and no
                // request is sent.
                if (carNumber.isEmpty() || note.isEmpty()) {
                    ToastUtil.showMsg(getString(R.string.acc_input_all));
                    break;
                }
                // The type sent is the String tag of the checked radio button, so a new fault type
                // needs only a new button in rg_type carrying its own tag.
                String type = (String) findViewById(rgType.getCheckedRadioButtonId()).getTag();
                HttpParameterUtil.getInstance().requestSubmitFailureReport(type, carNumber, note,
                        new ArrayList<PhotoInfo>(), mHandler);
                break;
        }
    }

    private void disposeData(Message msg) {
        switch (msg.what) {
            case 135: // 上报成功
                ToastUtil.showMsg((String) msg.obj);
                finish();
                break;
            case -135:
                ToastUtil.showMsg((String) msg.obj);
                break;
        }
    }

    /**
     * Holds the activity weakly, so a late reply neither keeps it alive nor reaches it after it
     * has been collected.
     */
    private static class MyHandler extends Handler {
        private WeakReference<FailureReportActivity> mActivity;

        MyHandler(FailureReportActivity activity) {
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
