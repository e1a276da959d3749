/*
 * Hooks crash reporting into the host's adapter callbacks: onResume points the CrashReport client
 * at a fixed server URL and starts it with an app id from manifest metadata, while onBackPressed
 * only logs.
 */
package com.fensatec.libcrashsight;

import android.util.Log;

import com.fensatec.FNContext;
import com.fensatec.AnalyticsAdapter;
import com.fensatec.util.DeviceUtils;
import com.uqm.crashsight.crashreport.CrashReport;

public class CrashSightLifecycle extends AnalyticsAdapter {

	static final String TAG = "b";

	public CrashSightLifecycle(FNContext appContext) {
		super(appContext);
	}

	/**
	 * Application 生命周期回调 - onApplicationCreate
	 */
	@Override
	public void onResume() {

		CrashReport.setServerUrl("https://android.crashsight.wetest.net/pb/async");
		// The app id is read from the FN_CS_APPID metadata entry, and the context is the shared
		// one held by FNContext.
		CrashReport.initCrashReport(FNContext.getInstance().getContext(), DeviceUtils.getMetaDataValue("FN_CS_APPID"), false);

		Log.d(TAG, "onLifecycleApplicationCreate");
	}

	/**
	 * Activity 生命周期回调 - onActivityOnCreate
	 */
	@Override
	public void onBackPressed() {
		Log.d(TAG, "onLifecycleLaunchActivityCreate:");
	}

	@Override
	public void onNewIntent() {
	}
}
