// Stand-in for the Baidu search SDK's RouteLine: a route from its starting to its terminal node.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

public class RouteLine {
    private final RouteNode mStarting;
    private final RouteNode mTerminal;
    private final int mDistance;

    protected RouteLine(LatLng start, LatLng end) {
        mStarting = new RouteNode(start);
        mTerminal = new RouteNode(end);
        mDistance = (int) Math.round(DistanceUtil.getDistance(start, end));
    }

    public RouteNode getStarting() {
        return mStarting;
    }

    public RouteNode getTerminal() {
        return mTerminal;
    }

    public int getDistance() {
        return mDistance;
    }
}
