// Stand-in for the Umeng share SDK's PlatformConfig: keeps the platforms' app ids.
package com.umeng.socialize;

public class PlatformConfig {
    private static String sAlipayId;
    private static String sWeixinId;
    private static String sWeixinSecret;

    public static void setAlipay(String id) {
        sAlipayId = id;
    }

    public static void setWeixin(String id, String secret) {
        sWeixinId = id;
        sWeixinSecret = secret;
    }
}
