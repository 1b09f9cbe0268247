/*
 * Shows the balance transaction history as a paged pull-to-refresh list. HttpParameterUtil fetches
 * a page and posts the result to MyHandler with the message codes passed in. Codes 134/-134 mean a
 * first-page load or refresh; codes 133/-133 mean a further page. disposeData replaces or appends
 * the adapter's list and moves the page counter. The list stays invisible until a non-empty first
 * page arrives.
 */
package com.welteza.wwbike.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.welteza.wwbike.MyApplication;
import com.welteza.wwbike.R;
import com.welteza.wwbike.adapter.BalanceDetailAdapter;
import com.welteza.wwbike.model.ModelBalanceDetail;
import com.welteza.wwbike.okhttp.HttpParameterUtil;
import com.welteza.wwbike.utils.StatusBarCompat;
import com.welteza.wwbike.widget.listview.view.WaterDropListView;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class BalanceDetailActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener {
    @Bind(R.id.iv_back)
    ImageView ivBack;//返回
    @Bind(R.id.tv_title)
    TextView tvTitle;//标题
    @Bind(R.id.lv_record)
    WaterDropListView listView;
    private LinkedList<ModelBalanceDetail> mList;
    private BalanceDetailAdapter mAdapter;
    /**
     * Page number the next request uses: 1 for a refresh, otherwise the next unloaded page.
     */
    private int mPage;
    MyHandler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        setContentView(R.layout.activity_balance_detail);
        StatusBarCompat.compat(this);
        ButterKnife.bind(this);
        MyApplication.instance.addActivity(this);
    }

    private void initData() {
        tvTitle.setText(R.string.transaction_detail);
        mPage = 1;
        mList = new LinkedList<>();
        mAdapter = new BalanceDetailAdapter(this, mList);
        listView.setAdapter(mAdapter);
        listView.setWaterDropListViewListener(this);
        listView.setPullLoadEnable(true);
        // Hidden so an empty list is not shown before data exists; case 134 makes it visible once
        // a non-empty page arrives.
        listView.setVisibility(View.INVISIBLE);
        // 134/-134：刷新成功/失败的消息码
        HttpParameterUtil.getInstance().requestBalanceDetail(mPage, mHandler,
                134, -134);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void disposeData(Message msg) {
        switch (msg.what) {
            case 134:
                listView.stopRefresh();
                mList = (LinkedList<ModelBalanceDetail>) msg.obj;
                // Swaps in the new list instead of merging, so a refresh discards pages loaded
                // earlier.
                mAdapter.mList = mList;
                mAdapter.notifyDataSetChanged();
                if (mList.size() > 0) {
                    // Page 1 is now loaded, so the next load-more asks for page 2. If the first
                    // page is empty, mPage stays 1 and the list stays hidden.
                    mPage = 2;
                    listView.setVisibility(View.VISIBLE);
                }
                break;
            case -134:
                listView.stopRefresh();
                break;
            case 133:
                listView.stopLoadMore();
                mList = (LinkedList<ModelBalanceDetail>) msg.obj;
                // Appends the new page at the end of the adapter's list. From here on, the field
                // mList holds only this page; the full data is mAdapter.mList.
                mAdapter.mList.addAll(mAdapter.getCount(), mList);
                mAdapter.notifyDataSetChanged();
                // mPage advances only when rows came back. For example, after pages 1 and 2 load
                // it is 3, and an empty reply leaves it at 3, so the next load-more asks for the
                // same page again.
                if (mList.size() > 0) {
                    mPage++;
                }
                break;
            case -133:
                listView.stopLoadMore();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging so the reply under code 134 replaces the whole list from page 1.
        mPage = 1;
        HttpParameterUtil.getInstance().requestBalanceDetail(mPage, mHandler,
                134, -134);
    }

    @Override
    public void onLoadMore() {
        // 133/-133：加载更多成功/失败的消息码
        HttpParameterUtil.getInstance().requestBalanceDetail(mPage, mHandler,
                133, -133);
    }

    private static class MyHandler extends Handler {
        private WeakReference<BalanceDetailActivity> mActivity;

        public MyHandler(BalanceDetailActivity activity) {
            mActivity = new WeakReference<BalanceDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies for a collected activity are ignored.
            if (mActivity.get() != null) {
                mActivity.get().disposeData(msg);
            }
        }
    }
}
