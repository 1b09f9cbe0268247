// Stand-in for the Baidu map SDK's LatLngBounds: the box around some points.
package com.baidu.mapapi.model;

public class LatLngBounds {
    public final LatLng northeast;
    public final LatLng southwest;

    private LatLngBounds(LatLng northeast, LatLng southwest) {
        this.northeast = northeast;
        this.southwest = southwest;
    }

    public static class Builder {
        private double mNorth = -90, mSouth = 90, mEast = -180, mWest = 180;

        public Builder include(LatLng p) {
            mNorth = Math.max(mNorth, p.latitude);
            mSouth = Math.min(mSouth, p.latitude);
            mEast = Math.max(mEast, p.longitude);
            mWest = Math.min(mWest, p.longitude);
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds(new LatLng(mNorth, mEast), new LatLng(mSouth, mWest));
        }
    }
}
