/*
 * Reads and writes string and int values in one private preferences file named wwbike, reached
 * through MyApplication.instance's context on every call. commit writes synchronously, so a read
 * right after a commit sees the new value. MyApplication.instance must already be set before any
 * call.
 */
package com.welteza.wwbike.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.welteza.wwbike.MyApplication;

public class PreferenceUtil {

    private static SharedPreferences sp() {
        return MyApplication.instance.getContext().getSharedPreferences("wwbike", Context.MODE_PRIVATE);
    }

    public static void commitString(String key, String value) {
        sp().edit().putString(key, value).commit();
    }

    public static void commitInt(String key, int value) {
        sp().edit().putInt(key, value).commit();
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }
}
