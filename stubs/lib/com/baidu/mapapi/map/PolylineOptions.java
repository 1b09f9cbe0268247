// Stand-in for the Baidu map SDK's PolylineOptions.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {
    private List<LatLng> mPoints;
    private int mWidth = 5;
    private int mColor = 0xFF000000;

    public PolylineOptions width(int width) {
        mWidth = width;
        return this;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        mPoints = new ArrayList<>(points);
        return this;
    }

    @Override
    Overlay newOverlay() {
        Polyline p = new Polyline();
        p.mPoints = mPoints;
        p.mWidth = mWidth;
        p.mColor = mColor;
        return p;
    }
}
