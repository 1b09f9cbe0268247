// Stand-in for the Baidu map SDK's MarkerOptions.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
    /**
     * Only none and grow; the SDK also has drop and jump.
     */
    public enum MarkerAnimateType { none, grow }

    private LatLng mPosition;
    private BitmapDescriptor mIcon;
    private int mZIndex;
    private MarkerAnimateType mAnimateType = MarkerAnimateType.none;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        mZIndex = zIndex;
        return this;
    }

    public MarkerOptions animateType(MarkerAnimateType type) {
        mAnimateType = type;
        return this;
    }

    @Override
    Overlay newOverlay() {
        Marker m = new Marker();
        m.mPosition = mPosition;
        m.mIcon = mIcon;
        m.mZIndex = mZIndex;
        m.mGrow = mAnimateType == MarkerAnimateType.grow;
        return m;
    }
}
