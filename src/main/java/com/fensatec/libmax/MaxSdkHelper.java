/*
 * Lazily created singleton that initializes the AppLovin MAX SDK. It gives secondary processes
 * their own WebView data, may open the mediation debugger, sets MAX as the mediation provider and
 * then starts SDK initialization. Only when the SDK reports it is initialized does initAds set up
 * rewarded ads and load the first interstitial, so the ad managers are touched only after
 * initialization.
 */
package com.fensatec.libmax;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.fensatec.FNContext;
import com.fensatec.util.SystemInfo;
import com.fensatec.FNApplication;

import java.util.List;

/**
 * 初始化Max SDK
 */
public class MaxSdkHelper {
    private static String TAG = "b";

    private static MaxSdkHelper instance;

    public static MaxSdkHelper getInstance() {
        if (instance != null) {
            return instance;
        }

        // Double-checked creation: the fast path skips the lock once instance is set. The lock is
        // FNContext.class, which MaxInterstitialManager also uses.
        synchronized (FNContext.class) {
            if (instance == null) {
                instance = new MaxSdkHelper();
            }
        }
        return instance;
    }
    /**
     * Finds this process's name by matching the current pid against the running app processes.
     * Returns null if that list is null or no entry matches.
     */
    public String getProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
        if (runningProcesses == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : runningProcesses) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }
    public void initSdk() {

        final Context context = FNContext.getInstance().getApplicationContext();
        Log.d("FNMax","init Max");

        // 非主进程使用独立的WebView数据目录
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            String processName = getProcessName(context);
            String packageName = SystemInfo.getPackageName();
            // From Android P, processes of one app may not share a WebView data directory, so any
            // process whose name differs from the package name gets its own suffix.
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }



        String mode = SystemInfo.getMetaDataValue("FN_MAX_DEBUG");
        // Only a metadata value of true, ignoring case and surrounding spaces, opens the debugger
        // on the current top activity.
        if(!TextUtils.isEmpty(mode) && mode.trim().toLowerCase().equals("true")) {

            Log.d(TAG,"sandbox");
            AppLovinSdk.getInstance(FNContext.getInstance().getTopActivity()).showMediationDebugger();

        }

        // The provider is set before initializeSdk so the SDK starts in MAX mediation mode.
        AppLovinSdk.getInstance(FNApplication.getAppContext()).setMediationProvider(AppLovinMediationProvider.MAX);

        AppLovinSdk.initializeSdk(FNApplication.getAppContext(), new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                // Start loading ads here...
                Log.d(TAG,"AppLovin SDK is initialized, start loading ads");
                initAds();
            }

        });

    }

    public void initAds() {
        Log.d(TAG,"initAd");
        MaxRewardedManager.getInstance().init();
        MaxInterstitialManager.getInstance().loadInterstitial();
    }

}
