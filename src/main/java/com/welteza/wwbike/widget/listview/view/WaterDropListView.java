/*
 * Turns a ListView into a list whose top row is a label the user drags down to ask for a refresh,
 * and whose bottom row is a label that asks for more data when tapped or when scrolling stops at
 * the list's end. Both rows are real header and footer views held at zero height until used;
 * onTouchEvent grows the header from finger travel, and loadMore guards the footer. The
 * mRefreshing and mLoading flags block repeats until the owner calls stopRefresh or stopLoadMore
 * after its onRefresh or onLoadMore work finishes.
 */
package com.welteza.wwbike.widget.listview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.welteza.wwbike.R;

/**
 * ListView with pull-to-refresh (a header pulled down at the top) and load-more (a footer clicked,
 * or the list scrolled to its end).
 */
public class WaterDropListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * onRefresh stays blocked by mRefreshing until stopRefresh runs, and onLoadMore by mLoading
     * until stopLoadMore runs.
     */
    public interface IWaterDropListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private TextView mHeader;
    private TextView mFooter;
    private IWaterDropListViewListener mListener;
    /**
     * Changed only through setPullLoadEnable; while false the footer has zero height and loadMore
     * does nothing.
     */
    private boolean mLoadEnable;
    private boolean mRefreshing;
    private boolean mLoading;
    /**
     * Header height in pixels, kept here instead of read back from the view so each move adds to
     * the last value; reset to 0 whenever the header collapses.
     */
    private int mHeaderHeight;
    private int mThreshold; // 下拉超过此高度松手即刷新
    /**
     * -1 means no finger position is recorded; set on down and cleared on up or cancel.
     */
    private float mLastY = -1;

    public WaterDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60 dp in pixels, for example 120 px at density 2; also used as the footer's height and
        // as the header's height during a refresh.
        mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        mHeader = newLabel(context, R.string.acc_pull_refresh);
        mFooter = newLabel(context, R.string.acc_load_more);
        // Both rows start at zero height, so nothing shows until the header is pulled or loading
        // is enabled.
        mHeader.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mFooter.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // false makes the rows unselectable as list items; the footer still gets taps through its
        // own click listener below.
        addHeaderView(mHeader, null, false);
        addFooterView(mFooter, null, false);
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        // The list listens to its own scrolling so that stopping at the end can start a load.
        setOnScrollListener(this);
    }

    private TextView newLabel(Context context, int text) {
        TextView tv = new TextView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                // 列表把高度 0 的头尾当作 wrap_content 来量；未拉动时它们不占位
                if (getLayoutParams().height == 0) {
                    setMeasuredDimension(getMeasuredWidth(), 0);
                }
            }
        };
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        tv.setTextColor(getResources().getColor(R.color.color_tv_9));
        return tv;
    }

    private void setRowHeight(View view, int height) {
        // 只改高度：换新的 LayoutParams 会丢掉列表记下的类型，头尾会被当作数据行复用
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
    }

    public void setWaterDropListViewListener(IWaterDropListViewListener listener) {
        mListener = listener;
    }

    /**
     * Enabling gives the footer the threshold height so it becomes visible; disabling hides it and
     * makes loadMore refuse.
     */
    public void setPullLoadEnable(boolean enable) {
        mLoadEnable = enable;
        setRowHeight(mFooter, enable ? mThreshold : 0);
    }

    /**
     * The owner must call this when a refresh ends, since mRefreshing stays true until then and
     * blocks both new pulls and loadMore; it also collapses a pull released short of the
     * threshold.
     */
    public void stopRefresh() {
        mRefreshing = false;
        mHeaderHeight = 0;
        setRowHeight(mHeader, 0);
        mHeader.setText(R.string.acc_pull_refresh);
    }

    /**
     * Leaves the footer's height as it is; it only clears the flag that blocks the next load and
     * restores the label.
     */
    public void stopLoadMore() {
        mLoading = false;
        mFooter.setText(R.string.acc_load_more);
    }

    private void loadMore() {
        // At most one load runs at a time, never during a refresh; with no listener nothing
        // happens and mLoading stays false.
        if (mLoadEnable && !mLoading && !mRefreshing && mListener != null) {
            mLoading = true;
            mFooter.setText(R.string.acc_loading);
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no recorded down counts as zero distance; otherwise dy is the raw
                // vertical travel since the previous event.
                float dy = mLastY == -1 ? 0 : ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Pulls only while the list sits at its top and no refresh runs; once the header
                // is open, upward moves with negative dy are handled here too, so the header
                // shrinks instead of the list scrolling.
                if (!mRefreshing && !canScrollVertically(-1) && (mHeaderHeight > 0 || dy > 0)) {
                    // The header grows by half the finger travel, floored at zero: a 20 px move
                    // adds 10 px, so with a 120 px threshold twelve such moves reach the
                    // release-to-refresh label.
                    mHeaderHeight = Math.max(0, mHeaderHeight + (int) (dy / 2));
                    setRowHeight(mHeader, mHeaderHeight);
                    mHeader.setText(mHeaderHeight >= mThreshold ? R.string.acc_release_refresh : R.string.acc_pull_refresh);
                    // Returning true without calling super keeps the list from scrolling or
                    // treating the drag as an item touch.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (!mRefreshing && mHeaderHeight > 0) {
                    // 拉动头部的手势不再当作点击传给列表
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    // At or past the threshold with a listener set, the header snaps to the
                    // threshold height and stays open while refreshing; otherwise it collapses, so
                    // with no listener even a full pull only collapses.
                    if (mHeaderHeight >= mThreshold && mListener != null) {
                        mRefreshing = true;
                        mHeaderHeight = mThreshold;
                        setRowHeight(mHeader, mThreshold);
                        mHeader.setText(R.string.acc_refreshing);
                        mListener.onRefresh();
                    } else {
                        stopRefresh();
                    }
                }
                break;
        }
        // super still sees every event, including the rewritten cancel, so the list's own touch
        // state gets reset.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 用户滚动停在列表末尾时加载更多
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            // getCount includes the header and footer, so the last position is the footer row;
            // loadMore itself refuses when loading is off or already running.
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
