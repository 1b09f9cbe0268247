// Stand-in for the Baidu location SDK's LocationClient: hands on to Android's LocationManager.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient implements LocationListener {
    private final LocationManager mManager;
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    public LocationClient(Context context) {
        mManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        if (mStarted) {
            return;
        }
        List<String> providers = mManager.getAllProviders();
        for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (providers.contains(p) && (mOption.mOpenGps || !p.equals(LocationManager.GPS_PROVIDER))) {
                try {
                    // The scan span goes to Android as the minimum interval, so a span of 0 keeps
                    // updating, unlike the Baidu SDK, where 0 asks for a single fix.
                    mManager.requestLocationUpdates(p, mOption.mScanSpan, 0, this, Looper.getMainLooper());
                    mStarted = true;
                } catch (SecurityException e) {
                    // no location permission yet: a later start() tries again
                }
            }
        }
    }

    public void stop() {
        mManager.removeUpdates(this);
        mStarted = false;
    }

    @Override
    public void onLocationChanged(Location location) {
        BDLocation bd = new BDLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy());
        for (BDLocationListener l : new ArrayList<>(mListeners)) {
            l.onReceiveLocation(bd);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
