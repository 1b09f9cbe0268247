// Stand-in for the Baidu map SDK's Marker: an icon at a point, shown as an ImageView on the map.
package com.baidu.mapapi.map;

import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    LatLng mPosition;
    BitmapDescriptor mIcon;
    boolean mGrow;
    ImageView mView;

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
        if (mMap != null) {
            mMap.place(this);
        }
    }
}
