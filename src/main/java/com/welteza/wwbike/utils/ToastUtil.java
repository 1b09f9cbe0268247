/*
 * Shows a toast through the application context, so callers need no activity at hand; the
 * one-argument form uses the short duration.
 */
package com.welteza.wwbike.utils;

import android.widget.Toast;

import com.welteza.wwbike.MyApplication;

public class ToastUtil {

    public static void showMsg(String msg) {
        showMsg(msg, Toast.LENGTH_SHORT);
    }

    public static void showMsg(String msg, int duration) {
        Toast.makeText(MyApplication.instance.getContext(), msg, duration).show();
    }
}
