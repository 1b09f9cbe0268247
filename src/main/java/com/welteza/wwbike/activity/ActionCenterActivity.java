/*
 * Shows the titles of activities as a plain list. onCreate sets up the title bar and back button,
 * then asks HttpParameterUtil for the activity info, with mHandler as the reply target. MyHandler
 * passes each reply to disposeData on the thread that built the activity. There, what 113 fills
 * the list and -113 shows the error text.
 */
package com.welteza.wwbike.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welteza.wwbike.MyApplication;
import com.welteza.wwbike.R;
import com.welteza.wwbike.model.ModelActivityInfo;
import com.welteza.wwbike.okhttp.HttpParameterUtil;
import com.welteza.wwbike.utils.StatusBarCompat;
import com.welteza.wwbike.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 活动中心：活动标题列表
 */
public class ActionCenterActivity extends BaseActivity {
    private MyHandler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_center);
        StatusBarCompat.compat(this);
        MyApplication.instance.addActivity(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.acc_action_center);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        HttpParameterUtil.getInstance().requestActivityInfo("0", mHandler);
    }

    /**
     * For 113, msg.obj must be a LinkedList of ModelActivityInfo; only each title is kept, in list
     * order, and a new ArrayAdapter replaces any earlier one. For -113, msg.obj must be the
     * message String. Other codes are ignored.
     */
    private void disposeData(Message msg) {
        switch (msg.what) {
            case 113:
                ArrayList<String> titles = new ArrayList<>();
                for (ModelActivityInfo info : (LinkedList<ModelActivityInfo>) msg.obj) {
                    titles.add(info.getTitle());
                }
                ((ListView) findViewById(R.id.lv_list)).setAdapter(
                        new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
                break;
            case -113:
                ToastUtil.showMsg((String) msg.obj);
                break;
        }
    }

    /**
     * Static and holding a WeakReference, so a pending reply does not keep a finished activity
     * alive. Once the activity is collected, its messages are dropped. The no-argument Handler
     * binds to the Looper of the thread that constructs the activity.
     */
    private static class MyHandler extends Handler {
        private WeakReference<ActionCenterActivity> mActivity;

        MyHandler(ActionCenterActivity activity) {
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
