/*
 * Lists the user's trips page by page in a WaterDropListView. onRefresh restarts at page 1 and
 * onLoadMore asks for the next one, both with 151/-151 as the reply codes. MyHandler hands replies
 * to disposeData. It adds a composed "sub" line to each trip map and appends that map to mList,
 * the list SimpleAdapter shows.
 */
package com.welteza.wwbike.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welteza.wwbike.MyApplication;
import com.welteza.wwbike.R;
import com.welteza.wwbike.okhttp.HttpParameterUtil;
import com.welteza.wwbike.utils.StatusBarCompat;
import com.welteza.wwbike.utils.ToastUtil;
import com.welteza.wwbike.widget.listview.view.WaterDropListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的行程（分页）
 */
public class MyTravelActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener {
    private WaterDropListView listView;
    private List<Map<String, Object>> mList = new ArrayList<>();
    private SimpleAdapter mAdapter;
    private int mPage; // 最近请求的页
    private MyHandler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_travel);
        StatusBarCompat.compat(this);
        MyApplication.instance.addActivity(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.acc_my_travel);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (WaterDropListView) findViewById(R.id.lv_list);
        // Rows show each map's "carNumber", "money" and "sub" values; "sub" is written by
        // disposeData for every row.
        mAdapter = new SimpleAdapter(this, mList, R.layout.item_account_row,
                new String[]{"carNumber", "money", "sub"},
                new int[]{R.id.tv_row_title, R.id.tv_row_value, R.id.tv_row_sub});
        listView.setAdapter(mAdapter);
        listView.setWaterDropListViewListener(this);
        listView.setPullLoadEnable(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        HttpParameterUtil.getInstance().requestMyTravel(mPage, mHandler, 151, -151);
    }

    @Override
    public void onLoadMore() {
        // Raised before the request and lowered again in disposeData when that page fails or comes
        // back empty.
        mPage++;
        HttpParameterUtil.getInstance().requestMyTravel(mPage, mHandler, 151, -151);
    }

    private void disposeData(Message msg) {
        // Stopped for every reply, whichever gesture started the request.
        listView.stopRefresh();
        listView.stopLoadMore();
        switch (msg.what) {
            case 151:
                List<Map<String, Object>> page = (List<Map<String, Object>>) msg.obj;
                // Example: page 1 clears old rows before appending; page 4 coming back empty sets
                // mPage to 3, so the next load-more requests 4 again.
                if (mPage == 1) {
                    mList.clear();
                } else if (page.isEmpty()) {
                    mPage--; // 空页不前进，下次加载更多再请求同一页
                }
                for (Map<String, Object> route : page) {
                    // The received map is changed in place. "sub" is formatted with
                    // acc_travel_info from its "startTime", "distance" and "time" values, then the
                    // same map becomes the row.
                    route.put("sub", getString(R.string.acc_travel_info, route.get("startTime"),
                            route.get("distance"), route.get("time")));
                    mList.add(route);
                }
                mAdapter.notifyDataSetChanged();
                break;
            case -151:
                // A failed later page is rolled back for retry; a failed page 1 leaves the current
                // rows as they were.
                if (mPage > 1) {
                    mPage--;
                }
                ToastUtil.showMsg((String) msg.obj);
                break;
        }
    }

    private static class MyHandler extends Handler {
        private WeakReference<MyTravelActivity> mActivity;

        MyHandler(MyTravelActivity activity) {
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
