/*
 * Shows the credit score passed in the "score" extra and a paged list of score records.
 * Pull-to-refresh and load-more from WaterDropListView call onRefresh and onLoadMore. These set
 * mPage and request that page with 150/-150 as the reply codes. MyHandler routes replies to
 * disposeData, which merges rows into mList, the list that SimpleAdapter holds.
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
 * 信用分："score" 及信用分记录（分页）
 */
public class CreditScoreActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener {
    private WaterDropListView listView;
    /**
     * The adapter keeps this exact list, so it must only be changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<Map<String, Object>> mList = new ArrayList<>();
    private SimpleAdapter mAdapter;
    private int mPage; // 最近请求的页
    private MyHandler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_score);
        StatusBarCompat.compat(this);
        MyApplication.instance.addActivity(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.acc_credit_score);
        ((TextView) findViewById(R.id.tv_score)).setText(getIntent().getStringExtra("score"));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (WaterDropListView) findViewById(R.id.lv_list);
        // Each row map's "title", "point" and "time" values go to the row's title, value and sub
        // views.
        mAdapter = new SimpleAdapter(this, mList, R.layout.item_account_row,
                new String[]{"title", "point", "time"},
                new int[]{R.id.tv_row_title, R.id.tv_row_value, R.id.tv_row_sub});
        listView.setAdapter(mAdapter);
        listView.setWaterDropListViewListener(this);
        listView.setPullLoadEnable(true);
        // The first page loads the same way as a pull-down refresh.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        HttpParameterUtil.getInstance().requestCreditScoreList(mPage, mHandler, 150, -150);
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request; disposeData undoes it if the page fails or comes back
        // empty.
        mPage++;
        HttpParameterUtil.getInstance().requestCreditScoreList(mPage, mHandler, 150, -150);
    }

    private void disposeData(Message msg) {
        // Both indicators are stopped for every reply, since the reply does not say which gesture
        // made the request.
        listView.stopRefresh();
        listView.stopLoadMore();
        switch (msg.what) {
            case 150:
                List<Map<String, Object>> page = (List<Map<String, Object>>) msg.obj;
                // Page 1 replaces the list. Example: mPage is 3 and the page is empty, so mPage
                // drops to 2 and the next load-more asks for 3 again.
                if (mPage == 1) {
                    mList.clear();
                } else if (page.isEmpty()) {
                    mPage--; // 空页不前进，下次加载更多再请求同一页
                }
                mList.addAll(page);
                mAdapter.notifyDataSetChanged();
                break;
            case -150:
                // On failure a later page is rolled back so it is retried. A failed page 1 leaves
                // the old rows shown, because mList is not cleared.
                if (mPage > 1) {
                    mPage--;
                }
                ToastUtil.showMsg((String) msg.obj);
                break;
        }
    }

    private static class MyHandler extends Handler {
        private WeakReference<CreditScoreActivity> mActivity;

        MyHandler(CreditScoreActivity activity) {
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
