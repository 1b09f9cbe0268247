/*
 * Groups stateless static helpers for screens, device state and text: status bar and screen
 * metrics, dp conversion, phone validation, app version, connectivity, lenient number parsing,
 * colored spans and turning Bluetooth on. Helpers that read resources or system services take a
 * Context; checkBluetooth uses the default adapter and ToastUtil instead.
 */
package com.welteza.wwbike.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.WindowManager;

import com.welteza.wwbike.R;

public class CommonUtils {

    public static void setTranslucentStatus(Activity activity) {
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices keep a normal status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // When the system dimension cannot be found the id is 0 and the height is reported as 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int dp2px(int dp, Context context) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // 中国大陆手机号：1[3-9] 开头共 11 位
    public static boolean isMobile(String phone) {
        // matches needs the whole string: "13812345678" passes, while "12812345678" (second digit
        // 2) and any 12-digit number fail.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isNetWorkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static double getDouble(String s) {
        try {
            // Null, "" or "abc" all give 0, so a failed parse cannot be told from a real zero,
            // which BaiduMapUtil relies on.
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    public static SpannableString getSpannableString(String color, String text, int start, int end) {
        SpannableString sp = new SpannableString(text);
        // Color.parseColor throws on text it cannot read, and start and end must lie within the
        // text.
        sp.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    // 蓝牙可用返回 true；关闭时尝试打开，打不开则提示
    public static boolean checkBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        // enable() only starts turning the adapter on, so the check below can still be false
        // straight after; the toast appears only when enable() itself refuses.
        if (!adapter.isEnabled() && !adapter.enable()) {
            ToastUtil.showMsg(StringUtil.getString(R.string.open_phone_bluetooth));
        }
        return adapter.isEnabled();
    }
}
