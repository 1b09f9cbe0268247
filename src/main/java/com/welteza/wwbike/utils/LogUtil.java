package com.welteza.wwbike.utils;

import android.util.Log;

import java.util.Map;

/**
 * Thin wrappers over Android logging; String.valueOf turns a null message or parameter map into
 * the text null, and request parameters always go under one fixed tag at debug level.
 */
public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void showRequestParams(Map<String, String> params) {
        Log.d("RequestParams", String.valueOf(params));
    }
}
