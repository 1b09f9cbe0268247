// Replacement for the MagicIndicator library's CommonNavigator: a scrollable row of titles over an indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout {
    private final HorizontalScrollView mScrollView;
    private final FrameLayout mContent;
    private final LinearLayout mTitleContainer;
    private final List<IPagerTitleView> mTitles = new ArrayList<>();
    private final List<Rect> mPositions = new ArrayList<>();
    private IPagerIndicator mIndicator;
    private int mSelected;

    public CommonNavigator(Context context) {
        super(context);
        mScrollView = new HorizontalScrollView(context);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mContent = new FrameLayout(context) {
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                super.onLayout(changed, left, top, right, bottom);
                providePositions();
            }
        };
        mTitleContainer = new LinearLayout(context);
        mContent.addView(mTitleContainer, new FrameLayout.LayoutParams(-2, -1));
        mScrollView.addView(mContent, new FrameLayout.LayoutParams(-2, -1));
        addView(mScrollView, new LayoutParams(-1, -1));
    }

    public LinearLayout getTitleContainer() {
        return mTitleContainer;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            mTitles.add(title);
            mTitleContainer.addView((View) title, new LinearLayout.LayoutParams(-2, -1));
        }
        mIndicator = adapter.getIndicator(getContext());
        mContent.addView((View) mIndicator, 0, new FrameLayout.LayoutParams(-1, -1));
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        if (positionOffset > 0 && position + 1 < mTitles.size()) {
            mTitles.get(position).onLeave(position, positionOffset);
            mTitles.get(position + 1).onEnter(position + 1, positionOffset);
        }
    }

    public void onPageSelected(int position) {
        mSelected = position;
        showSelected();
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
        if (position < mPositions.size()) {
            mScrollView.smoothScrollTo(mPositions.get(position).centerX() - getWidth() / 2, 0);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            showSelected();
        }
    }

    private void showSelected() {
        for (int i = 0; i < mTitles.size(); i++) {
            if (i == mSelected) {
                mTitles.get(i).onSelected(i);
            } else {
                mTitles.get(i).onDeselected(i);
            }
        }
    }

    private void providePositions() {
        mPositions.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View v = mTitleContainer.getChildAt(i);
            mPositions.add(new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom()));
        }
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(mPositions);
        }
    }
}
