/*
 * Holds the paths of two image files in a wwbike folder under external storage, built once when
 * the class loads.
 */
package com.welteza.wwbike.utils;

import android.os.Environment;

public class FileUtil {

    public static final String BIKE_ICON_BASE_PATH = Environment.getExternalStorageDirectory() + "/wwbike/bike_base.png";
    public static final String BIKE_ICON_RED_PATH = Environment.getExternalStorageDirectory() + "/wwbike/bike_red.png";
}
