// Stand-in for the Baidu search SDK's RoutePlanSearch: answers a walking search with the straight
// line between its two points, posted back on the main thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class RoutePlanSearch {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener mListener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        mListener = listener;
    }

    /** Releases the search: a result still on its way is dropped. */
    public void destroy() {
        mListener = null;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        final WalkingRouteResult result = new WalkingRouteResult();
        result.mLines.add(new WalkingRouteLine(option.mFrom.mLocation, option.mTo.mLocation));
        result.error = SearchResult.ERRORNO.NO_ERROR;
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onGetWalkingRouteResult(result);
            }
        });
        return true;
    }
}
