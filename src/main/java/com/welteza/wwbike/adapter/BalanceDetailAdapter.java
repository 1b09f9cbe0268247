/*
 * Adapter that shows ModelBalanceDetail entries in item_account_row rows, with title, money and
 * time in the row's three text views. It reads the list it was given on every call, so changes
 * made to that list appear after notifyDataSetChanged.
 */
package com.welteza.wwbike.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welteza.wwbike.R;
import com.welteza.wwbike.model.ModelBalanceDetail;

import java.util.LinkedList;

/**
 * 交易明细列表：标题、金额、时间
 */
public class BalanceDetailAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Public and shared with the caller: the adapter keeps the passed reference, not a copy.
     */
    public LinkedList<ModelBalanceDetail> mList;

    public BalanceDetailAdapter(Context context, LinkedList<ModelBalanceDetail> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; all three text views are rebound below, so no old values
        // remain.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_account_row, parent, false);
        }
        ModelBalanceDetail detail = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_row_title)).setText(detail.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_row_value)).setText(detail.getMoney());
        ((TextView) convertView.findViewById(R.id.tv_row_sub)).setText(detail.getTime());
        return convertView;
    }
}
