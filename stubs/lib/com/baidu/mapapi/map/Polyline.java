// Stand-in for the Baidu map SDK's Polyline: a line through points, drawn on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline extends Overlay {
    List<LatLng> mPoints;
    int mWidth;
    int mColor;
}
