// Stand-in for Tencent Bugly's CrashReport (a crash-reporting service): records nothing and leaves
// uncaught exceptions to the default handler.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
