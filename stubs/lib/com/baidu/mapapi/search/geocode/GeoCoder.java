// Stand-in for the Baidu search SDK's GeoCoder: reverse geocoding through android.location.Geocoder.
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.List;

public class GeoCoder {
    private OnGetGeoCoderResultListener mListener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    /** Releases the coder: a result still on its way is dropped. */
    public void destroy() {
        mListener = null;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
            try {
                List<Address> list = new Geocoder(SDKInitializer.getContext())
                        .getFromLocation(option.mLocation.latitude, option.mLocation.longitude, 1);
                if (list != null && !list.isEmpty() && list.get(0).getMaxAddressLineIndex() >= 0) {
                    result.mAddress = list.get(0).getAddressLine(0);
                    result.error = SearchResult.ERRORNO.NO_ERROR;
                }
            } catch (IOException e) {
                // no geocoding service: the result stays RESULT_NOT_FOUND
            }
            main.post(() -> {
                if (mListener != null) {
                    mListener.onGetReverseGeoCodeResult(result);
                }
            });
        }).start();
        return true;
    }
}
