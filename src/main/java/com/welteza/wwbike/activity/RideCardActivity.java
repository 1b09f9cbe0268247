/*
 * Shows the purchasable ride cards and the user's card purchase records in two ListViews. onCreate
 * sends both requests at once, and their replies come back in either order through MyHandler into
 * disposeData. Each reply fills only its own list through showList, so if one request fails the
 * other list still shows. Card rows get a "time" entry built from "days", so both lists can share
 * one three-column row layout.
 */
package com.welteza.wwbike.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welteza.wwbike.MyApplication;
import com.welteza.wwbike.R;
import com.welteza.wwbike.okhttp.HttpParameterUtil;
import com.welteza.wwbike.utils.StatusBarCompat;
import com.welteza.wwbike.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * 骑行卡列表及购买记录
 */
public class RideCardActivity extends BaseActivity {
    private MyHandler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_card);
        StatusBarCompat.compat(this);
        MyApplication.instance.addActivity(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.acc_ride_card);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The two requests are independent; nothing waits for the first reply before sending the
        // second.
        HttpParameterUtil.getInstance().requestRideCard(mHandler);
        HttpParameterUtil.getInstance().requestCardBuyRecord(mHandler);
    }

    private void disposeData(Message msg) {
        switch (msg.what) {
            case 147: // 骑行卡 {id, title, money, days}
                // This cast is unchecked; the request is expected to deliver a list of maps that
                // carry the keys the row layout binds.
                List<Map<String, Object>> cards = (List<Map<String, Object>>) msg.obj;
                for (Map<String, Object> card : cards) {
                    // Writes into the received maps themselves, so "time" exists before the
                    // adapter binds it. For example, a card whose "days" is 30 shows acc_card_days
                    // formatted with 30 in its third column.
                    card.put("time", getString(R.string.acc_card_days, card.get("days")));
                }
                showList(R.id.lv_card, cards);
                break;
            case 143: // 购买记录 {title, money, time}
                // Records already carry "time", so they go straight to the adapter.
                showList(R.id.lv_record, (List<Map<String, Object>>) msg.obj);
                break;
            case -147:
            case -143:
                ToastUtil.showMsg((String) msg.obj);
                break;
        }
    }

    /**
     * Binds each map's "title", "money" and "time" to the row's three text views in that order; a
     * key missing from a map leaves its view with empty text.
     */
    private void showList(int listId, List<Map<String, Object>> list) {
        ((ListView) findViewById(listId)).setAdapter(new SimpleAdapter(this, list, R.layout.item_account_row,
                new String[]{"title", "money", "time"},
                new int[]{R.id.tv_row_title, R.id.tv_row_value, R.id.tv_row_sub}));
    }

    /**
     * Same weak-reference relay as the other screens: replies reach disposeData only while the
     * activity is still reachable.
     */
    private static class MyHandler extends Handler {
        private WeakReference<RideCardActivity> mActivity;

        MyHandler(RideCardActivity activity) {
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
