// Stand-in for the Baidu map SDK's UiSettings.
package com.baidu.mapapi.map;

public class UiSettings {

    public void setOverlookingGesturesEnabled(boolean enabled) {
        // the stand-in's map has no overlooking (tilt) gesture
    }
}
