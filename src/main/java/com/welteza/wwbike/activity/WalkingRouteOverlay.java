/*
 * Draws a walking route on a BaiduMap as a single polyline and can move the camera to fit it.
 * setData stores the route, addToMap replaces any line drawn before, removeFromMap deletes it, and
 * zoomToSpan animates to the route's bounds. Both drawing and zooming use getPoints, which takes
 * only the route's starting and terminal locations, so the line is one straight segment between
 * them.
 */
package com.welteza.wwbike.activity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.Arrays;
import java.util.List;

/**
 * 描述：步行路线覆盖物，把路线画成一条折线
 */
public class WalkingRouteOverlay {
    private BaiduMap mBaiduMap;
    private WalkingRouteLine mRouteLine;
    private Polyline mPolyline;

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public void setData(WalkingRouteLine routeLine) {
        mRouteLine = routeLine;
    }

    public void addToMap() {
        // Removing first keeps at most one polyline per overlay on the map, however many times
        // addToMap is called.
        removeFromMap();
        // With no route set, addToMap only clears the previous line.
        if (mRouteLine != null) {
            mPolyline = (Polyline) mBaiduMap.addOverlay(new PolylineOptions().width(10).color(0xFF1DB954)
                    .points(getPoints()));
        }
    }

    public void removeFromMap() {
        if (mPolyline != null) {
            mPolyline.remove();
            mPolyline = null;
        }
    }

    public void zoomToSpan() {
        if (mRouteLine != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng latLng : getPoints()) {
                builder.include(latLng);
            }
            // The bounds cover only the two endpoints that getPoints returns.
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }

    private List<LatLng> getPoints() {
        // Requires mRouteLine to be non-null; both callers check that first.
        return Arrays.asList(mRouteLine.getStarting().getLocation(), mRouteLine.getTerminal().getLocation());
    }
}
