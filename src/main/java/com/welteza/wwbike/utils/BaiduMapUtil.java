/*
 * Rejects a coordinate equal to 0; null or unparseable text also counts as 0 through
 * CommonUtils.getDouble.
 */
package com.welteza.wwbike.utils;

public class BaiduMapUtil {

    // 非空、可解析且不为 0 的经纬度才有效
    public static boolean isEffectiveLocation(String value) {
        return isEffectiveLocation(CommonUtils.getDouble(value));
    }

    public static boolean isEffectiveLocation(double value) {
        return value != 0;
    }
}
