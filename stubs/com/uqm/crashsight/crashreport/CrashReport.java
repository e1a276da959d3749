/*
 * Stand-in for the CrashSight SDK's CrashReport: records the server URL and the init arguments
 * (context, app id, debug flag) in public static fields for tests; nothing is sent anywhere.
 */
package com.uqm.crashsight.crashreport;

import android.content.Context;

public class CrashReport {
    public static volatile String serverUrl;
    public static volatile Context context;
    public static volatile String appId;
    public static volatile boolean debug;
    public static volatile boolean initialized;

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        CrashReport.context = context;
        CrashReport.appId = appId;
        CrashReport.debug = isDebug;
        CrashReport.initialized = true;
    }
}
