/*
 * A lazily created singleton that starts the AppLovin SDK with MAX mediation and triggers the
 * first ad loads. initSdk finds which process it runs in, gives WebView its own data directory
 * when that process is not the package's main one, and initialises AppLovin only in the main
 * process. initAd then asks the rewarded and interstitial managers to load. Process identity comes
 * from scanning ActivityManager's running processes for this pid.
 */
package com.fensatec.libmax;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.util.Log;
import android.webkit.WebView;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.fensatec.FNContext;
import com.fensatec.util.DeviceUtils;

import java.util.Iterator;
import java.util.List;

public class MaxSdkManager {
    private static String TAG = "b";

    private  static MaxSdkManager instance =null;
    /**
     * The lock is taken only when instance is null; the second check inside it stops two threads
     * that both saw null from each creating a manager.
     */
    public static MaxSdkManager getInstance(){
        if (instance != null) {
            return instance;
        } else {
            synchronized(FNContext.class) {
                if (instance == null) {
                    instance = new MaxSdkManager();
                }
            }

            return instance;
        }
    }

    /**
     * Returns the name of the running process whose pid matches this one, or null when the system
     * gives no list or no entry matches.
     */
    public String getProcessName(Context context) {
        int myPid = Process.myPid();
        // "activity" is the value of Context.ACTIVITY_SERVICE.
        ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return null;
        } else {
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();

            ActivityManager.RunningAppProcessInfo info;
            // The loop returns null as soon as the iterator is exhausted, so next() is never
            // called past the end.
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                info = iterator.next();
            } while(info.pid != myPid);

            return info.processName;
        }
    }

    public void initSdk(){
        Context context= FNContext.getInstance().getContext();
        Log.d("FNMax","init Max");
        // From API 28 WebView refuses to share one data directory between processes, hence the
        // per-process suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(context);
            // Example: for package app.pkg running as process app.pkg:remote, the suffix is
            // app.pkg:remote; the process named app.pkg keeps the default directory.
            if (!DeviceUtils.getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        if (!isMainProcess(context)) {  return;  }

        // Both AppLovin calls receive FNContext's current activity rather than the context used
        // above.
        AppLovinSdk.getInstance(FNContext.getInstance().getCurrentActivity()).setMediationProvider("max");
        AppLovinSdk.initializeSdk(FNContext.getInstance().getCurrentActivity(), new AppLovinSdk.SdkInitializationListener() {
                    @Override
                    public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
                    {
                        // The listener only logs; ad loading is started separately through initAd.
                        Log.d(TAG,"AppLovin SDK is initialized, start loading ads");
                    }
                }
        );

    }
    public void initAd(){
        Log.d(TAG,"initAd");

        // Rewarded ads are requested before interstitials, and neither call waits for the SDK
        // initialisation callback.
        MaxRewardedManager.getInstance().loadAd();
        MaxInterstitialManager.getInstance().loadAd();
    }

    /**
     * Below API 28 every process counts as main; from API 28 the package name is compared with the
     * current process name, and a null context or any exception yields false.
     */
    public boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        } else {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    String packageName = context.getPackageName();
                    String processName = this.getProcessName(context);
                    return packageName.equals(processName);
                } else {
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
        }
    }

}
