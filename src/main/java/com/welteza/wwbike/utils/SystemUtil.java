/*
 * Small device helpers: the model name, whether location is on, opening the location settings
 * screen, and a short vibration.
 */
package com.welteza.wwbike.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;

public class SystemUtil {

    public static String getSystemModel() {
        return Build.MODEL;
    }

    // GPS 或网络定位任一打开即可
    public static boolean isOPenGPS(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static void toSettingGPS(Activity activity) {
        // Started from the calling activity's context, so the settings screen opens on its task
        // without extra intent flags.
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Vibrates for 200 ms; the app needs the VIBRATE permission or the system rejects the call.
     */
    public static void setVibrator(Context context) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
    }
}
