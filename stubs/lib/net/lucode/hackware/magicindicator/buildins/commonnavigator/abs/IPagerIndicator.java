// Replacement for the MagicIndicator library's IPagerIndicator: a view drawn along the titles.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    // the titles' bounds, in the indicator's coordinates
    void onPositionDataProvide(List<Rect> positions);
}
