/*
 * Tracks the app's activities to find the game's main one, time its sessions and report foreground
 * and background changes. isMainActivity decides this from the FN_MAIN_ACTIVITY meta-data and
 * caches the answer, and the other callbacks use it to limit timing work to the main activity.
 * Each lifecycle callback forwards to a LifecycleDispatcher event: non-main create goes to
 * onActivityCreate, start to onActivityStart, resume to onActivityResume, pause to
 * onActivityPause, stop to onActivityStop, destroy to onActivityDestroy and main create to
 * onMainActivityCreate. Timestamps live in the listener manager's fields, and paused time
 * accumulates in TimeTracker.pausedTime.
 */
package com.fensatec.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fensatec.Defaults;
import com.fensatec.FNContext;
import com.fensatec.TimeTracker;
import com.fensatec.callback2.SdkListeners;

import java.lang.ref.WeakReference;
import java.util.Date;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private static String LOG_TAG = "FNActLifecb";

    /**
     * Weak reference to the game's main activity
     */
    private WeakReference<Activity> mainActivityRef;
    /**
     * Main activity class name
     */
    private String mainActivityName;

    /**
     * Returns the single tracker built by InstanceHolder; it gets callbacks only once registered
     * with the Application.
     */
    public static ActivityLifecycleTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The first activity whose manifest entry has FN_MAIN_ACTIVITY set to true fixes
     * mainActivityName and the weak reference. After that only class names are compared; a later
     * instance of that class takes the reference when it is created.
     */
    private boolean isMainActivity(Activity activity) {
        Log.d(LOG_TAG,"isMainActivity:" + activity.getClass().getName());
        if (TextUtils.isEmpty(mainActivityName)) {
            try {
                // game main activity must set meta as true.
                PackageManager pm = activity.getPackageManager();
                // GET_META_DATA is what fills info.metaData; without it metaData stays null and
                // the check below fails.
                ActivityInfo info = pm.getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
                if (info.metaData != null && info.metaData.getBoolean("FN_MAIN_ACTIVITY")) {
                    mainActivityName = activity.getClass().getName();
                    mainActivityRef = new WeakReference<>(activity);
                    Log.d(LOG_TAG,"isMainActivity:" + activity.getClass().getName() + ",true");
                } else {
                    Log.d(LOG_TAG,"isMainActivity:2 " + activity.getClass().getName() + ",false");
                    return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                Log.d(LOG_TAG,"isMainActivity:1 " + activity.getClass().getName() + ",false");
                return false;
            }
        } else {
            Log.d(LOG_TAG,"isMainActivity:3 " + activity.getClass().getName() + "," + mainActivityName);
            if (!activity.getClass().getName().equals(mainActivityName)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Get main activity. it may be null.
     *
     * @return the main activity
     */
    public Activity getMainActivity() {
        if (mainActivityRef != null) return mainActivityRef.get();
        else return null;
    }

    /**
     * Counts started activities that are not yet stopped; going from 0 to 1 reports foreground,
     * and going from 1 to 0 reports background.
     */
    private int startedCount = 0;

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        Log.d(LOG_TAG,"On Activity lifecycle: ON_CREATE:" + activity.getLocalClassName());
        if (isMainActivity(activity)) {
            try
            {
                Log.d(LOG_TAG,"On Activity lifecycle: ON_CREATE(main):" + activity.getLocalClassName());
                // a main activity created anew (e.g. after a rotation) is the one to reach now
                mainActivityRef = new WeakReference<>(activity);

                // startTime and createTime are set only on the first main create, while they are
                // still 0; onActivityStarted later overwrites startTime on every start.
                if (FNContext.getInstance().getListenerManager().startTime == 0) {
                    FNContext.getInstance().getListenerManager().startTime = new Date().getTime();
                }

                if (FNContext.getInstance().getListenerManager().createTime == 0){
                    FNContext.getInstance().getListenerManager().createTime = new Date().getTime();
                }

                Log.d(LOG_TAG,"On Activity lifecycle: ON_CREATE(main)2:" + activity.getLocalClassName());
                LifecycleDispatcher.getInstance().onMainActivityCreate(activity);
                Log.d(LOG_TAG,"On Activity lifecycle: ON_CREATE(main)1:" + activity.getLocalClassName());
            }
            catch (Exception e){
                Log.d(LOG_TAG,"On Activity lifecycle: ON_CREATE(main)3:" + activity.getLocalClassName());
                e.printStackTrace();
            }
        } else {
            Log.d(LOG_TAG,"On Activity lifecycle: ON_CREATE:" + activity.getLocalClassName());
            LifecycleDispatcher.getInstance().onActivityCreate();
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        Log.d(LOG_TAG,"On Activity lifecycle: ON_START:" + activity.getLocalClassName());
        if (isMainActivity(activity)) {
            Log.d(LOG_TAG,"Game Activity lifecycle: ON_START(main):" + activity.getLocalClassName());
        }
        FNContext.getInstance().getListenerManager().startTime = new Date().getTime();

        // The count runs on the worker handler; startedCount++ tests the old value, so only a
        // start seen at 0 triggers onEnterForeground.
        FNContext.getInstance().getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                if (startedCount++ == 0) {
                    // Returning here when there is no result listener also skips onActivityStart for
                    // this start.
                    if (SdkListeners.getAppStateListener() == null) return;
                    SdkListeners.getAppStateListener().onEnterForeground();
                }
                LifecycleDispatcher.getInstance().onActivityStart();
            }
        });
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        Log.d(LOG_TAG,"On Activity lifecycle: ON_RESUME: PAUSE" + activity.getLocalClassName());
        LifecycleDispatcher.getInstance().onActivityResume();
        if (isMainActivity(activity)) {
            Log.d(LOG_TAG,"Game Activity lifecycle: ON_RESUME(main):" + activity.getLocalClassName());
            // A Defaults.forcedOrientation of -1 means no forced orientation; any other value is
            // reapplied to the main activity whenever its current orientation differs.
            if (Defaults.forcedOrientation != -1 && mainActivityRef.get().getRequestedOrientation() != Defaults.forcedOrientation) {
                Log.d(LOG_TAG,"On Activity lifecycle: onActivityResumed: ON_RESUME" + Defaults.forcedOrientation);
                mainActivityRef.get().setRequestedOrientation(Defaults.forcedOrientation);
            }
            FNContext.getInstance().getListenerManager().lastResumeTime = new Date().getTime();
            Log.d(LOG_TAG,",pausedTime: PAUSE" + TimeTracker.pausedTime + ",lastResumeTime:" + FNContext.getInstance().getListenerManager().lastResumeTime + ",lastPauseTime:" + FNContext.getInstance().getListenerManager().lastPauseTime);
            // Before the first main pause, lastPauseTime is 0, and subtracting it would add the
            // whole epoch time, so that resume skips accumulation.
            if (FNContext.getInstance().getListenerManager().lastPauseTime == 0){
                Log.e(LOG_TAG,"PAUSE lastPauseTime is 0");
                return;
            }
            // Adds the gap between pause and resume; for example, a pause at 10000 and a resume at
            // 13500 add 3500 ms.
            TimeTracker.pausedTime += FNContext.getInstance().getListenerManager().lastResumeTime - FNContext.getInstance().getListenerManager().lastPauseTime;
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        Log.d(LOG_TAG,"On Activity lifecycle: ON_PAUSE:" + activity.getLocalClassName());
        LifecycleDispatcher.getInstance().onActivityPause();
        if (isMainActivity(activity)) {
            Log.d(LOG_TAG,"Game Activity lifecycle: ON_PAUSE(main):" + activity.getLocalClassName());
            // Only the main activity's pause is stamped, so pausedTime measures the main
            // activity's own pause-to-resume gaps.
            FNContext.getInstance().getListenerManager().lastPauseTime = new Date().getTime();
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        Log.d(LOG_TAG,"On Activity lifecycle: ON_STOP:" + activity.getLocalClassName());
        LifecycleDispatcher.getInstance().onActivityStop();
        // Reaching 0 means no activity remains started; for example, two starts followed by two
        // stops send listeners onEnterBackground. The count runs on the worker handler, after the
        // starts posted before this stop.
        FNContext.getInstance().getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                if (--startedCount == 0) {
                    if (SdkListeners.getAppStateListener() == null) return;
                    SdkListeners.getAppStateListener().onEnterBackground();
                }
            }
        });
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        Log.d(LOG_TAG,"On Activity lifecycle: ON_DESTROY:" + activity.getLocalClassName());
        LifecycleDispatcher.getInstance().onActivityDestroy();
        if (isMainActivity(activity)) {
            Log.d(LOG_TAG,"Game Activity lifecycle: ON_DESTROY(main):" + activity.getLocalClassName());
            // the reference is already gone if a main activity was destroyed before
            if (mainActivityRef != null) {
                mainActivityRef.clear();
            }
            // Only the reference is dropped; mainActivityName stays, so later instances of the
            // same class still match by name.
            mainActivityRef = null;
        }
    }

    /**
     * The holder defers building the instance until getInstance first loads this class, and JVM
     * class initialization builds it once.
     */
    private static class InstanceHolder {
        private static final ActivityLifecycleTracker INSTANCE = new ActivityLifecycleTracker();
    }
}
