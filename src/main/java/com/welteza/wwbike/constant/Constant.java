/*
 * Shared RSSI thresholds, in dBm, for choosing nearby Bluetooth locks during scans.
 */
package com.welteza.wwbike.constant;

public class Constant {
    // 自动开锁扫描的信号强度门槛，重扫时会降低
    public static int BLUETOOTH_BASE_RSSI = -70;
    public static final int BLUETOOTH_DEFUALT_RSSI = -70;
    public static final int BLUETOOTH_NOKE_RSSI = -80;
}
