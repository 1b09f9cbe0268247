// Replacement for the MagicIndicator library's BadgePagerTitleView: a frame around an inner title (no badge is used).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class BadgePagerTitleView extends FrameLayout implements IPagerTitleView {
    private IPagerTitleView mInner;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    public void setInnerPagerTitleView(IPagerTitleView inner) {
        mInner = inner;
        removeAllViews();
        addView((View) inner, new LayoutParams(-2, -1, Gravity.CENTER));
    }

    @Override
    public void onSelected(int index) {
        mInner.onSelected(index);
    }

    @Override
    public void onDeselected(int index) {
        mInner.onDeselected(index);
    }

    @Override
    public void onLeave(int index, float leavePercent) {
        mInner.onLeave(index, leavePercent);
    }

    @Override
    public void onEnter(int index, float enterPercent) {
        mInner.onEnter(index, enterPercent);
    }
}
