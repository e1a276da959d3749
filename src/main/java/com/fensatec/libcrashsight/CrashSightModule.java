/*
 * Listener module that starts CrashSight crash reporting in its onApplicationCreate callback, using an app id
 * read from manifest metadata. Its other callbacks only log or do nothing.
 */
package com.fensatec.libcrashsight;

import android.util.Log;

import com.fensatec.FNContext;
import com.fensatec.BaseListener;
import com.fensatec.util.SystemInfo;
import com.uqm.crashsight.crashreport.CrashReport;

public class CrashSightModule extends BaseListener {

    static final String TAG = "b";


    public CrashSightModule(FNContext context) {
        super(context);
    }

    @Override
    public void onApplicationCreate() {
        // The server URL is set before initCrashReport, so the SDK is configured before it starts.
        CrashReport.setServerUrl("https://android.crashsight.wetest.net/pb/async");
        CrashReport.initCrashReport(FNContext.getInstance().getApplicationContext(), SystemInfo.getMetaDataValue("FN_CS_APPID"), false);
        Log.d(TAG, "onLifecycleApplicationCreate");

    }

    @Override
    public void onActivityCreate() {
        Log.d(TAG,"onLifecycleLaunchActivityCreate:");

    }

    @Override
    public void onActivityStart() {
    }
}
