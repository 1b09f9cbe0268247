// Stand-in for the Baidu location SDK's LocationClientOption.
package com.baidu.location;

public class LocationClientOption {
    boolean mOpenGps;
    int mScanSpan = 1000;

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    public void setCoorType(String coorType) {
        // the stand-in hands on Android's coordinates as they are
    }

    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }
}
