/*
 * Looks up a string resource through the application context's current resources.
 */
package com.welteza.wwbike.utils;

import com.welteza.wwbike.MyApplication;

public class StringUtil {

    public static String getString(int resId) {
        return MyApplication.instance.getContext().getString(resId);
    }
}
