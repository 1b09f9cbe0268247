// Stand-in for the Baidu map SDK's MapView: holds the stand-in map (children: map layer, compass, zoom controls).
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap mMap;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMap = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    public void onResume() {
        // the stand-in draws only when the view system asks, so nothing is paused or resumed
    }

    public void onPause() {
    }

    public void onDestroy() {
        mMap.destroy();
    }
}
