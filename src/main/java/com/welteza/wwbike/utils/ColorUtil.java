/*
 * Resolves a color resource through the application context, so callers need no Context.
 */
package com.welteza.wwbike.utils;

import android.support.v4.content.ContextCompat;

import com.welteza.wwbike.MyApplication;

public class ColorUtil {

    public static int getColor(int resId) {
        return ContextCompat.getColor(MyApplication.instance.getContext(), resId);
    }
}
