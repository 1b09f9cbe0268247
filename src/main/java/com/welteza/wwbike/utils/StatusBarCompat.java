/*
 * On API level 21 and later, lets the window draw the system bar backgrounds and tints the
 * activity's status bar with view_bg_green; older versions are left unchanged.
 */
package com.welteza.wwbike.utils;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;

import com.welteza.wwbike.R;

public class StatusBarCompat {

    public static void compat(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.view_bg_green));
        }
    }
}
